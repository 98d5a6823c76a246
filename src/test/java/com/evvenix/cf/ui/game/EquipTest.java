/*
 * Drives the equipment screens through AppDriver, using the equipment data the app ships with and
 * no API stub. It covers paged loading and filtering in the catalogue, adding to and deleting from
 * the collection by category, and choosing weapons to compare. The compare screen is checked
 * against the older compare screen and across recreation. names() reduces screen texts to known
 * item names in order, tabs() reads the tab strip, and marks() reads which compare cells carry a
 * highlight colour.
 */
package com.evvenix.cf.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.AppDriver;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.ui.game.activity.CollectionActivity;
import com.evvenix.cf.ui.game.activity.EquipActivity;
import com.evvenix.cf.ui.game.activity.EquipCompareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weapon catalogue, the collection and the comparison, from the equipment data the app ships.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipTest {

	@Test
	public void theCatalogueShowsEachPageFiltersAndLoadsMore() {
		AppDriver app = new AppDriver().start(SlidingActivity.class).tap("@banner_menu").tap("武器查询").wait(500);
		assertEquals(EquipActivity.class, app.current().getClass());
		// ten weapons a page: the first ten, then ten more, then the last six, then no more
		assertTrue(app.page("@view_pager").contains("M4A1"));
		// scroll() brings the rows below the first screen into view, and page() reads only the
		// page the pager shows.
		assertTrue(app.scroll().page("@view_pager").contains("QBZ-95"));
		assertFalse(app.page("@view_pager").contains("XM8"));
		assertTrue(app.tap("查看更多").scroll().page("@view_pager").contains("MG3"));
		assertFalse(app.page("@view_pager").contains("沙漠之鹰"));
		assertTrue(app.tap("查看更多").scroll().page("@view_pager").contains("斧头"));
		app.tap("查看更多");
		// With nothing left, "查看更多" shows a toast and leaves the rows already loaded.
		assertTrue(app.shows("toast: 暂无数据"));
		assertTrue(app.page("@view_pager").contains("斧头"));

		// a sub-type, then its CF点 weapons; the sub-type tapped again gives the page's CF点 weapons
		assertEquals(names("AWM", "M82A1"), names(app.tap("狙击枪").page("@view_pager")));
		assertEquals(names("AWM"), names(app.tap("CF点").page("@view_pager")));
		// Only the first four are compared, since later rows may be off screen or still loading.
		assertEquals(names("AUG", "SG552", "G36K", "AN94"), names(app.tap("狙击枪").page("@view_pager")).subList(0, 4));

		// A new top tab loads its page after a delay, so wait(500) comes before reading it.
		app.tap("物品").wait(500);
		assertEquals(names("复活币", "挑战弹药箱", "新手礼包", "武器礼包", "改名卡", "经验加成卡"), names(app.page("@view_pager")));
		// The filter button opens the sub-types, and "道具包" keeps the two packs.
		assertEquals(names("新手礼包", "武器礼包"), names(app.tap("筛选").tap("道具包").page("@view_pager")));
		// the last page has no sub-types, and no filter button
		app.tap("装备").wait(500);
		assertEquals(names("防弹衣", "头盔", "特种兵", "潜伏者"), names(app.page("@view_pager")));
		assertFalse(app.shows("筛选"));
	}

	@Test
	public void weaponsAddedToTheCollectionShowByCategoryUntilDeleted() {
		AppDriver app = new AppDriver().start(EquipActivity.class).tap("收藏");
		assertEquals(CollectionActivity.class, app.current().getClass());
		assertEquals(List.of("全部"), tabs(app));
		// Picking the "散弹枪" sub-type reloads the picker's list, hence the wait before "M3".
		app.tap("添加枪械").tap("M4A1").tap("AK-47").tap("散弹枪").wait(500).tap("M3");
		// The count of chosen weapons shows in full-width brackets.
		assertTrue(app.shows("（3）"));
		app.tap("完成");
		// After saving, the tabs are "全部" plus one tab for each category that has a weapon.
		assertEquals(List.of("全部", "步枪", "散弹枪"), tabs(app));
		assertEquals(names("M4A1", "AK-47", "M3"), names(app.page("@equip_collect_vPager")));
		assertEquals(names("M3"), names(app.tap("散弹枪").wait(500).page("@equip_collect_vPager")));

		app.tap("编辑").tap("AK-47").tap("M3");
		assertTrue(app.shows("（2）"));
		// tap() looks in a showing dialog before the screen, so the second "删除" is taken there if
		// a dialog asks to confirm.
		app.tap("删除").tap("删除");
		assertTrue(app.shows("toast: 所选内容已删除"));
		// The "散弹枪" tab disappears once its only weapon is deleted.
		assertEquals(List.of("全部", "步枪"), tabs(app));
		assertEquals(names("M4A1"), names(app.tap("全部").wait(500).page("@equip_collect_vPager")));

		// a weapon saved again stays once
		app.tap("添加枪械").tap("M4A1").tap("完成");
		assertEquals(names("M4A1"), names(app.page("@equip_collect_vPager")));
	}

	@Test
	public void twoOrThreeChosenWeaponsCompare() {
		AppDriver app = new AppDriver().start(EquipActivity.class).tap("对比");
		app.tap("+添加枪械").tap("M4A1");
		// A single weapon is not enough, and the toast asks for another.
		app.tap("开始对比");
		assertTrue(app.shows("toast: 请添加对比武器！"));
		app.tap("+添加枪械").tap("狙击枪").wait(500).tap("AWM");
		// more rifles come below the first ten, each once
		app.tap("+添加枪械").tap("步枪").wait(500).scroll().tap("查看更多").scroll();
		View rifles = app.find("TAR-21");
		// Walks up from the row's text to the list that holds it.
		while (!(rifles instanceof ListView)) {
			rifles = (View) rifles.getParent();
		}
		// Footers are excluded, so 12 is the rifle rows alone: ten from the first page plus two
		// more.
		assertEquals(12, ((ListView) rifles).getCount() - ((ListView) rifles).getFooterViewsCount());
		app.tap("TAR-21");
		assertEquals(List.of("M4A1", "AWM", "TAR-21"), names(app.texts()));
		app.tap("开始对比");
		assertEquals(EquipCompareDetailActivity.class, app.current().getClass());
		// Each column shows its name and its price with currency.
		assertTrue(app.texts().containsAll(List.of("M4A1", "GP点 2400/永久", "AWM", "CF点 4800/永久", "TAR-21", "CF点 3800/永久")));
		// AWM's power is the best of the three, M4A1's speed
		assertEquals(List.of(false, true, true, false, false, false), marks(app));
	}

	@Test
	public void theOlderCompareScreenShowsTheSameComparisonOfEvaluationsAndOfWeapons() {
		AppDriver app = null, older = null;
		for (String cattype : new String[] { "assess", "equip" }) {
			// The id list starts with a comma. setClass changes ids itself, and the older screen
			// gets a copy made afterwards.
			Intent ids = new Intent().putExtra("equipIdStr", ",1,17,12").putExtra("cattype", cattype);
			app = new AppDriver().start(ids.setClass(RuntimeEnvironment.getApplication(), EquipCompareDetailActivity.class));
			older = new AppDriver().start(new Intent(ids).setClass(RuntimeEnvironment.getApplication(),
					com.evvenix.cf.activity.EquipCompareDetailActivity.class));
			assertEquals(names("M4A1", "AWM", "TAR-21"), names(older.texts()));
			// Both screens must show the same texts for both cattype values.
			assertEquals(app.texts(), older.texts());
		}
		// After the loop, these are the marks for the "equip" case.
		assertEquals(marks(app), marks(older));
	}

	@Test
	public void theCollectionShowsItsWeaponsAgainWhenRebuilt() {
		AppDriver app = new AppDriver().start(EquipActivity.class).tap("收藏").tap("添加枪械").tap("M4A1").tap("完成");
		// the screen is rebuilt, as after a turn of the device, and its pages come back with their rows
		app.current().recreate();
		app.settle();
		// 全部 and 步枪
		assertEquals(2, ((ViewGroup) app.find("@equip_collect_vPager")).getChildCount());
		assertEquals(names("M4A1"), names(app.page("@equip_collect_vPager")));
		app.tap("步枪");
		assertEquals(names("M4A1"), names(app.page("@equip_collect_vPager")));
	}

	/** The weapon names among a page's texts. */
	private static List<String> names(List<String> texts) {
		// Keeps, in their original order, the texts that are known item names, duplicates
		// included. Any other text is dropped.
		List<String> names = new ArrayList<String>();
		for (String text : texts) {
			if (NAMES.contains(text)) {
				names.add(text);
			}
		}
		return names;
	}

	private static List<String> names(String... names) {
		return List.of(names);
	}

	/**
	 * Every item name these tests look for must be listed here, or names() drops it.
	 */
	private static final List<String> NAMES = List.of("M4A1", "AK-47", "AUG", "SG552", "FAMAS", "G36K", "M16A4", "AN94",
			"SCAR-L", "QBZ-95", "XM8", "TAR-21", "M3", "SPAS-12", "MP5", "P90", "AWM", "M82A1", "M249", "MG3", "沙漠之鹰", "USP",
			"手雷", "烟雾弹", "军刀", "斧头", "复活币", "挑战弹药箱", "新手礼包", "武器礼包", "改名卡", "经验加成卡", "防弹衣", "头盔",
			"特种兵", "潜伏者");

	private static List<String> tabs(AppDriver app) {
		// The indicator's first child is the strip of tab labels, each a TextView.
		ViewGroup strip = (ViewGroup) ((ViewGroup) app.find("@indicator")).getChildAt(0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return tabs;
	}

	/** For each column, whether its power and its speed are marked the best, in the column's colour. */
	private static List<Boolean> marks(AppDriver app) {
		// The grid holds one column per compared weapon, and power and speed are read in that
		// order.
		ViewGroup grid = (ViewGroup) app.find("@compare_grid");
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			for (int tip : new int[] { R.id.power_tips, R.id.speed_tips }) {
				Object background = grid.getChildAt(i).findViewById(tip).getBackground();
				// Only a ColorDrawable counts as a mark, and only if its colour differs from
				// 0xff0f0d0e.
				marks.add(background instanceof ColorDrawable && ((ColorDrawable) background).getColor() != 0xff0f0d0e);
			}
		}
		return marks;
	}

	@Test
	public void theCompareScreenRecreatedShowsItsSlotsOnce() {
		AppDriver app = new AppDriver().start(EquipActivity.class).tap("对比");
		app.current().recreate();
		app.settle();
		// Recreating the screen must not add a second set of three empty slots.
		assertEquals(3, Collections.frequency(app.texts(), "+添加枪械"));
		app.tap("+添加枪械").tap("M4A1");
		assertEquals(List.of("M4A1"), names(app.texts()));
		// Filling one slot leaves the other two empty.
		assertEquals(2, Collections.frequency(app.texts(), "+添加枪械"));
	}
}
