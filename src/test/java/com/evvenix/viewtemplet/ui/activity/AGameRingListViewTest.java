package com.evvenix.viewtemplet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.support.component.volley.GameApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AGameRingListViewTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void listsTheRingsAndATappedOnePlays() {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ViewTempletListBean.ViewTemplet templet = new ViewTempletListBean.ViewTemplet();
		templet.setApi("aroundthegame.getaround");
		AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), AGameRingListView.class)
				.putExtra("VIEWTEMPLET", templet).putExtra("VIEWTEMPLET_PARAM_TITLE", "铃声"));
		assertTrue(app.texts().toString(), app.shows("开局倒计时") && app.shows("炸弹已安放"));

		app.tap("爆头提示");
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource(GameApiClient.getHost() + "/file/ring.wav?ring=2"), players.get(0).getDataSource());
	}
}
