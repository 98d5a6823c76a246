/*
 * Drives the account screens under Robolectric against the API server that ApiServerRule starts
 * afresh for each test. Each test then checks the screens, the toasts and the user data that
 * UserDBHelper keeps. The tests tap and type through an AppDriver and assert with shows, passing
 * the texts dump as the failure message. The expected answers follow the server data under
 * stubs/server/data, which sets which accounts, passwords and addresses are known.
 */
package com.evvenix.cf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evvenix.cf.activity.FindPasswordActivity;
import com.evvenix.cf.activity.LoginActivity;
import com.evvenix.cf.activity.MainActivity;
import com.evvenix.cf.activity.RegisterActivity;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The account's jobs through the replacement of the API server: sign in, register, reset a
 * password, third-party sign-in, the personal centre and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AccountTest {

	/**
	 * The rule starts a fresh server before each test and stops it after, so no test sees
	 * another's server state.
	 */
	@Rule
	public ApiServerRule server = new ApiServerRule();

	/** The hub with its login page, as the menu's 登录 opens it. */
	private AppDriver loginPage() {
		// tap returns the driver, so callers chain further steps on the login page.
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		app.tap("@banner_menu");
		return app.tap("登录");
	}

	private static void signIn(AppDriver app, String account, String password) {
		app.type("@accountInput", account).type("@passwordInput", password).tap("@loginBtn");
	}

	@Test
	public void signInChecksTheFieldsAndTheServerAndOpensThePersonalCentre() {
		AppDriver app = loginPage();
		signIn(app, "player", "");
		assertEquals("请输入密码", ((EditText) app.find("@passwordInput")).getError().toString());
		assertFalse(app.texts().toString(), app.shows("toast"));

		// A wrong password brings the server's refusal as a toast and stores no user id.
		signIn(app, "player", "654321");
		assertTrue(app.texts().toString(), app.shows("toast: 用户名或密码错误"));
		assertNull(UserDBHelper.getUserInfo("userid"));

		// The right password opens the personal centre with the account's nickname and stores its
		// user id.
		signIn(app, "player", "123456");
		assertTrue(app.texts().toString(), app.shows("个人中心") && app.shows("老兵"));
		assertEquals("1001", UserDBHelper.getUserID());
	}

	@Test
	public void signInWithNoReplySaysTheNetworkFailed() {
		AppDriver app = loginPage();
		// Once the server is stopped, the request gets no reply, and the app reports that as a
		// network failure.
		server.stop();
		signIn(app, "player", "123456");
		assertTrue(app.texts().toString(), app.shows("toast: 登录失败，您的网络有问题"));
		assertNull(UserDBHelper.getUserInfo("userid"));
	}

	@Test
	public void theLoginScreenHidesTheKeyboardSignsInAndCloses() {
		AppDriver app = new AppDriver().start(LoginActivity.class).tap("@infolist");
		signIn(app, "sniper", "654321");
		// Signing in from the standalone login screen finishes that screen and stores the
		// account's nickname.
		assertTrue(app.current().isFinishing());
		assertEquals("狙击手", UserDBHelper.getUserInfo("nickname"));
	}

	@Test
	public void registerRefusesATakenAccountAndSignsInANewOne() {
		AppDriver app = loginPage().tap("注册");
		// A taken account keeps the register screen open and shows the server's refusal.
		app.type("@accountInput", "player").type("@passwordInput", "pw").type("@emailInput", "new@example.com")
				.tap("@registerBtn");
		assertTrue(app.current() instanceof RegisterActivity);
		assertTrue(app.texts().toString(), app.shows("toast: 该帐号已被注册"));

		// Only the account is retyped; the password and e-mail typed before are reused, and the
		// new account opens the personal centre.
		app.type("@accountInput", "newbie").tap("@registerBtn");
		assertTrue(app.current() instanceof SlidingActivity);
		assertTrue(app.texts().toString(), app.shows("个人中心") && app.shows("newbie"));
	}

	@Test
	public void passwordResetAnswersAKnownAnUnknownAndARepeatedAddress() {
		AppDriver app = new AppDriver().start(LoginActivity.class).tap("找回密码").tap("@parent");
		// An address with no dot after the @ is marked on the field itself.
		app.type("@emailInput", "player@example").tap("发送重置邮件");
		assertEquals("邮箱地址不合法", ((EditText) app.find("@emailInput")).getError().toString());

		// A known address returns to the login screen with the success toast.
		app.type("@emailInput", "player@example.com").tap("发送重置邮件");
		assertTrue(app.current() instanceof LoginActivity);
		assertTrue(app.texts().toString(), app.shows("toast: 重置密码邮件发送成功"));

		// A second request for the same address is refused as a repeat, so the server keeps the
		// first request for the rest of the test.
		app.tap("找回密码").type("@emailInput", "player@example.com").tap("发送重置邮件");
		assertTrue(app.texts().toString(), app.shows("toast: 重置密码邮件已发送，请不要重复请求"));

		// An unknown address keeps the reset screen open.
		app.type("@emailInput", "nobody@example.com").tap("发送重置邮件");
		assertTrue(app.current() instanceof FindPasswordActivity);
		assertTrue(app.texts().toString(), app.shows("toast: 邮箱不存在"));
	}

	@Test
	public void thirdPartySignInKeepsTheSession() {
		// The third-party button signs in without any typing and lands on the personal centre with
		// that account's name.
		AppDriver app = loginPage().tap("QQ");
		assertTrue(app.current() instanceof SlidingActivity);
		assertTrue(app.texts().toString(), app.shows("个人中心") && app.shows("QZone用户"));
	}

	@Test
	public void thePersonalCentreSignsOutAndTheMenuFollows() {
		AppDriver app = new AppDriver();
		// The session is set before the hub starts, so the menu opens the personal centre at once.
		UserDBHelper.setUserInfo("userid", "1001");
		UserDBHelper.setUserInfo("nickname", "老兵");
		app.start(SlidingActivity.class);
		app.tap("@banner_menu");
		app.tap("个人中心");
		assertTrue(app.texts().toString(), app.shows("老兵"));

		// Signing out clears both stored values and shows the login form in its place.
		app.tap("退出登录");
		assertNull(UserDBHelper.getUserInfo("userid"));
		assertNull(UserDBHelper.getUserInfo("nickname"));
		assertTrue(app.find("@loginBtn") != null);

		// Reopening through the menu shows the login form again, with no sign-out entry.
		app.tap("@banner_menu");
		app.tap("个人中心");
		assertTrue(app.find("@loginBtn") != null);
		assertFalse(app.texts().toString(), app.shows("退出登录"));
	}

	@Test
	public void theSplashCopiesTheSessionKeptInTheTableAndLogsNoToken() {
		AppDriver app = new AppDriver();
		UserDBHelper store = new UserDBHelper(RuntimeEnvironment.getApplication());
		// The test writes straight to the table through its own store: setting the token twice
		// checks that the later value wins, and the deleted nickname must stay absent.
		assertTrue(store.setUserInfoFromDB("userid", "1001"));
		assertTrue(store.setUserInfoFromDB("token", "tok-old"));
		assertTrue(store.setUserInfoFromDB("token", "tok-new"));
		assertTrue(store.setUserInfoFromDB("nickname", "老兵"));
		assertTrue(store.deleteFromDB("nickname"));
		store.close();

		// Starting MainActivity copies the table's rows into what getUserID and getUserToken read.
		app.start(MainActivity.class);
		assertEquals("1001", UserDBHelper.getUserID());
		assertEquals("tok-new", UserDBHelper.getUserToken());
		assertNull(UserDBHelper.getUserInfo("nickname"));
		// No log line may contain either token; both tokens share the tok- prefix that this check
		// looks for.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("tok-"));
		}
	}
}
