/*
 * Lets the user pick equipment from eight category tabs and save the picks. onCreate builds one
 * tab label and one XListView per category. It fills each list from EquipmentDbHelper by category
 * name and page number, and gives each tab an EquipAdapter over that tab's row list in listItems.
 * Tapping a row flips its "is_selected" flag and updates the counter in the first action-bar item,
 * and pulling to load more raises the visible tab's page number and reloads it. The finish item
 * hands all row lists to CollectionDbHelper on a background task, then returns the selected count
 * as the "count" extra with RESULT_OK.
 */
package com.evvenix.cf.ui.game.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipListAdapter;
import com.evvenix.cf.ui.game.dbhelper.CollectionDbHelper;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.cf.widget.XListView.IXListViewListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionChooser extends BaseActivity implements IXListViewListener {

	private View mView;
	private EquipmentDbHelper mDbHelper;
	/**
	 * Each name is both a tab label and the type filter for the query, and its index is the tab
	 * index shared by pageNum, listItems, listViews and equipAdapterList.
	 */
	private String[] tabList = { "步枪", "散弹枪", "冲锋枪", "狙击枪", "机枪", "手枪",
			"投掷武器", "近战武器" };
	private LinearLayout menuLinerLayout;
	private ViewPager mPager;
	private EquipAdapter equipAdapter;

	private List<View> listViews;
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private HorizontalScrollView column_scrollview;
	/**
	 * Index of the visible tab, set in onPageSelected; GetLoadMoreDataTask reads it when
	 * constructed to choose which tab to extend.
	 */
	private int currPage = 0;
	public ArrayList<Map<String, Object>> equiplist = new ArrayList<Map<String, Object>>();
	/**
	 * Page number per tab, seeded with 1 by InitTextView and passed to the query; a value above 1
	 * makes getEquipDataFromDb carry selection flags over.
	 */
	private ArrayList<Integer> pageNum = new ArrayList<Integer>();
	private ArrayList<Boolean> pageVist = new ArrayList<Boolean>();
	/**
	 * One mutable row list per tab; the tab's EquipAdapter holds this same list object, so
	 * clearing and refilling it in getEquipDataFromDb changes what the adapter shows once
	 * notified.
	 */
	private ArrayList<List<Map<String, Object>>> listItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Count of selected rows across all tabs, shown in the menu and returned as "count".
	 */
	private int selectedCount;
	private LoadingProgressUtil loadingProgress;
	private ArrayList<EquipAdapter> equipAdapterList;
	/**
	 * Set in onCreateOptionsMenu and null before that, which is why setSelectCount checks it.
	 */
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getLayoutInflater().inflate(R.layout.collection_equip_choose_page, null);
		setContentView(mView);
		mDbHelper = new EquipmentDbHelper(this);
		mDbHelper.open();
		this.setTitle("选择枪械");

		// init() must run before loadDataFromDb so every tab has a row list. mPager and
		// equipAdapterList must also be set first, because loadDataFromDb uses both.
		init();
		column_scrollview = (HorizontalScrollView) mView.findViewById(R.id.horizonMenu);
		mPager = (ViewPager) mView.findViewById(R.id.equip_vPager);
		equipAdapterList = new ArrayList<CollectionChooser.EquipAdapter>();
		loadingProgress = new LoadingProgressUtil(this);
		selectedCount = 0;

		setActionBar();
		loadDataFromDb();
	}

	public void init() {
		for (int i = 0; i < tabList.length; i++) {

			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			listItems.add(listItem);
		}

	}

	/**
	 * InitTextView must run before the loop because it seeds pageNum, which getEquipDataFromDb
	 * reads, and InitViewPager creates the listViews that setUpList casts to XListView.
	 */
	private void loadDataFromDb() {
		if (tabList.length > 0) {
			InitTextView();
			InitViewPager();
			for (int i = 0; i < listViews.size(); i++) {
				getEquipDataFromDb(i);
				setUpList(i);
			}
		}
	}

	/**
	 * Binds tab num's XListView to a new adapter over listItems.get(num), allowing
	 * pull-to-load-more but not pull-to-refresh, and removes the header view.
	 */
	private void setUpList(final int num) {
		XListView xListView = (XListView) listViews.get(num);
		// Adapters are appended in tab order, so an equipAdapterList index equals its tab index. That
		// holds only if setUpList runs once per tab, in order.
		equipAdapter = new EquipAdapter(this, listItems.get(num));
		equipAdapterList.add(equipAdapter);
		xListView.setAdapter(equipAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.removeHeaderView(xListView.getmHeaderView());
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are toggled by position; every row built by getEquipDataFromDb has the
				// flag, so the Boolean cast has a value. E.g. tapping an unselected row moves the
				// count from 2 to 3 and shows "（3）", and tapping it again returns it to 2; the
				// else branch keeps the count from going below zero.
				if ((Boolean) listItems.get(num).get(position).get("is_selected")) {
					listItems.get(num).get(position).put("is_selected", false);
					if (selectedCount > 0) {
						selectedCount--;
					} else {
						selectedCount = 0;
					}
				} else {
					listItems.get(num).get(position).put("is_selected", true);
					selectedCount++;
				}
				equipAdapterList.get(num).notifyDataSetChanged();
				setSelectCount(selectedCount);
			}
		});
	}

	/**
	 * Puts the count in full-width parentheses as the first menu item's title, e.g. 3 becomes
	 * "（3）".
	 */
	protected void setSelectCount(int selectedCount) {
		if (menu != null) {
			menu.getItem(0).setTitle("（" + selectedCount + "）");
		}
	}

	/**
	 * Builds one clickable label per category in the header strip; only the first gets the
	 * selected background and state, and each tab's page number starts at 1.
	 */
	private void InitTextView() {

		menuLinerLayout = (LinearLayout) mView.findViewById(R.id.linearLayoutMenu);
		for (int i = 0; i < tabList.length; i++) {

			TextView tv = new TextView(this);
			tv.setText(tabList[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Each label is a quarter of the screen wide, so about four fit on screen and the
			// eight labels scroll horizontally.
			LayoutParams lp = new LayoutParams(getTextWidth(), LayoutParams.MATCH_PARENT, 1);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			textViews.add(tv);
			menuLinerLayout.addView(tv);
			tv.setOnClickListener(new MyOnClickListener(i));

			boolean isFirst = false;
			if (i == 0) {
				tv.setBackgroundResource(R.drawable.buttona);
				isFirst = true;
			}

			pageVist.add(isFirst);
			pageNum.add(1);
			if (i == 0) {
				tv.setSelected(true);
			}

		}
	}

	/**
	 * Creates one XListView per category and gives the list to ViewPagerAdapter, so page and tab
	 * indexes match.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		for (int i = 0; i < tabList.length; i++) {
			XListView listView = new XListView(this);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listView.setCacheColorHint(0);
			listViews.add(listView);
		}
		mPager.setAdapter(new ViewPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * A quarter of the screen width in pixels, e.g. a 1080 px wide display gives 270 px per label.
	 */
	public int getTextWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels / 4;
		return width;
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}



		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}


		/**
		 * Scrolls the label strip by one label width toward the new page, whatever the distance:
		 * going from page 1 to page 4 still moves it by one width. Then only the selected label
		 * keeps the selected state and background.
		 */
		public void onPageSelected(int position) {
			if (position > currPage) {
				int tv_width = getTextWidth();
				column_scrollview.smoothScrollBy(tv_width, 0);
			} else if (position < currPage) {

				int tv_width = getTextWidth();
				column_scrollview.smoothScrollBy(-tv_width, 0);
			}
			currPage = position;
			for (int i = 0; i < textViews.size(); i++) {
				if (position != i) {
					textViews.get(i).setSelected(false);
					textViews.get(i).setBackgroundResource(R.drawable.buttonb);
				} else {
					textViews.get(i).setSelected(true);
					textViews.get(i).setBackgroundResource(R.drawable.buttona);
				}
			}
		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {


			// Marks only the tapped label as selected and turns the pager to its index; when the
			// page actually changes, onPageSelected then redraws backgrounds and scrolls the
			// strip.
			for (int i = 0; i < menuLinerLayout.getChildCount(); i++) {

				View view = menuLinerLayout.getChildAt(i);

				if (view != v) {
					view.setSelected(false);
				} else {
					view.setSelected(true);
					mPager.setCurrentItem(i);
				}

			}

		}
	}

	/**
	 * Stops the spinners on the given page.
	 */
	private void onLoad(int page) {

		// Besides stopping both spinners, stamps the list's refresh time with "刚刚".
		if (listViews.get(page) != null) {
			((XListView) listViews.get(page)).stopRefresh();
			((XListView) listViews.get(page)).stopLoadMore();
			((XListView) listViews.get(page)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The new task captures currPage and that tab's page number as it is constructed here, so
		// it extends the tab visible at the moment of the pull.
		new GetLoadMoreDataTask().execute();

	}

	private class GetLoadMoreDataTask extends AsyncRunnable<Void, Void, Void> {

		/**
		 * These initializers run on the UI thread when onLoadMore constructs the task.
		 */
		private int page = currPage;
		private int oldPageNum = pageNum.get(page);

		@Override
		protected void onPreExecute() {
			// The page is raised before the reload so the query asks for the next page, e.g. page
			// 1 becomes 2.
			pageNum.set(page, oldPageNum + 1);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No background work is done; the reload waits for onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// the list shown changes on the UI thread, with its adapter told at once
			getEquipDataFromDb(page);
			equipAdapterList.get(page).notifyDataSetChanged();
			onLoad(page);
		}

	}

	/**
	 * Replaces all rows of tab currPage with the result of one query for its category and current
	 * page number; the parameter hides the currPage field.
	 */
	public void getEquipDataFromDb(int currPage) {

		List<Map<String, Object>> mList = listItems.get(currPage);

		String currType = tabList[currPage];

		// keep the selection state of the rows already shown when loading the next page
		ArrayList<Boolean> selectedStatus = null;
		// Only pages above 1 have flags worth keeping; on page 1 selectedStatus stays null and is
		// never read, since the same check guards its use below.
		if (pageNum.get(currPage) > 1) {
			selectedStatus = getSelectedStatus(mList);
		}
		mList.clear();

		Cursor c = null;
		// Reopens the helper if it has been closed since onCreate.
		if (!mDbHelper.isOpen()) {
			mDbHelper.open();
		}
		c = EquipmentDbHelper.getCursorFilterEquipmentAll(currType, pageNum.get(currPage));

		// If the query returns null, the tab's list is left empty.
		if (c != null) {
			int cursorCount = 0;
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));

				String picUrl = c.getString(c.getColumnIndex("pic"));
				String type = c.getString(c.getColumnIndex("type1"));
				String detailType = c.getString(c.getColumnIndex("type2"));
				String capacity = c.getString(c.getColumnIndex("capacity"));
				String price = c.getString(c.getColumnIndex("price"));
				String desc = c.getString(c.getColumnIndex("desc"));
				String power_index = c.getString(c.getColumnIndex("power_index"));
				String accurate_index = c.getString(c.getColumnIndex("accurate_index"));
				String speed_index = c.getString(c.getColumnIndex("speed_index"));
				String recoil_index = c.getString(c.getColumnIndex("recoil_index"));
				String weight_index = c.getString(c.getColumnIndex("weight_index"));
				String distance_index = c.getString(c.getColumnIndex("distance_index"));
				String range_index = c.getString(c.getColumnIndex("range_index"));
				String damage = c.getString(c.getColumnIndex("damage"));
				String feature = c.getString(c.getColumnIndex("feature"));
				String memo = c.getString(c.getColumnIndex("memo"));
				String is_new = c.getString(c.getColumnIndex("is_new"));

				Map<String, Object> equip = new HashMap<String, Object>();
				equip.put("id", id);
				equip.put("name", name);
				equip.put("pic", picUrl);
				equip.put("type1", type);
				equip.put("type2", detailType);
				equip.put("capacity", capacity);
				equip.put("price", price);
				equip.put("desc", desc);
				equip.put("power_index", power_index);
				equip.put("accurate_index", accurate_index);
				equip.put("speed_index", speed_index);
				equip.put("recoil_index", recoil_index);
				equip.put("weight_index", weight_index);
				equip.put("distance_index", distance_index);
				equip.put("range_index", range_index);
				equip.put("damage", damage);
				equip.put("feature", feature);
				equip.put("memo", memo);
				equip.put("is_new", is_new);
				// Old and new rows are matched only by position, not by id. E.g. with 10 rows
				// shown and row 3 selected, a 20-row reload keeps row 3 selected and leaves rows
				// 10 to 19 unselected.
				if (pageNum.get(currPage) > 1) {
					if (cursorCount < selectedStatus.size()) {
						equip.put("is_selected", selectedStatus.get(cursorCount));
						cursorCount++;
					} else {
						equip.put("is_selected", false);
					}
				} else {
					equip.put("is_selected", false);
				}

				mList.add(equip);
			}
			c.close();
		}

	}

	/**
	 * Copies the flags in row order, counting a missing flag as false.
	 */
	private ArrayList<Boolean> getSelectedStatus(List<Map<String, Object>> list) {
		ArrayList<Boolean> selectedStatus = new ArrayList<Boolean>();
		for (Map<String, Object> map : list) {
			selectedStatus.add(map.get("is_selected") == null ? false : (Boolean) map.get("is_selected"));
		}
		return selectedStatus;
	}

	/**
	 * Renders one row per map in the tab's shared list; getItemId returns 0 for every position.
	 */
	private class EquipAdapter extends BaseAdapter {

		private List<Map<String, Object>> mlist;
		private Context mContext;

		public EquipAdapter(Context context, List<Map<String, Object>> list) {

			mlist = list;
			mContext = context;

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View contentView = null;

			if (mlist.size() > position) {
				final Map<String, Object> equip = mlist.get(position);
				if (equip == null) {
					return null;
				}

				// A fresh row view is inflated on every call; convertView is not reused.
				contentView = LayoutInflater.from(mContext).inflate(R.layout.equip_choose_item, null);

				ImageView equipIcon = (ImageView) contentView.findViewById(R.id.equip_iv);
				TextView capacityTv = (TextView) contentView.findViewById(R.id.capacity);
				TextView nameTv = (TextView) contentView.findViewById(R.id.name);
				TextView priceTv = (TextView) contentView.findViewById(R.id.price);

				View choose_hit = contentView.findViewById(R.id.choose_hit);

				// A missing field makes toString throw; the exception is logged and the partly
				// filled row is still returned.
				try {

					priceTv.setText(equip.get("price").toString());
					// An empty capacity hides the whole capacity block, and an is_new value of "1"
					// shows the new badge.
					if (!equip.get("capacity").toString().equals("")) {

						capacityTv.setText(equip.get("capacity").toString());

					} else {
						contentView.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
					}
					if (equip.get("is_new").toString().equals("1")) {
						contentView.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
					}
					nameTv.setText(equip.get("name").toString());

					if (equip.get("pic") != null && !equip.get("pic").equals("")) {
						EquipListAdapter.loadImageFromAsset(equip.get("pic").toString(), equipIcon, "equipment/pic/");
					}
					// choose_hit is the mark that shows a row is selected.
					if ((Boolean) equip.get("is_selected")) {
						choose_hit.setVisibility(View.VISIBLE);
					} else {
						choose_hit.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					Log.d("数据错误", "有空字符串");
				}

			}
			return contentView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbar_menu_equip_chooser, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(this);
			break;

		// Shows a progress dialog and passes every tab's row list, with its is_selected flags, to
		// the save task.
		case R.id.menu_finish: {
			loadingProgress.show("保存中...");
			SaveChosenToDbTask saveChosenToDbTask = new SaveChosenToDbTask();
			saveChosenToDbTask.execute(listItems);
			break;
		}
		default:
			break;
		}
		// Both handled items still pass through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private class SaveChosenToDbTask extends AsyncTask<ArrayList<List<Map<String, Object>>>, Void, Void> {

		@Override
		protected Void doInBackground(ArrayList<List<Map<String, Object>>>... params) {
			// The collection helper is created and closed on the background thread within this one
			// call.
			CollectionDbHelper dbHelper = new CollectionDbHelper(CollectionChooser.this);
			dbHelper.insertAll(params[0]);
			dbHelper.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After the save, returns the cross-tab selected count, hides the progress dialog and
			// closes the screen.
			Intent intent = new Intent();
			intent.putExtra("count", selectedCount);
			setResult(RESULT_OK, intent);
			loadingProgress.hide();
			finish();
			super.onPostExecute(result);
		}

	}

}
