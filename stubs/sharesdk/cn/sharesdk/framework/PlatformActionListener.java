/*
 * Stand-in for ShareSDK, the third-party sign-in service the app's login screens use, which is
 * not served: only the members the app calls. See README.md.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Hears how an action on a platform (here: showUser) ended. */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
