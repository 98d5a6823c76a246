/*
 * Shows a fixed list of five game-info topics under a custom banner, which replaces the hidden
 * action bar, and opens the matching screen when a row is tapped. The banner title comes from the
 * intent extra "VIEWTEMPLET_PARAM_TITLE" and falls back to "基本资料". The list rows come from
 * getGameAroundModel, and the click handler maps each row by its position, so the two must keep
 * the same order.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.GameAroundAdapter;
import com.evvenix.cf.bean.GameAroundModel;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DnfGameinfoActivity extends BaseActivity {

	
	private ListView mList;
	private List<GameAroundModel> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_around);
		
		hiddenAcitonBar();
		
		initView();
		initList();
	}
	
	private void initView(){
		mList = (ListView)findViewById(R.id.list);
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The banner's back button closes this activity.
				finish();
			}
		});
		
		String title = null;
		if(getIntent() != null && getIntent().getExtras() != null){
			title = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
		}
		
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string, and either one
		// gives the default title.
		if(TextUtils.isEmpty(title)){
			((TextView)findViewById(R.id.banner_title)).setText("基本资料");
		} else {
			((TextView)findViewById(R.id.banner_title)).setText(title);
		}
	}
	
	private void initList() {
		mData = getGameAroundModel();
		GameAroundAdapter adapter = new GameAroundAdapter(this, mData);
		mList.setAdapter(adapter);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Positions 0 to 4 match the order of entries in getGameAroundModel. Reordering
				// one without the other would open the wrong screen, and any other position does
				// nothing.
				switch (position) {
				case 0:
					ActivityUtils.next(DnfGameinfoActivity.this,GameRankIntroActivity.class);
					break;
				case 1:
					ActivityUtils.next(DnfGameinfoActivity.this,BoxListActivity.class);
					break;
				case 2:
					ActivityUtils.next(DnfGameinfoActivity.this,BossInfoActivity.class);
					break;
				case 3:
					ActivityUtils.next(DnfGameinfoActivity.this,GameRoleIntroActivity.class);
					
					break;
				case 4:
					ActivityUtils.next(DnfGameinfoActivity.this,GameMapIntroActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Builds the rows in display order, each pairing an icon drawable with its label. This order
	 * fixes which activity each position opens.
	 */
	private List<GameAroundModel> getGameAroundModel() {
		List<GameAroundModel> data = new ArrayList<GameAroundModel>();
		data.add(new GameAroundModel(R.drawable.around_rank, "军衔等级"));
		data.add(new GameAroundModel(R.drawable.around_jiangli, "挑战奖励"));
		data.add(new GameAroundModel(R.drawable.around_boss, "BOSS属性"));
		data.add(new GameAroundModel(R.drawable.around_role, "游戏角色"));
		data.add(new GameAroundModel(R.drawable.around_map, "地图模式"));
		
		return data;
	}
	
}
