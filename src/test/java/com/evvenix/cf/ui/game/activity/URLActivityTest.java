/*
 * Checks that the sites screen lists the sites the local API server returns, and that tapping one
 * opens WebViewActivity for its URL, titled with its name.
 */
package com.evvenix.cf.ui.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.report.ui.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class URLActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void showsTheSitesAndATapOpensThatSitesPage() {
		AppDriver app = new AppDriver().start(URLActivity.class);
		assertTrue(app.texts().toString(), app.shows("官方网站") && app.shows("客服中心"));

		app.tap("官方论坛");
		WebViewActivity page = (WebViewActivity) app.current();
		// The page's title is the tapped site's name, and its content line names that site's URL.
		assertEquals("官方论坛", page.getTitle().toString());
		assertTrue(app.texts().toString(), app.shows("web page: http://bbs.example.com/"));
	}
}
