/*
 * Stand-in for ShareSDK, the third-party sign-in service the app's login screens use, which is
 * not served: only the members the app calls. See README.md.
 */
package cn.sharesdk.framework;

/** The identity a platform holds: the user's id there and the access token. */
public class PlatformDb {

	private String userId;
	private String token;

	void set(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
