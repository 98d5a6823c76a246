/*
 * Shows three item categories as a tab bar of text views above a view pager with one
 * EquipPagerFragment per category, plus a collapsible panel of filter and sort grids. currPage
 * ties it all together: onPageSelected updates it, highlights the matching tab, scrolls the tab
 * bar and closes the panel. A tap on a grid cell changes the current page's filter or sort choice,
 * then passes both choices to that page's fragment through updateList. onCreate builds the views,
 * then the per-page choice lists, then the tabs and fragments, and only then opens the panel for
 * page 0. The menu opens the favourites screen or the compare screen.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipFilterAdapter;
import com.evvenix.cf.ui.game.fragment.EquipPagerFragment;
import com.evvenix.custom.widget.GameFragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 武器查询-------（CF）
 * 
 */

public class EquipActivity extends BaseActivity {

	/**
	 * Only the filter and order grids of the current page are shown; both are rebuilt by
	 * showFilter each time it runs.
	 */
	private GridView mFilterGrid, mOrderGrid;
	private ViewPager mViewPager;
	// 屏幕宽度
	private int mScreenWidth = 0;
	private HorizontalScrollView column_scrollview;
	private LinearLayout menuLinerLayout;
	private RelativeLayout realColumnView;
	private int mItemWidth = 0;
	private int columnSelectIndex = 0;
	private RelativeLayout filter_rl;
	private LinearLayout filter_ll;
	private Button filiter_btn;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Parallel arrays: index i of filterOptions, orderOptions, mFilterList, mOrderList, textViews and
	 * fragments all belong to category i and are read through currPage.
	 */
	private String[] mEquipCategoryList = new String[] { "武器", "物品", "装备" };
	/**
	 * Comma-separated sub-categories per page. An empty entry means the page has no filter, and
	 * showFilter shows a toast instead.
	 */
	private String[] filterOptions = new String[] {
					"步枪,散弹枪,冲锋枪,狙击枪,机枪,手枪,投掷武器,近战武器",
					"挑战模式,道具包,道具", "" };

	private String[] orderOptions = new String[] { "CF点,GP点", "CF点,GP点", "" };
	/**
	 * Index of the selected page. It starts at 0 and only onPageSelected changes it.
	 */
	private int currPage = 0;
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Selected filter option per page. "" means none is chosen, and the string is passed as-is to
	 * updateList.
	 */
	private ArrayList<String> mFilterList = new ArrayList<String>();
	/**
	 * Selected sort option per page, with the same "" convention as mFilterList.
	 */
	private ArrayList<String> mOrderList = new ArrayList<String>();
	/**
	 * Toggles the filter for the current page: tapping the option already chosen resets it to "",
	 * any other tap chooses it. For example, on page 0 a tap at position 2 chooses "冲锋枪", and a
	 * second tap at position 2 clears it.
	 */
	private OnItemClickListener mFilterOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears the highlight on every visible cell first, so at most one cell stays marked.
			// Any exception here is ignored, and the toggle below still runs.
			try {
				for (int i = 0; i < mFilterGrid.getChildCount(); i++) {
					View cell = mFilterGrid.getChildAt(i);
					cell.findViewById(R.id.name).setSelected(false);
				}
			} catch (Exception e) {
				
			}

			// position indexes the same comma split that showFilter gave the adapter, so it maps
			// to the option text shown in the cell.
			if (mFilterList.get(currPage).equals(
					filterOptions[currPage].split(",")[position])) {
				mFilterList.set(currPage, "");
			} else {
				view.findViewById(R.id.name).setSelected(true);
				mFilterList.set(currPage, filterOptions[currPage].split(",")[position]);
			}
			((EquipPagerFragment) fragments.get(currPage)).updateList(mFilterList.get(currPage),mOrderList.get(currPage));
		}
	};
	/**
	 * Same toggle as the filter listener, applied to sort options. For example, on page 1 a tap at
	 * position 1 chooses "GP点".
	 */
	private OnItemClickListener mOrderOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				for (int i = 0; i < mOrderGrid.getChildCount(); i++) {
					View cell = mOrderGrid.getChildAt(i);
					cell.findViewById(R.id.name).setSelected(false);
				}
			} catch (Exception e) {
				
			}

			if (mOrderList.get(currPage).equals(orderOptions[currPage].split(",")[position])) {
				mOrderList.set(currPage, "");
			} else {
				view.findViewById(R.id.name).setSelected(true);
				mOrderList.set(currPage, orderOptions[currPage].split(",")[position]);
			}
			((EquipPagerFragment) fragments.get(currPage)).updateList(mFilterList.get(currPage),mOrderList.get(currPage));
		}
	};
	
	/**
	 * Returns the page index kept by onPageSelected, which is 0 until the first page change.
	 */
	public int getViewPagerIndex(){
		return currPage;
	}
	private void initView() {
		// Each tab is a quarter of this width.
		mScreenWidth = GlobalFunction.getWindowsWidth(this);
		column_scrollview = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		menuLinerLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(pageListener);
		filter_rl = (RelativeLayout) findViewById(R.id.filter_rl);
		filiter_btn = (Button) findViewById(R.id.filiter_btn);
		filter_ll = (LinearLayout) findViewById(R.id.equip_filter);
		mFilterGrid = (GridView) findViewById(R.id.equip_grid_filiter);
		mOrderGrid = (GridView) findViewById(R.id.equip_grid_order);
		// When the panel is open, a tap closes it and unmarks the button. When it is closed, a tap
		// calls showFilter, which reopens it with the current page's options.
		filiter_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filter_ll.getVisibility() == View.VISIBLE) {
					filter_ll.setVisibility(View.GONE);
					filiter_btn.setSelected(false);
				} else {
					showFilter();
				}
			}
		});

	}

	/**
	 * Passes the page's saved choice to each adapter along with the options, so a page reopened
	 * later gets back its earlier choice. The order grid is hidden when the page has no sort
	 * options. The panel visibility is left unchanged when only the toast is shown.
	 */
	private void showFilter() {
		if (!TextUtils.isEmpty(filterOptions[currPage])) {
			filter_ll.setVisibility(View.VISIBLE);
			String[] filter = filterOptions[currPage].split(",");
			EquipFilterAdapter filterAdapter = new EquipFilterAdapter(filter,
					this, mFilterList.get(currPage));
			mFilterGrid.setAdapter(filterAdapter);
			mFilterGrid.setOnItemClickListener(mFilterOnItemClickListener);
			filiter_btn.setSelected(true);
			
			if (!TextUtils.isEmpty(orderOptions[currPage])) {
				mOrderGrid.setVisibility(View.VISIBLE);
				String[] order = orderOptions[currPage].split(",");
				EquipFilterAdapter orderAdapter = new EquipFilterAdapter(order,
						this, mOrderList.get(currPage));
				mOrderGrid.setAdapter(orderAdapter);
				mOrderGrid.setOnItemClickListener(mOrderOnItemClickListener);

			} else {
				mOrderGrid.setVisibility(View.GONE);
			}
		} else {
			ToastUtil.showToast(this, "暂无子分类");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("武器查询");
		setContentView(R.layout.activity_equip);
		UiUtils.forceShowActionBarOverflowMenu(this);
		setActionBar();
		initView();
		// Fills mFilterList and mOrderList before showFilter and the click listeners call
		// get(currPage) on them.
		initFilterList();
		initCategoryList();
		// currPage is still 0 here, so the panel opens on start with page 0's filter and sort
		// options.
		showFilter();
		
		// Runs on the main thread after 500 ms. It always targets page 0, even if another page is
		// selected by then.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((EquipPagerFragment) fragments.get(0)).expandFirstItem();
			}
		}, 500);
	}

	/**
	 * Builds the tabs before the fragments. The tab at index i and the page at index i stand for
	 * the same category.
	 */
	public void initCategoryList() {
		InitTextView();
		initFragment();
	}
	/**
	 * Adds one "" per category (three in all), so both lists line up with the parallel arrays and
	 * start with nothing chosen.
	 */
	private void initFilterList(){

		for(int i = 0 ; i< mEquipCategoryList.length ; i++){
		mFilterList.add("");
		mOrderList.add("");
		}
	}

	/**
	 * Quarter of the display width, for example 1080 px gives 270. onPageSelected uses it as the
	 * scroll step, which matches one tab's width.
	 */
	public int getTextWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 4;
	}

	/**
	 * Builds one fixed-width tab per category. setTextColor runs after setTextAppearance, so the
	 * colour state list replaces the style's colour, and the selected state set here and in
	 * onPageSelected picks the colour.
	 */
	private void InitTextView() {
		for (int i = 0; i < mEquipCategoryList.length; i++) {
			final TextView textView = new TextView(this);
			textView.setText(mEquipCategoryList[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setBackgroundResource(R.drawable.global_horizontal_item_bg);
			textView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			textView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					mScreenWidth / 4, LayoutParams.MATCH_PARENT, 1));
			textView.setGravity(Gravity.CENTER);
			textViews.add(textView);
			menuLinerLayout.addView(textView);
			textView.setOnTouchListener(null);

			// Marks only the clicked tab and moves the pager to its child index. Tabs were added
			// in category order, so that index is also the page index.
			textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int childCount = menuLinerLayout.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View childAt = menuLinerLayout.getChildAt(i);
						if (childAt != v) {
							childAt.setSelected(false);
						} else {
							childAt.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});

			// Marks the first tab to match the pager's starting page 0.
			if (i == 0) {
				textView.setSelected(true);
			}

		}

	}

	/**
	 * Each fragment gets the category name under "type1" and its index under "position". The
	 * listeners cast these entries to EquipPagerFragment, so the list must hold only that type.
	 */
	private void initFragment() {
		fragments.clear();
		int count = mEquipCategoryList.length;
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("type1", mEquipCategoryList[i]);
			data.putInt("position", i);
			EquipPagerFragment fragment = new EquipPagerFragment();
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		GameFragmentPagerAdapter pagerAdapter = new GameFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// The limit equals the page count (3), so every page's fragment stays alive while the user
		// pages between them.
		mViewPager.setOffscreenPageLimit(count);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(pageListener);

	}

	/**
	 * lastPage is saved before currPage changes, so the scroll direction can be chosen. For
	 * example, going from 0 to 1 scrolls the tab bar right by getTextWidth(). The panel is closed
	 * on every page change, so it never shows a previous page's options.
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			int lastPage = currPage;
			currPage = position;
			mViewPager.setCurrentItem(currPage);
			// Page 2 has empty filter and sort strings, so its filter button area is hidden.
			if (position==2) {
				filter_rl.setVisibility(View.GONE);
			} else {
				filter_rl.setVisibility(View.VISIBLE);
			}
			if (filter_ll.getVisibility() == View.VISIBLE) {
				filter_ll.setVisibility(View.GONE);
				findViewById(R.id.filiter_btn).setSelected(false);
			}
			// scroll the tab bar in the direction of the page change
			if (position > lastPage) {
				int width = getTextWidth();
				column_scrollview.smoothScrollBy(width, 0);
			} else if (position < lastPage) {
				int width = getTextWidth();
				column_scrollview.smoothScrollBy(-width, 0);
			}
			for (int i = 0; i < textViews.size(); i++) {
				if (position != i) {
					textViews.get(i).setSelected(false);
				} else {
					textViews.get(i).setSelected(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_equip, menu);
		return true;
	}
	/**
	 * For the overflow menu's MenuBuilder, calls setOptionalIconsVisible(true) by reflection so
	 * menu items show their icons. If the call fails, the exception is ignored and the menu opens
	 * without icons.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}
	/**
	 * The favourites and compare items break to the super call, so its result is returned. The
	 * compare item sends "cattype" = "equip", which EquipCompareActivity.getExtraInfo reads. Home
	 * goes back and returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_fav:
			ActivityUtils.next(this, CollectionActivity.class);
			break;
		case R.id.menu_compare:
			Bundle extras = new Bundle();
			extras.putString("cattype", "equip");
			ActivityUtils.next(this, EquipCompareActivity.class, extras);
			break;
		case android.R.id.home:
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
