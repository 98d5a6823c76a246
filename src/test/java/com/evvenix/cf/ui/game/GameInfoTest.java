/*
 * Checks under Robolectric, through AppDriver on a fixed 360x640 mdpi screen, that each game-info
 * screen shows entries from its local data. One test walks from the hub's menu into the intro and
 * its five topics, and the others start a screen directly. The rank test also scans
 * ShadowCloseGuard for a cursor left open by HeroDbHelper.getRankAll, and the last test repeats
 * the checks on the older screens in com.evvenix.cf.activity.
 */
package com.evvenix.cf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.cf.AppDriver;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.ui.game.activity.BossInfoActivity;
import com.evvenix.cf.ui.game.activity.BoxListActivity;
import com.evvenix.cf.ui.game.activity.GameMapIntroActivity;
import com.evvenix.cf.ui.game.activity.GameRankIntroActivity;
import com.evvenix.cf.ui.game.activity.GameRoleIntroActivity;
import com.evvenix.cf.ui.game.activity.MapDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/**
 * The game info topics, from the local data they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GameInfoTest {

	@Test
	public void theHubsIntroOpensFiveTopicsEachWithItsData() {
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		// An argument starting with @ names a view by its id, while the others tap by visible
		// text.
		app.tap("@banner_menu");
		app.tap("游戏介绍");
		assertTrue(app.shows("基本资料"));
		// Each pair is a topic's label and one text its screen must show; for 地图模式 that text is
		// the first mode's description line.
		String[][] topics = { { "军衔等级", "新兵" }, { "挑战奖励", "青铜宝箱" }, { "BOSS属性", "巨石魔像" },
				{ "游戏角色", "夜鹰" }, { "地图模式", "[团队竞技]两队对战，先达到目标击杀数的一方获胜。" } };
		for (String[] topic : topics) {
			// The one-second wait lets the topic load before the check, and the label passed as
			// the message names the topic that failed.
			app.tap(topic[0]).wait(1000);
			assertTrue(topic[0], app.shows(topic[1]));
			app.back();
		}
	}

	@Test
	public void aRankTabListsItsRanks() {
		AppDriver app = new AppDriver().start(GameRankIntroActivity.class);
		assertNull(app.find("@banner_back"));
		// The first tab's page pairs each rank with the experience it needs: 新兵 at 0 and 列兵 at
		// 500.
		assertEquals(List.of("新兵", "经验 0", "列兵", "经验 500"), app.page("@intro_vPager"));
		app.tap("校官").wait(500);
		assertEquals(List.of("少校", "经验 40000", "中校", "经验 60000"), app.page("@intro_vPager"));
		// Each recorded error is a resource that was never closed, and the test fails if one was
		// opened as an SQLiteCursor under getRankAll.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			String opened = Log.getStackTraceString(open);
			assertFalse(opened, opened.contains("SQLiteCursor.<init>") && opened.contains("HeroDbHelper.getRankAll"));
		}
	}

	@Test
	public void aBoxShowsItsContents() {
		AppDriver app = new AppDriver().start(BoxListActivity.class);
		app.tap("黄金宝箱");
		assertTrue(app.shows("在游戏中开启黄金宝箱"));
		assertTrue(app.shows("狙击步枪（永久）"));
		assertTrue(app.shows("战术头盔（永久）"));
		assertFalse(app.shows("手雷（3天）"));
	}

	@Test
	public void aBossShowsItsStatsAndStars() {
		AppDriver app = new AppDriver().start(BossInfoActivity.class).wait(1000);
		// the first boss starts open; a tap on another opens that one and closes the first
		assertTrue(app.shows("伤害 120"));
		app.tap("钢铁巨兽");
		assertFalse(app.shows("伤害 120"));
		assertTrue(app.shows("特殊能力 导弹齐射"));
		// threat 4.5: four full stars, then a half one
		int[] stars = { R.drawable.star_full, R.drawable.star_full, R.drawable.star_full, R.drawable.star_full,
				R.drawable.star_half };
		int[] ids = { R.id.threat_lvl_1, R.id.threat_lvl_2, R.id.threat_lvl_3, R.id.threat_lvl_4, R.id.threat_lvl_5 };
		// Three parents up from the boss name's view is the row that holds the five star views, so
		// a change in the row layout's nesting changes this count.
		View row = (View) app.find("钢铁巨兽").getParent().getParent().getParent();
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) row.findViewById(ids[i]);
			// getCreatedFromResId gives the drawable resource the star shows, so each position is
			// checked against the full or half star.
			assertEquals("star " + (i + 1), stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aRoleOpensWithItsPriceOnlyWhenItHasOne() {
		AppDriver app = new AppDriver().start(GameRoleIntroActivity.class);
		app.tap("生化角色").wait(500);
		// A role's price is joined to its name only when it has one: 感染者 has none, and 追猎者 costs
		// 500CF点.
		assertEquals(List.of("感染者", "追猎者500CF点"), app.page("@map_pager"));
		openRole(app, "追猎者500CF点");
		assertTrue(app.shows("价格:500CF点"));
		assertTrue(app.shows("可以短时间冲刺的感染体。"));
		openRole(app, "感染者");
		assertTrue(app.shows("生化模式中的初始感染体，生命值高。"));
		assertFalse(app.shows("价格:"));
	}

	@Test
	public void aMapModesMapOpensItsDetail() {
		// the first mode of the tab opens by itself and shows its maps
		AppDriver app = new AppDriver().start(GameMapIntroActivity.class).wait(1000);
		app.tap("港口货轮");
		assertEquals(MapDetailActivity.class, app.current().getClass());
		assertTrue(app.shows("[港口货轮]停靠在港口的货轮，甲板与船舱上下相连。"));
	}

	@Test
	public void theOlderScreensShowTheSameData() {
		AppDriver app = new AppDriver().start(com.evvenix.cf.activity.GameRankIntroActivity.class).tap("将帅").wait(500);
		assertEquals(List.of("少将", "经验 100000", "元帅", "经验 300000"), app.page("@intro_vPager"));

		app = new AppDriver().start(com.evvenix.cf.activity.GameRoleIntroActivity.class).tap("模式角色").wait(500);
		app.tap("机甲兵800CF点");
		assertTrue(app.shows("价格:800CF点"));
		assertTrue(app.shows("团队模式中身披重甲的角色。"));

		app = new AppDriver().start(com.evvenix.cf.activity.GameMapIntroActivity.class).tap("生化挑战").wait(500);
		// On the older map screen, a mode row must be tapped to show its maps before 雪山营地 can be
		// tapped.
		app.tap("[生化模式]人类坚持到时间结束，感染者感染全部人类。").tap("雪山营地");
		assertEquals(com.evvenix.cf.activity.MapDetailActivity.class, app.current().getClass());
		assertTrue(app.shows("[雪山营地]白雪覆盖的营地，视野开阔。"));
	}

	/** The role's picture opens its details, as a tap on it does. */
	private static void openRole(AppDriver app, String heading) {
		((View) app.find(heading).getParent()).findViewById(R.id.role_iv).performClick();
		// performClick does not go through app.tap, so settle lets the screen it opens come up
		// before the caller checks texts.
		app.settle();
	}
}
