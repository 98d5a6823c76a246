/*
 * Checks the weapon-evaluation screen under Robolectric with native graphics, against the local
 * API server that ApiServerRule runs around each test. The tests cover the article list and its
 * paging, an article's detail, the weapon list and its sub-type filter, the comparison screen, and
 * the retry row shown when loading fails.
 */
package com.evvenix.cf.ui.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.ApiServer;

/**
 * 武器评测: the test articles from the API server's replacement, the evaluated weapons from the
 * equipment data the app ships, and the comparison.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipEvaluationActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void theHubsEvaluationItemShowsTheArticlesWhichPage() {
		AppDriver app = new AppDriver().start(SlidingActivity.class).tap("@banner_menu").tap("武器评测");
		assertEquals(EquipEvaluationActivity.class, app.current().getClass());
		// texts() as the message prints the whole screen when the check fails, and the first page
		// stops before 屠龙测评.
		assertTrue(app.texts().toString(), app.shows("AK47-火麒麟测评") && app.shows("沙漠之鹰测评") && !app.shows("屠龙测评"));
		// Swiping up loads the next page, and scroll brings its end and the 没有更多了 marker into
		// view.
		app.swipeUp("@pull_refresh_list").scroll();
		assertTrue(app.texts().toString(), app.shows("QBZ95测评") && app.shows("没有更多了"));
	}

	@Test
	public void anArticleOpens() {
		AppDriver app = new AppDriver().start(EquipEvaluationActivity.class).tap("AWM-天龙测评");
		assertEquals(TopicDetailActivity.class, app.current().getClass());
		assertTrue(app.texts().toString(), app.shows("一枪一个，狙击手的信仰。本文从"));
	}

	@Test
	public void theWeaponsShowTheirDamageAndFilterBySubType() {
		AppDriver app = new AppDriver().start(EquipEvaluationActivity.class).tap("武器").wait(500);
		// the first row opens: its damage, then its evaluation
		List<String> page = app.page("@view_pager");
		// The first row's four texts are its name, trait, damage per body part and evaluation.
		assertEquals(List.of("M4A1", "全自动，后坐力小", "头部 98    胸部 33    腿部 25", "中距离对枪稳定，伤害略低。"), page.subList(0, 4));
		// Filtering to 狙击枪 puts AWM first and drops the rifle from the list.
		assertEquals(List.of("AWM", "一击必杀"), app.tap("筛选").tap("狙击枪").page("@view_pager").subList(0, 2));
		assertFalse(app.page("@view_pager").contains("M4A1"));
		// the sub-type tapped again gives all weapons
		assertTrue(app.tap("狙击枪").page("@view_pager").contains("M4A1"));
	}

	@Test
	public void theCompareMenuComparesEvaluations() {
		AppDriver app = new AppDriver().start(EquipEvaluationActivity.class).tap("对比");
		assertEquals(EquipCompareActivity.class, app.current().getClass());
		// The second weapon is picked only after switching the sub-type to 狙击枪.
		app.tap("+添加枪械").tap("M4A1").tap("+添加枪械").tap("狙击枪").wait(500).tap("AWM").tap("开始对比");
		// an evaluation's comparison shows each weapon's evaluation
		assertTrue(app.texts().toString(), app.shows("中距离对枪稳定，伤害略低。") && app.shows("开镜慢，移动慢。"));
	}

	@Test
	public void theArticlesOfferARetryWhenTheirTagsFailed() throws Exception {
		// Stopping the server before the screen starts makes its first load fail.
		server.stop();
		AppDriver app = new AppDriver().start(EquipEvaluationActivity.class);
		assertTrue(app.texts().toString(), app.shows("加载失败，点击重试"));
		// This server is not the rule's own, so the finally block stops it even when an assertion
		// fails.
		ApiServer again = ApiServerRule.start();
		try {
			app.tap("加载失败，点击重试");
			assertTrue(app.texts().toString(), app.shows("AK47-火麒麟测评") && !app.shows("加载失败，点击重试"));
		} finally {
			again.stop();
		}
	}
}
