/*
 * Loads the hub's news list from the API stub. It checks that the "查看更多" footer appends the next
 * page, and that an article marked new loses its mark once opened and closed again.
 */
package com.evvenix.cf.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.activity.InfoDetailActivity;
import com.evvenix.cf.activity.SlidingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NewsFragmentTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void theNewsLoadAPageAndTheListsEndTheNext() {
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		ListView list = (ListView) app.find("@news_list");
		// Jumping to the second-to-last position brings the last rows and the footer into view.
		// wait(100) lets the list lay out before its texts are read.
		list.setSelection(list.getCount() - 2);
		app.wait(100);
		assertTrue(app.texts().toString(), app.shows("反外挂系统升级公告") && app.shows("查看更多"));
		// This article belongs to the second page, so it must not show yet.
		assertFalse(app.shows("玩家见面会报名开始"));

		// The same ListView object is kept, so getCount() grows with the appended rows.
		app.tap("查看更多");
		list.setSelection(list.getCount() - 2);
		app.wait(100);
		assertTrue(app.texts().toString(), app.shows("玩家见面会报名开始") && app.shows("新手训练营改版"));
	}

	/** The "new" mark shows on articles of the last day: the newest is one. */
	@Test
	public void anOpenedArticleShowsAsReadAfterwards() {
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		// Before any article is opened, at least one row shows the new mark.
		assertNotNull(app.texts().toString(), app.find("@item_new"));

		app.tap("新版本爆料：新地图即将上线");
		assertTrue(app.current() instanceof InfoDetailActivity);
		assertTrue(app.texts().toString(), app.shows("全新爆破地图，战术更丰富。"));

		// Back closes the detail screen, and AppDriver restarts and resumes the hub so its list is
		// shown again.
		app.back();
		assertTrue(app.texts().toString(), app.shows("新版本爆料：新地图即将上线"));
		assertNull(app.find("@item_new"));
	}
}
