/*
 * Shows a five-tab rank guide: a row of tab labels inside a horizontal scroll view sits above a
 * ViewPager whose pages are list views. Each page is filled with RankBean rows read from
 * HeroDbHelper for that tab's name. onCreate finds the views and calls LoadDataFromDb, which makes
 * one empty list per tab, builds the labels and the pages, and then loads each page's data and
 * attaches an adapter. Labels, pages and data lists are matched by index, so tabList, textViews,
 * listViews and listItems must keep the same length and order. A tab tap selects a page, and the
 * page listener restyles the labels and scrolls the strip.
 */
package com.evvenix.cf.ui.game.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.RankBean;
import com.evvenix.cf.ui.game.dbhelper.HeroDbHelper;
import com.evvenix.cf.widget.XListView;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GameRankIntroActivity extends BaseActivity {

	/**
	 * Asset folder for rank pictures; only the file name of each RankBean picture path is appended
	 * to it.
	 */
	private static String picFolder = "hero/pic/";

	private ViewPager mPager;
	private HorizontalScrollView column_scrollview;// 滚动TAB

	// 存放切换Tab
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	/**
	 * Tab names double as the query keys passed to HeroDbHelper.getRankAll, and their count sets
	 * how many labels, pages and data lists are built.
	 */
	private String[] tabList = { "士兵", "士官", "尉官", "校官", "将帅" };
	private List<View> listViews = new ArrayList<View>(); // Tab页面列表

	// 各Tab是否为初始选中
	private ArrayList<Boolean> pageVist = new ArrayList<Boolean>();

	// 当前tab
	private int currPage = 0;

	/**
	 * One RankBean list per tab, indexed like tabList; getRankDataFromDb fills these lists in
	 * place and each adapter holds the same list object.
	 */
	private ArrayList<List<RankBean>> listItems = new ArrayList<List<RankBean>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_rank_intro);
		((View) findViewById(R.id.banner_back).getParent()).setVisibility(View.GONE);
		setTitle("军衔等级介绍");
		setActionBar();
		column_scrollview = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		mPager = (ViewPager) findViewById(R.id.intro_vPager);
		LoadDataFromDb();
	}

	protected void LoadDataFromDb() {
		init(); // 初始化rank信息
		// An empty tabList skips building labels and pages entirely.
		if (tabList.length != 0) {
			InitTextView(); // 导航栏
			InitViewPager(); // 内容区
			// Loops over listViews, which has one entry per tab after InitViewPager; each tab's
			// data is loaded before setUpList wraps its list in an adapter.
			for (int i = 0; i < listViews.size(); i++) {
				getRankDataFromDb(i);
				setUpList(i);
			}
		}
	}

	private void InitTextView() {
		// Clearing first lets the strip be rebuilt without duplicating labels or stale selection
		// flags.
		textViews.clear();
		pageVist.clear();
		LinearLayout linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		linearLayoutMenu.removeAllViews();

		for (int i = 0; i < tabList.length; i++) {
			TextView textView = new TextView(GameRankIntroActivity.this);
			textView.setText(tabList[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setTextColor(getResources().getColor(
					R.color.tv_gray_adadac));
			// Each label asks for getTextWidth, a quarter of the screen, so five tabs are wider
			// than the screen and the strip scrolls: on a 1080-pixel display each label is 270
			// pixels, 1350 in total.
			textView.setLayoutParams(new LinearLayout.LayoutParams(getTextWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			textView.setGravity(Gravity.CENTER);
			textViews.add(textView);
			linearLayoutMenu.addView(textView);

			// Each listener captures its own index, so tapping label i moves the pager to page i.
			View.OnClickListener onClickListener = new MyOnClickListener(i);
			textView.setOnClickListener(onClickListener);

			// Only the first label starts with the selected background and a true flag; its text
			// colour stays gray until onPageSelected restyles it.
			boolean isFirst = false;
			if (i == 0) {
				textView.setBackgroundResource(R.drawable.buttona);
				isFirst = true;
			}

			pageVist.add(isFirst);
		}
	}

	/**
	 * 获取tab宽度
	 * 
	 * @return
	 */
	public int getTextWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so any remainder pixels are dropped.
		return dm.widthPixels / 4;
	}

	/**
	 * 内容滚动
	 */
	private void InitViewPager() {
		// 初始化listView列表
		listViews.clear();
		// One XListView page per tab in tabList order, so page index equals tab index.
		for (int i = 0; i < tabList.length; i++) {
			// 创建ListView，ListView添加到listViews数组中
			XListView xListView = new XListView(GameRankIntroActivity.this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			xListView.setLayoutParams(layoutParams);
			xListView.setCacheColorHint(0);// 设置拖动Item项时的背景色为透明

			listViews.add(xListView);
		}

		// viewpager适配器
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(listViews);
		mPager.setAdapter(viewPagerAdapter);
		mPager.setCurrentItem(0);
		// This listener is what keeps label styles and the strip's scroll position in step with
		// swipes and taps.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setUpList(int position) {
		XListView listView = (XListView) listViews.get(position);

		GameRankAdapter adapter = new GameRankAdapter(
				GameRankIntroActivity.this, listItems.get(position));
		listView.setAdapter(adapter);

		// 关闭上拉加载和下拉刷新
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The header view is also removed, so the list shows only rank rows.
		listView.removeHeaderView(listView.getmHeaderView());
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	public void init() {
		// Appends one empty list per tab; getRankDataFromDb and setUpList index into listItems by
		// tab, so this must run before them.
		for (int i = 0; i < tabList.length; i++) {
			ArrayList<RankBean> listItem = new ArrayList<RankBean>();
			listItems.add(listItem);
		}
	}

	/**
	 * 获取数据
	 */
	public void getRankDataFromDb(int position) {
		// The tab name is the lookup key, and the result is appended to that tab's list rather
		// than replacing it.
		List<RankBean> rankBean = HeroDbHelper.getRankAll(tabList[position]);
		listItems.get(position).addAll(rankBean);
	}

	/**
	 * 导航栏监听器
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int i) {
			// The strip moves by exactly one label width toward the new page, whatever the
			// distance: going from page 1 to page 3 scrolls right by one width, not two.
			if (i > currPage) {
				int width = getTextWidth();
				column_scrollview.smoothScrollBy(width, 0);
			} else if (i < currPage) {
				int width = getTextWidth();
				column_scrollview.smoothScrollBy(-width, 0);
			}
			// currPage holds the previously selected page during the comparison above, so it is
			// updated only afterwards.
			currPage = i;
			// The selected label gets the buttona background and red text; every other label gets
			// buttonb and gray.
			for (int j = 0; j < textViews.size(); j++) {
				if (i != j) {
					textViews.get(j).setBackgroundResource(R.drawable.buttonb);
					textViews.get(j).setTextColor(
							getResources().getColor(R.color.tv_gray_adadac));
				} else {
					textViews.get(j).setBackgroundResource(R.drawable.buttona);
					textViews.get(j).setTextColor(
							getResources().getColor(R.color.tv_red_ce5751));
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.d("k", "onPageScrollStateChanged - " + arg0);
		}
	}

	private class GameRankAdapter extends BaseAdapter {

		private List<RankBean> mlist;
		private Context mContext;

		public GameRankAdapter(Context mContext, List<RankBean> list) {
			this.mlist = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Out-of-range positions and null beans return a null view instead of a row.
			if (mlist.size() <= position) {
				convertView = null;
			} else {
				RankBean rankBean = mlist.get(position);
				if (rankBean == null) {
					convertView = null;
				} else {
					// A new row is inflated on every call; convertView is not reused.
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.rank_item, null);
					ImageView iv_rankContent = (ImageView) convertView
							.findViewById(R.id.rank_iv);
					TextView tv_rankContent = (TextView) convertView
							.findViewById(R.id.level);
					TextView tv_rankXp = (TextView) convertView
							.findViewById(R.id.xp);
					// An empty level leaves the text view with its layout default.
					if (!TextUtils.isEmpty(rankBean.getLevel())) {
						tv_rankContent.setText(rankBean.getLevel());
					}
					// Failures while loading the picture or setting XP are caught and logged, so
					// the row is still returned partly filled.
					try {
						if (!TextUtils.isEmpty(rankBean.getPic())) {
							String picPath = rankBean.getPic();
							loadImageFromAsset(picPath, iv_rankContent, picFolder);
						}
						tv_rankXp.setText(rankBean.getXp());

					} catch (Exception e) {
						Log.d("数据错误", "有空字符串");
					}
				}
			}
			return convertView;
		}

		/**
		 * 从asset中加载图片
		 * 
		 * @param picPath 图片路径，只取最后一段文件名
		 * @param imageView
		 * @param folder asset中的目录
		 */
		public void loadImageFromAsset(String picPath, ImageView imageView,
				String folder) {
			// Keeps only the part after the last slash: 'a/b/c.png' becomes 'c.png', and with no
			// slash lastIndexOf gives -1 so the whole path is kept. Any exception or out-of-memory
			// error is dropped, leaving the image view unchanged.
			try {
				String picName = picPath.substring(
						picPath.lastIndexOf("/") + 1, picPath.length());
				InputStream is = GameApplication.mContext.getAssets().open(
						folder + picName);
				Drawable drawable = Drawable.createFromStream(is, null);
				is.close();
				imageView.setImageDrawable(drawable);
			} catch (Exception | OutOfMemoryError e) {
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button goes back through ActivityUtils.goBack; other items fall through to
		// BaseActivity.
		switch (item.getItemId()) {
		case android.R.id.home:
			// 返回
			ActivityUtils.goBack(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
