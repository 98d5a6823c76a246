/*
 * Checks the game-surroundings screen under Robolectric against the local API server that
 * ApiServerRule runs around each test. It covers which rows show and what each row opens: album
 * lists and paged topics, a ring that plays, a wallpaper that is set and downloaded, or a web page
 * for a row whose URL is configured. The last test stops the server to reach the wallpaper list's
 * failure message.
 */
package com.evvenix.cf.ui.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.preference.PreferenceManager;

import com.evvenix.base.AppConfig;
import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.activity.WallSwitcher;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.volley.GameApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏周边: its rows and the screens they open, with the API server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAroundActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void theHubsAroundItemShowsTheRowsWithoutTheUnconfiguredPages() {
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		app.tap("@banner_menu");
		app.tap("游戏周边");
		assertTrue(app.current() instanceof GameAroundActivity);
		assertTrue(app.texts().toString(), app.shows("娱乐周边") && app.shows("小说") && app.shows("铃声") && app.shows("壁纸") && app.shows("漫画"));
		// No URL is set for 贺卡 or 占卜, so their rows stay hidden; the preference test below sets
		// both URLs and taps the rows.
		assertFalse(app.shows("贺卡") || app.shows("占卜"));
	}

	@Test
	public void novelsAndComicsEachShowTheirAlbums() {
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		app.tap("小说");
		assertTrue(app.texts().toString(), app.shows("枪战小说") && app.shows("英雄传记") && !app.shows("搞笑漫画"));
		// an album never updated shows when it was made
		assertTrue(app.shows(GlobalFunction.friendlyDayTime("1761000000")));
		app.back().tap("漫画");
		assertTrue(app.texts().toString(), app.shows("搞笑漫画") && app.shows("战地四格") && !app.shows("枪战小说"));
	}

	@Test
	public void anAlbumsTopicsPageAndATopicOpens() {
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		app.tap("小说").tap("枪战小说");
		assertTrue(app.texts().toString(), app.shows("第五章 营救") && !app.shows("第六章 归来"));
		// Swiping the list loads the next page, which holds 第六章 归来 and the end marker.
		app.swipeUp("@pull_refresh_list");
		assertTrue(app.texts().toString(), app.shows("第六章 归来") && app.shows("没有更多了"));
		app.tap("第六章 归来");
		assertTrue(app.current() instanceof TopicDetailActivity);
		assertTrue(app.texts().toString(), app.shows("这是《第六章 归来》的正文。"));
	}

	@Test
	public void aTappedRingPlays() {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// The shadow of each MediaPlayer made from here on is recorded, so the test can inspect
		// the player the tap created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		app.tap("铃声");
		assertTrue(app.texts().toString(), app.shows("开局倒计时") && app.shows("炸弹已安放"));
		app.tap("爆头提示");
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The ring plays from the server's /file/ring.wav, with ring=2 picking this row; the
		// server's file handler serves by file name and ignores the query.
		assertEquals(DataSource.toDataSource(GameApiClient.getHost() + "/file/ring.wav?ring=2"), players.get(0).getDataSource());
	}

	@Test
	public void aWallpaperIsSetAndDownloadedWithoutOverwritingAnEarlierOne() throws Exception {
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		// Opens a wallpaper from the grid and sets it as the system wallpaper.
		app.tap("壁纸").tap("@wall_grid#1").tap("设为壁纸");
		assertTrue(app.texts().toString(), app.shows("壁纸设置成功"));
		// The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM, so a non-null bitmap
		// shows the set reached it.
		assertNotNull(shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM));

		app.tap("下载");
		assertTrue(app.texts().toString(), app.shows("壁纸已下载到:" + AppConfig.WALLPAPER_DIR + "file_wall.png"));
		app.tap("下载");
		// A second download of the same file gets a (1) prefix rather than overwriting the first
		// one.
		assertTrue(app.texts().toString(), app.shows("壁纸已下载到:" + AppConfig.WALLPAPER_DIR + "(1)file_wall.png"));
		assertTrue(new File(AppConfig.WALLPAPER_DIR, "(1)file_wall.png").isFile());
		// the set and download threads end once they have posted their result
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// WallSwitcher's thread classes are matched by name prefix, which also takes in its
			// nested and anonymous classes, and each thread gets two seconds to end.
			if (thread.getClass().getName().startsWith(WallSwitcher.class.getName())) {
				thread.join(2000);
				assertFalse(thread + " still runs", thread.isAlive());
			}
		}
	}

	@Test
	public void withTheirUrlsSetTheGreetingCardAndDivinationRowsOpenTheirPages() {
		// commit writes synchronously, so the activity started next already sees both URLs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("f_gift_card_url", "http://card.example/").putString("g_bamboo_url", "http://divi.example/").commit();
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		app.tap("贺卡");
		assertTrue(app.current() instanceof WebViewActivity);
		// The web page's title is the label of the row that opened it.
		assertEquals("贺卡", app.current().getTitle().toString());
		assertTrue(app.texts().toString(), app.shows("web page: http://card.example/"));
		app.back().tap("占卜");
		assertTrue(app.texts().toString(), app.shows("web page: http://divi.example/"));
	}

	@Test
	public void withoutTheServerTheWallpapersSaySo() {
		// The server is stopped before the tap, so the wallpaper list request fails.
		server.stop();
		AppDriver app = new AppDriver().start(GameAroundActivity.class);
		app.tap("壁纸");
		assertTrue(app.texts().toString(), app.shows("壁纸列表获取失败，请检查您的网络"));
	}
}
