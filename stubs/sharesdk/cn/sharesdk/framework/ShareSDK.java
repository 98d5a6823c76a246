/*
 * Stand-in for ShareSDK, the third-party sign-in service the app's login screens use (QZone,
 * SinaWeibo, TencentWeibo), which is not served: only the members the app calls. See README.md.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The platforms by name; a platform is the same object each time it is asked for. */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	/** The platforms asked for so far. */
	public static synchronized Platform[] getPlatformList(Context context) {
		return platforms.values().toArray(new Platform[0]);
	}
}
