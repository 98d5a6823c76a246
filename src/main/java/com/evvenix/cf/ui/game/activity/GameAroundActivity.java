/*
 * Lists game-related entertainment entries and opens a different screen for each. Four entries are
 * always listed, and two more are added only when a remote config value from UcmManager returns a
 * non-empty URL, which is kept in a field for the later click. A tap dispatches on the entry's
 * display name: two names open AlbumsActivity through a view template, two open ring or wallpaper
 * activities with a fixed API name, and two open an external page with the stored URL.
 * getGameAroundModel has to run before any click, since it fills items and both URL fields.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.HeroWallActivity;
import com.evvenix.cf.adapter.GameAroundAdapter;
import com.evvenix.cf.bean.GameAroundModel;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.ui.activity.AGameRingListView;

import java.util.ArrayList;
import java.util.List;

public class GameAroundActivity extends BaseActivity {

    public static final String ConfigParams_show_greeting_card = "show_greeting_card";
    public static final String ConfigParams_dnf_greeting_card_url = "dnf_greeting_card_url";
    //占卜
    public static final String CONFIGPARAMS_DIVI = "show_divi";
    public static final String CONFIGPARAMS_DIVI_URL = "show_divi_url";
    
    private ListView mList;
    /**
     * After initList both fields point at the same list. The click handler indexes items by the
     * same positions the adapter shows.
     */
    private List<GameAroundModel> mData,items;
    /**
     * Set by shouldShowGreeting; the greeting entry is listed only when this is non-empty.
     */
    private String show_greeting_card_url;
    private String show_divi_url;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_around);
        hiddenAcitonBar();
        initView();
        initList();
    }

    private void initView() {
        mList = (ListView) findViewById(R.id.list);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                GameAroundActivity.this.finish();
            }
        });
        
        String title = null;
        // The banner title comes from the launching extras and falls back to the default text when
        // it is missing or empty.
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            title = data.getString("VIEWTEMPLET_PARAM_TITLE");
        }
        if (TextUtils.isEmpty(title)) {
        	((TextView)findViewById(R.id.banner_title)).setText("娱乐周边");
        } else {
        	((TextView)findViewById(R.id.banner_title)).setText(title);
        }
    }

    private void initList() {
        mData = getGameAroundModel();
        GameAroundAdapter mAdapter = new GameAroundAdapter(GameAroundActivity.this, mData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch matches the exact names added in getGameAroundModel; a name that
                // matches none does nothing.
                if ("小说".equals(items.get(position).getName())) {
                	gotoViewTemplet("239", "小说", "novel");
                } else if ("铃声".equals(items.get(position).getName())) {
                	ViewTempletListBean.ViewTemplet templet = new ViewTempletListBean.ViewTemplet();
                	templet.setApi("aroundthegame.getaround");
                	Bundle data = new Bundle();
                	data.putParcelable("VIEWTEMPLET", templet);
                	data.putString("VIEWTEMPLET_PARAM_TITLE", "铃声");
                	ActivityUtils.next(GameAroundActivity.this, AGameRingListView.class, data);
                } else if ("壁纸".equals(items.get(position).getName())) {
                	ViewTempletListBean.ViewTemplet templet = new ViewTempletListBean.ViewTemplet();
                	templet.setApi("aroundthegame.getaround");
                	Bundle data = new Bundle();
                	data.putParcelable("VIEWTEMPLET", templet);
                	data.putString("VIEWTEMPLET_PARAM_TITLE", "壁纸");
                	ActivityUtils.next(GameAroundActivity.this, HeroWallActivity.class, data);
                } else if ("漫画".equals(items.get(position).getName())) {
                	gotoViewTemplet("239", "漫画", "comic");
                } else if ("贺卡".equals(items.get(position).getName())) {
            		// The URL is non-empty here because this entry is only added after
            		// shouldShowGreeting found a value.
            		gotoWebView("贺卡", show_greeting_card_url);
                } else if ("占卜".equals(items.get(position).getName())) {
            		gotoWebView("占卜",show_divi_url);
            	}
            }
        });
    }
    
    private void gotoViewTemplet(String id, String title, String paramId) {
    	// Loads the stored template for the id, replaces its API name and starts AlbumsActivity by
    	// class name, passing title and alias.
    	ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils.getViewTemplet(this, id);
        viewTemplet.setApi("supersubject.getheaderbyalias");
        Bundle data = new Bundle();
        data.putParcelable("VIEWTEMPLET", viewTemplet);
        data.putString("VIEWTEMPLET_PARAM_TITLE", title);
        data.putString("VIEWTEMPLET_PARAM_ID", paramId);
        ActivityUtils.next(GameAroundActivity.this, "com.evvenix.cf.ui.game.activity.AlbumsActivity", data);

    }
    
    private void gotoWebView(String title, String url) {
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putString("title", title);
		// The title and URL travel in the Bundle to the topic helper, which opens the external
		// page.
		AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 2, data);
	}

    private List<GameAroundModel> getGameAroundModel() {
        // Rebuilds the list and assigns it to items as a side effect, and the order of the adds
        // fixes each entry's position; with only the second switch on, there are five entries and
        // the last one is at position 4.
        items = new ArrayList<GameAroundModel>();
        items.add(new GameAroundModel(R.drawable.around_xiaoshuo, "小说"));
        items.add(new GameAroundModel(R.drawable.around_ring, "铃声"));
        items.add(new GameAroundModel(R.drawable.around_wall, "壁纸"));
        items.add(new GameAroundModel(R.drawable.around_comic, "漫画"));
        if (shouldShowGreeting()) {
        	items.add(new GameAroundModel(R.drawable.around_heka, "贺卡"));
        }
        
        if (shouldShowDivi()) {
            items.add(new GameAroundModel(R.drawable.around_zhanbu, "占卜"));
        }
        
        return items;
    }

    /**
     * 获取是否显示贺卡的ucm开关
     */
    private boolean shouldShowGreeting() {
        // Stores the URL in a field for the click handler while deciding visibility.
        show_greeting_card_url = UcmManager.getInstance().getConfig("f_gift_card_url");
        return !TextUtils.isEmpty(show_greeting_card_url);
    }

	private boolean shouldShowDivi() {
		// Works like shouldShowGreeting, but with its own key and field.
		show_divi_url = UcmManager.getInstance().getConfig("g_bamboo_url");
		return !TextUtils.isEmpty(show_divi_url);
	}

}
