package com.evvenix.cf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.evvenix.cf.AppDriver;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.activity.BossInfoActivity;
import com.evvenix.cf.ui.game.activity.BoxListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The game info topics, from the local data they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GameInfoTest {

	@Test
	public void aBoxShowsItsContents() {
		AppDriver app = new AppDriver().start(BoxListActivity.class);
		assertTrue(app.shows("黄金宝箱"));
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
		android.view.View row = ((android.view.View) app.find("钢铁巨兽").getParent().getParent().getParent());
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) row.findViewById(ids[i]);
			assertEquals("star " + (i + 1), stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void theOlderMapDetailShowsTheNamedMap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.evvenix.cf.activity.MapDetailActivity.class)
				.putExtra("mapname", "港口货轮");
		AppDriver app = new AppDriver().start(intent);
		assertTrue(app.shows("地图模式介绍"));
		assertTrue(app.shows("[港口货轮]停靠在港口的货轮，甲板与船舱上下相连。"));
	}
}
