/*
 * Opens the video page from the hub's menu against the API stub. It checks that each category tab
 * shows only its own albums once the tab is chosen. It also checks that an album lists its videos,
 * and that tapping one hands a view intent to a player outside the app.
 */
package com.evvenix.cf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.activity.VideoAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GameAlbumsFragmentTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	/** The video page from the hub's menu; it loads 300 ms after it opens. */
	private AppDriver openVideos() {
		// wait(500) gives the page's 300 ms delayed load time to run and settle.
		return new AppDriver().start(SlidingActivity.class).tap("@banner_menu").tap("视频").wait(500);
	}

	@Test
	public void eachTabShowsItsCategorysAlbums() {
		AppDriver app = openVideos();
		assertTrue(app.texts().toString(), app.shows("新手入门") && app.shows("基础操作") && app.shows("地图熟悉"));
		// The next category's albums must not show before its tab is chosen.
		assertFalse(app.shows("职业联赛"));

		// the pager makes a page when it comes next to the one shown
		app.tap("赛事精彩");
		assertTrue(app.texts().toString(), app.shows("职业联赛") && app.shows("玩家集锦"));
	}

	@Test
	public void anAlbumListsItsVideosAndATapPlaysOne() {
		// Taps the first album image found, which opens that album's screen.
		AppDriver app = openVideos().tap("@albums_img");
		assertTrue(app.current() instanceof VideoAlbumActivity);
		assertTrue(app.texts().toString(), app.shows("基础操作") && app.shows("移动与跳跃") && app.shows("射击与换弹"));

		app.tap("射击与换弹");
		// The intent names no component, so AppDriver files it as an outside intent instead of
		// opening a screen. It is the first one recorded.
		Intent player = app.outsideIntents().get(0);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("http://video.example.com/1012.mp4", player.getDataString());
		assertEquals("video/*", player.getType());
	}
}
