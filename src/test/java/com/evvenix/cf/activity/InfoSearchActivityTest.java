/*
 * Types a keyword into the search field and taps search against the API stub from the rule. A
 * second keyword must replace the first search's results, not add to them.
 */
package com.evvenix.cf.activity;

import static org.junit.Assert.assertFalse;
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
public class InfoSearchActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void aSearchFindsTheArticlesAndASecondKeywordFindsItsOwn() {
		AppDriver app = new AppDriver().start(InfoSearchActivity.class);
		app.type("@keyword", "地图").tap("@keyword_search");
		assertTrue(app.texts().toString(), app.shows("新版本爆料：新地图即将上线"));
		// Only articles matching the keyword may show, so an unrelated notice must be absent.
		assertFalse(app.shows("服务器维护公告"));

		app.type("@keyword", "公告").tap("@keyword_search");
		assertTrue(app.texts().toString(), app.shows("反外挂系统升级公告") && app.shows("服务器维护公告"));
		assertFalse(app.shows("新版本爆料"));
	}
}
