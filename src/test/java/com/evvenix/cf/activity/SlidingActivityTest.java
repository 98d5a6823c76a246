/*
 * Opens the app from its splash screen, waits 2000 ms for the hub, then opens the sliding menu
 * with the banner button. A tap on a news row while the menu shows must close the menu and keep
 * the hub as the current screen.
 */
package com.evvenix.cf.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SlidingActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void theSplashOpensTheHubOnTheNewsAndATapOnTheContentClosesTheMenu() {
		AppDriver app = new AppDriver().start(MainActivity.class).wait(2000);
		SlidingActivity hub = (SlidingActivity) app.current();
		assertTrue(app.texts().toString(), app.shows("新闻资讯") && app.shows("新版本爆料"));

		app.tap("@banner_menu");
		assertTrue(hub.getSlidingMenu().isMenuShowing());
		// "#1" is row 1 of the list, counted from position 0.
		app.tap("@news_list#1");
		assertFalse(hub.getSlidingMenu().isMenuShowing());
		assertSame(hub, app.current());
	}
}
