/*
 * Stand-in for ShareSDK, the third-party sign-in service the app's login screens use, which is
 * not served: only the members the app calls. See README.md.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A third-party platform. showUser(null) signs in at once with a stand-in identity for this
 * platform (openid "NAME-openid", nickname "NAME用户") and tells the listener, as the real
 * service does after its own sign-in page.
 */
public class Platform {

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether an identity is held. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.set(null, null);
	}

	/** user: whose profile to fetch, null for the signed-in user's own. */
	public void showUser(String user) {
		db.set(name + "-openid", name + "-token");
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", name + "用户");
		if (listener != null) {
			listener.onComplete(this, 8, profile); // 8: the real service's "user info" action
		}
	}
}
