/*
 * Shows a tabbed screen where a horizontal menu strip and a ViewPager of XListViews stay in step.
 * The first three tabs list equipment rows read page by page from a local EquipDatabase. The last
 * tab lists articles fetched through ApiClient and cached in InfoDatabase. onActivityCreated
 * builds the per-tab lists and opens the databases, then a delayed handler message runs loadPages,
 * which builds the menu and pager and fills every tab. Per-tab state lives in parallel lists
 * indexed by tab, while currentPage and the shared infoData list decide which tab and which
 * article rows the loading tasks act on.
 */
package com.evvenix.cf.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ImageLoader;
import com.evvenix.base.NavigationUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.EquipCompareActivity;
import com.evvenix.cf.activity.InfoDetailActivity;
import com.evvenix.cf.common.EquipDatabase;
import com.evvenix.cf.common.InfoDatabase;
import com.evvenix.cf.common.InfoListAdapter;
import com.evvenix.cf.common.ListImageAdapter;
import com.evvenix.cf.common.PagerViewAdapter;
import com.evvenix.model.EquipmentModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.AsyncTaskBase;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EquipEvaluationFragment extends BaseFragment implements XListView.XListViewListener {

	/**
	 * One entry per tab. Its length sets how many menu items, list views and per-tab list entries
	 * are built, and its last index is always the article tab. The titles of tabs 0 and 1 are also
	 * passed to EquipDatabase.queryByType as the type to match.
	 */
	private String[] menuTitles = new String[] { "步枪", "狙击枪", "其他装备", "测试文章" };
	private ViewPager pager;
	private HorizontalScrollView menuScroll;
	private ArrayList<TextView> menuItems = new ArrayList<TextView>();

	/**
	 * Index of the tab the pager last selected. onPageSelected updates it, and selection,
	 * load-more and finishLoading all act on this tab.
	 */
	private int currentPage = 0;
	/**
	 * Category key sent with every article request and cache query, and passed on to the compare
	 * and detail screens.
	 */
	private String catType = "assess";
	/**
	 * Per-tab page counters, all starting at 1 in buildMenu. LocalLoadTask advances an equipment
	 * tab's counter before re-querying, and the article tasks advance or reset the last tab's
	 * counter.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	/**
	 * Per-tab flag that starts true only for tab 0. The article tab's flag turns true after its
	 * first network refresh, so later visits do not refetch.
	 */
	private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
	/**
	 * Per-tab selected row. toggleSelection keeps at most one entry here, and isSelected compares
	 * that entry with each row position.
	 */
	private ArrayList<List<Integer>> selectedPositions = new ArrayList<List<Integer>>();

	/**
	 * Pager pages in tab order: index i holds tab i's XListView, created in buildPager.
	 */
	private List<View> listViews;
	/**
	 * Backing data of each equipment tab's adapter. loadEquipPage clears and refills the same list
	 * object, so the adapter keeps seeing it.
	 */
	private ArrayList<List<Map<String, Object>>> equipLists = new ArrayList<List<Map<String, Object>>>();
	private ArrayList<List<Map<String, Object>>> infoLists = new ArrayList<List<Map<String, Object>>>();
	private ArrayList<Boolean> menuSelected = new ArrayList<Boolean>();

	/**
	 * Filled in setupEquipList in tab order 0, 1, 2, so get(currentPage) finds the adapter for any
	 * equipment tab.
	 */
	private ArrayList<EquipListAdapter> equipAdapters = new ArrayList<EquipListAdapter>();
	private InfoListAdapter infoAdapter;

	private EquipDatabase equipDb;
	private InfoDatabase infoDb;
	/**
	 * Ids of opened articles, filled from infoDb and by markRead, and handed to each
	 * InfoListAdapter.
	 */
	private Set<String> readIds = new HashSet<String>();

	/**
	 * Static, so the image cache is shared by every instance of this fragment and by both kinds of
	 * list adapter.
	 */
	public static ImageLoader imageCache = new ImageLoader();
	/**
	 * Subfolder passed to the image loader along with each equipment picture URL.
	 */
	private static String picPath = "equipment/pic/";

	private static boolean horizontalScrollEnabled = true;
	private LoadingDialog loadingDialog;

	/**
	 * rootView is set before delegating, and the view returned is whatever BaseFragment's
	 * onCreateView gives back. Later code finds all its children through rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.equip_eval_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Order matters here. initLists must create the per-tab lists, and initDatabases must open
	 * infoDb, before loadPages reads them. loadPages therefore runs from a message posted 300 ms
	 * later, after all of these steps. pager and menuScroll are looked up here because buildPager
	 * and the page listener use them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCatTypeTitle();
		initLists();
		rootView.findViewById(R.id.compare).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The compare screen receives the same category key that the article requests use.
				bundle.putString("cattype", catType);
				NavigationUtil.startActivity(activity, EquipCompareActivity.class, bundle);
			}
		});

		menuScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizonMenu);
		pager = (ViewPager) rootView.findViewById(R.id.equip_vPager);
		prepareContent();
		initDatabases();
		handler.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Any message runs loadPages. Only the message sent from onActivityCreated reaches this
	 * handler before setupInfoList replaces it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadPages();
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reapplies the sliding-menu swipe state chosen in onPageSelected each time the fragment
		// becomes visible.
		if (!hidden) {
			activity.getSlidingMenu().setSlideEnabled(horizontalScrollEnabled, false);
		}
	}

	/**
	 * Builds the menu strip and pager, then fills the tabs in index order. Every tab before the
	 * last gets an equipment query and its own adapter, and the last tab gets cached articles.
	 * With four titles, tabs 0 to 2 call loadEquipPage then setupEquipList, and tab 3 calls
	 * loadInfoList.
	 */
	protected void loadPages() {
		if (menuTitles.length > 0) {
			buildMenu();
			buildPager();

			for (int i = 0; i < listViews.size(); i++) {
				if (i < listViews.size() - 1) {
					loadEquipPage(i);
					setupEquipList(i);
				} else {
					loadInfoList();
				}
			}

		}
		new EquipmentLoadTask().execute();
	}

	/**
	 * Cached articles are read into infoData and read ids are loaded before the adapter is
	 * created, so the first draw already shows them. The network refresh comes later, when
	 * scrolling first settles on this tab.
	 */
	private void loadInfoList() {
		loadInfoFromDb();
		infoDb.loadReadIds(readIds);
		setupInfoList(menuTitles.length - 1);

	}

	/**
	 * Must run before loadPages, which reads readIds through infoDb. The cursor queries in
	 * loadEquipPage and loadInfoFromDb also run only after these open calls.
	 */
	private void initDatabases() {
		Log.d("InfoDb", "set up databases");
		equipDb = new EquipDatabase(activity);
		equipDb.open();
		infoDb = new InfoDatabase(activity);
		infoDb.open();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only equipDb is closed here. onResume reopens it if it is closed, while infoDb stays open.
		equipDb.close();
	}

	private void setCatTypeTitle() {
		TextView catTypeTitle = (TextView) rootView.findViewById(R.id.cattype);
		catTypeTitle.setText("武器测评");
	}

	private class EquipmentLoadTask extends AsyncTaskBase<Void, Void, Void> {

		private EquipmentModel equipment;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			NavigationUtil.getNetworkType().equals("wifi");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (equipment != null) {
				equipment.getData();
			}
		}
	}

	/**
	 * Wires tab pageNumber's list to a new EquipListAdapter over equipLists.get(pageNumber), with
	 * load-more on and pull-to-refresh off. The header view is removed, so click positions index
	 * the data directly.
	 */
	private void setupEquipList(int pageNumber) {
		XListView lView = (XListView) listViews.get(pageNumber);
		EquipListAdapter equipAdapter = new EquipListAdapter(activity, lView, equipLists.get(pageNumber), imageCache, pageNumber);
		equipAdapters.add(equipAdapter);
		lView.setAdapter(equipAdapter);
		lView.setPullLoadEnable(true);
		lView.setPullRefreshEnable(false);
		lView.removeHeaderView(lView.getHeaderView());
		lView.setXListViewListener(this);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Log.d("TEST", "onItemClick");
				// The list comes from currentPage, as do the selection lists that toggleSelection
				// changes.
				XListView lView = (XListView) listViews.get(currentPage);
				toggleSelection(pos);

				try {
					// getChildAt covers only rows currently laid out, so this hides the footer on
					// visible rows and finds null past them. Rows built later take their footer
					// state from isSelected in getView.
					for (int i = 0; i < lView.getCount(); i++) {
						View view = lView.getChildAt(i);
						if (view != null) {
							view.findViewById(R.id.footer).setVisibility(View.GONE);
						}
					}
				} catch (Exception exc) {
				}

				try {
					// Shows the footer on the tapped row only if toggleSelection left a selection,
					// so tapping the selected row again collapses it.
					if (selectedPositions.get(currentPage).size() > 0)
						v.findViewById(R.id.footer).setVisibility(View.VISIBLE);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Creates a new InfoListAdapter over infoData and readIds on each call. InfoRefreshTask calls
	 * this again after replacing infoData's contents, which also re-registers the listeners.
	 */
	private void setupInfoList(int pageNumber) {
		XListView lView = (XListView) listViews.get(pageNumber);
		lView.setPullLoadEnable(true);
		infoAdapter = new InfoListAdapter(activity, lView, infoData, imageCache, readIds);
		lView.setAdapter(infoAdapter);
		lView.setXListViewListener(this);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				try {
					// The article list keeps its header view, unlike the equipment lists, so data
					// rows start at pos 1 and pos - 1 indexes infoData. A click on the header
					// makes get(-1) throw, and the catch logs it.
					String info_id = infoData.get(pos - 1).get("ID").toString();

					// Marks the article read before opening it, and hides the row's new badge at
					// once without waiting for the adapter to redraw.
					markRead(info_id);

					Bundle bundle = new Bundle();
					bundle.putString("info_id", info_id);
					bundle.putString("cattype", catType);
					NavigationUtil.startActivity(activity, InfoDetailActivity.class, bundle);
					ImageView new_tag = (ImageView) view.findViewById(R.id.item_new);
					if (new_tag != null) {
						new_tag.setVisibility(View.INVISIBLE);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					Log.e("XListView", "item id error!");
				}
			}
		});
		// Replacing the handler drops the one that calls loadPages, so loadPages runs only from
		// the single delayed message sent in onActivityCreated. onRefresh later posts its runnables onto
		// this plain handler.
		handler = new Handler();
	}

	/**
	 * Persists the id and adds it to the in-memory set the adapter reads, keeping the two in step.
	 */
	protected void markRead(String info_id) {
		infoDb.markRead(info_id);
		readIds.add(info_id);
	}

	/**
	 * Row adapter for the equipment tabs. tabIndex ties each adapter to one entry of
	 * selectedPositions, so only its own tab's selection expands a footer.
	 */
	private class EquipListAdapter extends ListImageAdapter {

		public EquipListAdapter(Context c, ListView listView, List<Map<String, Object>> equipList,
				ImageLoader imageCache, int tabIndex) {
			super(c, listView, equipList, imageCache, tabIndex);
		}

		/**
		 * Inflates a new row on every call, not using convertView, and returns null when position
		 * is past the data or the item is null. If any lookup inside the try throws, for example a
		 * missing feature, the rest of that block is skipped. The row still gets its damage, memo
		 * and footer state below.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			if (dataList.size() > position) {
				Map<String, Object> curItem = dataList.get(position);

				if (curItem == null) {
					return rowView;
				}
				rowView = inflater.inflate(R.layout.equip_eval_item, null);

				ImageView mImg = (ImageView) rowView.findViewById(R.id.equip_iv);
				TextView mfeature = (TextView) rowView.findViewById(R.id.feature);
				TextView mName = (TextView) rowView.findViewById(R.id.name);

				try {
					mImg.setBackgroundResource(R.drawable.cdefault);
					mfeature.setText(NavigationUtil.formatText(curItem.get("feature").toString()));
					mName.setText(curItem.get("name").toString());

					// The new badge shows only when is_new is exactly the string 1; otherwise the
					// layout's own visibility stays.
					if (curItem.get("is_new").toString().equals("1")) {
						rowView.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
					}

					// An image loads only for a non-null, non-empty pic value; otherwise the
					// cdefault background set above remains.
					if (curItem.get("pic") != null && !curItem.get("pic").equals("")) {
						String imgUrl = curItem.get("pic").toString();
						imageLoader.loadImage(mImg, imgUrl, this.listView, EquipEvaluationFragment.this.activity, picPath);
					}
				} catch (Exception exc) {
					Log.d("数据错误", "有空字符串");
				}

				TextView mDamage = (TextView) rowView.findViewById(R.id.damage);
				TextView mMemo = (TextView) rowView.findViewById(R.id.memo);

				// Damage text is written only when non-empty, so an empty value leaves the
				// layout's own text.
				if (curItem.get("damage").toString().length() != 0) {
					mDamage.setText(curItem.get("damage").toString());
				}
				mMemo.setText(curItem.get("memo").toString());

				// the footer is shown only for the selected row of this adapter's tab
				LinearLayout mContainer = (LinearLayout) rowView.findViewById(R.id.footer);
				if (!isSelected(position, tabIndex)) {
					mContainer.setVisibility(View.GONE);
					Log.d("view gone ", " pos = " + position);
				} else {
					mContainer.setVisibility(View.VISIBLE);
					Log.d("view show ", " pos = " + position);
				}
			}

			return rowView;
		}
	}

	/**
	 * Keeps the menu strip, tab highlight, sliding-menu swipe state and currentPage in step with
	 * the visible page.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);

			// The first time scrolling settles on the article tab, its list shows the refresh
			// indicator and InfoRefreshTask fetches fresh articles. The flag then stops later
			// visits from refetching.
			if (state == ViewPager.SCROLL_STATE_IDLE && currentPage == menuTitles.length - 1 && !pageLoaded.get(currentPage)) {
				((XListView) listViews.get(currentPage)).startRefresh();
				new InfoRefreshTask().execute();
				pageLoaded.set(currentPage, true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// horizontalScrollEnabled is static, so the value set here is shared by all instances
			// and reapplied in onHiddenChanged whenever the fragment is shown again.
			if (isFirstPage()) {
				activity.getSlidingMenu().setSlideEnabled(true, false);
				horizontalScrollEnabled = true;
			} else if (isLastPage()) {
				activity.getSlidingMenu().setSlideEnabled(false, false);
				horizontalScrollEnabled = false;
			} else {
				activity.getSlidingMenu().setSlideEnabled(false, false);
				horizontalScrollEnabled = false;
			}

			// Moves the menu strip one item width toward the new tab, for example 270 px on a 1080
			// px wide screen. This compares against the old currentPage before it takes the new
			// value.
			if (position > currentPage) {
				int w = getItemWidth();
				menuScroll.smoothScrollBy(w, 0);
			} else if (position < currentPage) {
				int w = getItemWidth();
				menuScroll.smoothScrollBy(-w, 0);
			}
			currentPage = position;

			// Only the selected tab's text view gets the buttona background; all others get
			// buttonb.
			for (int i = 0; i < menuItems.size(); i++) {
				if (position != i) {
					menuItems.get(i).setBackgroundResource(R.drawable.buttonb);
				} else {
					menuItems.get(i).setBackgroundResource(R.drawable.buttona);
				}
			}
		}
	}

	/**
	 * Bound to one tab index. While the sliding menu is open, a tap on any tab closes the menu
	 * instead of switching pages.
	 */
	public class MenuClickListener implements View.OnClickListener {

		private int position = 0;

		public MenuClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.toggle();
			} else {
				pager.setCurrentItem(position);
			}
		}
	}

	/**
	 * Creates one text view per title at a quarter of the screen width, and fills the per-tab
	 * pageLoaded, pageNumbers and menuSelected lists. It must run before any code reads those
	 * lists by tab. Tab 0 starts highlighted and marked loaded, matching the pager's first item.
	 */
	private void buildMenu() {
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMenu);

		for (int i = 0; i < menuTitles.length; i++) {
			TextView tView = new TextView(activity);
			tView.setText(menuTitles[i]);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tView.setTextColor(Color.rgb(255, 255, 255));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getItemWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			tView.setLayoutParams(layoutParams);
			tView.setGravity(Gravity.CENTER);

			menuItems.add(tView);
			linearLayout.addView(tView);

			tView.setOnClickListener(new MenuClickListener(i));

			menuSelected.add(false);

			boolean loaded = false;
			if (i == 0) {
				loaded = true;
				tView.setBackgroundResource(R.drawable.buttona);
			}
			pageLoaded.add(loaded);

			pageNumbers.add(new Integer(1));
		}
	}

	/**
	 * Each menu item gets a quarter of the display width in pixels. Integer division drops any
	 * remainder, so both 1080 and 1081 give 270.
	 */
	public int getItemWidth() {
		DisplayMetrics metrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels / 4;
	}

	/**
	 * Makes one XListView per title with a transparent cache color hint, and hands the views to
	 * PagerViewAdapter in tab order. Item 0 is set before PageChangeListener is attached.
	 */
	private void buildPager() {
		listViews = new ArrayList<View>();
		for (int i = 0; i < menuTitles.length; i++) {
			XListView lView = new XListView(activity);
			lView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			lView.setCacheColorHint(0);
			listViews.add(lView);
		}
		PagerViewAdapter adapter = new PagerViewAdapter(listViews);

		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Reads the pager's current item, not currentPage; isLastPage does the same.
	 */
	public boolean isFirstPage() {
		return pager.getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		return pager.getCurrentItem() == menuTitles.length - 1;
	}

	public void prepareContent() {

	}

	/**
	 * Allocates one equipment list, one article list and one selection list per title.
	 * loadEquipPage and toggleSelection index these by tab, so get would throw if this had not
	 * run.
	 */
	public void initLists() {
		for (int i = 0; i < menuTitles.length; i++) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			equipLists.add(list);

			List<Map<String, Object>> iList = new ArrayList<Map<String, Object>>();
			infoLists.add(iList);

			List<Integer> selectedPos = new ArrayList<Integer>();
			selectedPositions.add(selectedPos);
		}
	}

	/**
	 * Clears the tab's list and refills it from a query for the tab's current page counter, so
	 * each call replaces rather than appends. Every cursor column is copied under the same key. A
	 * null cursor leaves the list empty and shows a toast.
	 */
	public void loadEquipPage(int pageNumber) {
		List<Map<String, Object>> equipList = equipLists.get(pageNumber);
		equipList.clear();

		// the third tab is not a weapon type and has its own query
		Cursor c = null;
		if (pageNumber == 2) {
			c = EquipDatabase.queryOthers(pageNumbers.get(pageNumber));
		} else {
			// Tabs 0 and 1 pass their menu title as the type to match.
			c = EquipDatabase.queryByType(menuTitles[pageNumber], pageNumbers.get(pageNumber));
		}

		if (c != null) {
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));
				String pic = c.getString(c.getColumnIndex("pic"));
				String type1 = c.getString(c.getColumnIndex("type1"));
				String type2 = c.getString(c.getColumnIndex("type2"));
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

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("id", id);
				item.put("name", name);
				item.put("pic", pic);
				item.put("type1", type1);
				item.put("type2", type2);
				item.put("capacity", capacity);
				item.put("price", price);
				item.put("desc", desc);
				item.put("power_index", power_index);
				item.put("accurate_index", accurate_index);
				item.put("speed_index", speed_index);
				item.put("recoil_index", recoil_index);
				item.put("weight_index", weight_index);
				item.put("distance_index", distance_index);
				item.put("range_index", range_index);
				item.put("damage", damage);
				item.put("feature", feature);
				item.put("memo", memo);

				item.put("is_new", is_new);

				equipList.add(item);
			}
			c.close();
		} else {
			ToastUtil.show("数据为空");
		}

	}

	/**
	 * True only when the tab has a selection and its single entry equals position. An empty list
	 * means no row in that tab shows a footer.
	 */
	private boolean isSelected(int position, int pageNumber) {
		return selectedPositions.get(pageNumber).size() > 0
				&& selectedPositions.get(pageNumber).get(0).intValue() == position;
	}

	/**
	 * Keeps at most one selected row for the current tab. Starting empty, pos 3 gives [3], and
	 * tapping 3 again empties it. Tapping 5 while the list is [3] replaces it with [5].
	 */
	private void toggleSelection(int pos) {
		Log.d("itemStatusChanged", "[itemStatusChanged] pos = " + pos);
		if (selectedPositions.get(currentPage).size() > 0) {
			if (selectedPositions.get(currentPage).get(0).intValue() == pos) {
				selectedPositions.get(currentPage).remove(0);
				return;
			} else {
				selectedPositions.get(currentPage).remove(0);
				selectedPositions.get(currentPage).add(Integer.valueOf(pos));
				return;
			}
		}
		selectedPositions.get(currentPage).add(Integer.valueOf(pos));
	}

	private void selectItem(int pos) {
		boolean select = true;
		for (int i = 0; i < selectedPositions.get(currentPage).size(); i++) {
			int position = selectedPositions.get(currentPage).get(i).intValue();

			if (position == pos) {
				select = false;
			} else {
				try {
					View selectedView = ((XListView) listViews.get(currentPage)).getChildAt(position).findViewById(
							R.id.footer);
					selectedView.startAnimation(new com.evvenix.widget.ExpandAnimation(selectedView));
				} catch (Exception exc) {
					Log.d("find child", "child postion is " + position);
				}
			}
		}
		selectedPositions.get(currentPage).clear();
		if (select)
			selectedPositions.get(currentPage).add(pos);
	}

	/**
	 * Started once per fragment, from PageChangeListener, when scrolling first settles on the
	 * article tab.
	 */
	private class InfoRefreshTask extends AsyncTaskBase<Void, Void, Void> {

		private InfoItemModel infoResult;

		@Override
		protected void onPreExecute() {
			// This only warns when offline. The request still runs, and a null result leaves
			// infoData and the list as they are.
			if (!ApiClient.isNetworkAvailable())
				ToastUtil.show("未检测到网络连接");
		}

		@Override
		protected Void doInBackground(Void... params) {
			infoResult = ApiClient.getInfoList(catType, "0");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A non-empty result replaces infoData, storing null text fields as empty strings. It
			// saves the rows to infoDb and rebuilds the article list through setupInfoList. An
			// empty result only shows a toast, a null result shows nothing, and the loading
			// indicator stops in every case.
			if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() != 0) {
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = infoResult.getData();
				infoData.clear();
				for (int i = 0; i < dataList.size(); i++) {

					InfoItemModel.InfoItemMasterModel item_data = dataList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", item_data.getId());

					if (item_data.getTitle() != null)
						map.put("TITLE", item_data.getTitle());
					else
						map.put("TITLE", "");

					if (item_data.getDesc() != null)
						map.put("DESC", item_data.getDesc());
					else
						map.put("DESC", "");

					if (item_data.getPublished() != null)
						map.put("PUBLISHED", item_data.getPublished());
					else
						map.put("PUBLISHED", "");

					if (item_data.getPic_url() != null)
						map.put("PICURL", item_data.getPic_url());
					else
						map.put("PICURL", "");

					if (item_data.getVideo_url() != null)
						map.put("VIDEOURL", item_data.getVideo_url());
					else
						map.put("VIDEOURL", "");

					infoData.add(map);
				}

				infoDb.saveInfos(infoData, "0", catType);
				setupInfoList(menuTitles.length - 1);
			} else if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() == 0) {
				ToastUtil.show("数据为空");
			}
			finishLoading();
		}
	}

	/**
	 * Shared article rows keyed ID, TITLE, DESC, PUBLISHED, PICURL and VIDEOURL. The cache load,
	 * the three article tasks and the article adapter all use this one list.
	 */
	public ArrayList<Map<String, Object>> infoData = new ArrayList<Map<String, Object>>();

	/**
	 * Appends cached rows for catType without clearing infoData, mapping the database column names
	 * to the upper-case keys the network tasks also use. Its only caller is loadInfoList, which
	 * loadPages calls once.
	 */
	public void loadInfoFromDb() {
		Cursor c = InfoDatabase.queryInfos("0", catType);

		if (c == null)
			ToastUtil.show("数据为空");
		else {
			while (c.moveToNext()) {
				String ID = c.getString(c.getColumnIndex("infoid"));
				String TITLE = c.getString(c.getColumnIndex("title"));
				String PICURL = c.getString(c.getColumnIndex("picurl"));
				String DESC = c.getString(c.getColumnIndex("desc"));
				String PUBLISHED = c.getString(c.getColumnIndex("publishtime"));
				String VIDEOURL = c.getString(c.getColumnIndex("videourl"));

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("ID", ID);
				map.put("TITLE", TITLE);
				map.put("PICURL", PICURL);
				map.put("DESC", DESC);
				map.put("PUBLISHED", PUBLISHED);
				map.put("VIDEOURL", VIDEOURL);

				infoData.add(map);
			}
			c.close();
		}
	}

	/**
	 * Loads the next page of an equipment tab. The constructor snapshots the tab and its counter,
	 * so a swipe before completion still updates the right tab. With the counter at 1,
	 * onPreExecute sets it to 2 and onPostExecute re-queries with 2. doInBackground does no work,
	 * so the query runs on the UI thread.
	 */
	private class LocalLoadTask extends AsyncTaskBase<Void, Void, Void> {

		private int currentPage;
		private int pageNumber;

		public LocalLoadTask() {
			currentPage = EquipEvaluationFragment.this.currentPage;
			pageNumber = pageNumbers.get(currentPage);
		}

		@Override
		protected void onPreExecute() {
			pageNumbers.set(currentPage, pageNumber + 1);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// the tab's list changes on the UI thread, with its own adapter told at once
			loadEquipPage(currentPage);
			equipAdapters.get(currentPage).notifyDataSetChanged();
			// finishLoading stops the indicators on the fragment's current tab, not on this task's
			// snapshot.
			finishLoading();
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
	}

	/**
	 * Fetches the next article page from the server and appends it. With the counter at 1 it
	 * requests page 2, and stores 2 only on a non-empty result. An empty or failed response leaves
	 * the counter where it was, so the next pull asks for the same page.
	 */
	private class InfoLoadMoreTask extends AsyncTaskBase<Void, Void, Void> {

		private int page;
		private int pageNumber;
		private InfoItemModel infoResult;

		public InfoLoadMoreTask() {
			page = currentPage;
			pageNumber = pageNumbers.get(page);
		}

		@Override
		protected void onPreExecute() {
			// When offline, the task calls cancelTask, shows a toast and stops the load-more
			// indicator before any request.
			if (!ApiClient.isNetworkAvailable()) {
				cancelTask();
				ToastUtil.show("未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			infoResult = ApiClient.getInfoListPage(catType, "0", pageNumber + 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() > 0) {

				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = infoResult.getData();
				for (int i = 0; i < dataList.size(); i++) {

					InfoItemModel.InfoItemMasterModel item_data = dataList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", item_data.getId());

					if (item_data.getTitle() != null)
						map.put("TITLE", item_data.getTitle());
					else
						map.put("TITLE", "");

					if (item_data.getDesc() != null)
						map.put("DESC", item_data.getDesc());
					else
						map.put("DESC", "");

					if (item_data.getPublished() != null)
						map.put("PUBLISHED", item_data.getPublished());
					else
						map.put("PUBLISHED", "");

					if (item_data.getPic_url() != null)
						map.put("PICURL", item_data.getPic_url());
					else
						map.put("PICURL", "");

					if (item_data.getVideo_url() != null)
						map.put("VIDEOURL", item_data.getVideo_url());
					else
						map.put("VIDEOURL", "");

					infoData.add(map);
				}

				// The whole list is saved, not only the new rows, and readIds is reloaded before
				// the adapter redraws.
				infoDb.saveInfos(infoData, "0", catType);
				infoDb.loadReadIds(readIds);

				infoAdapter.notifyDataSetChanged();
				finishLoading();
				pageNumbers.set(page, pageNumber + 1);
			} else if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() == 0) {
				ToastUtil.show("已经到最后咯");
				finishLoading();
			} else {
				ToastUtil.show("数据加载失败，请重试");
				finishLoading();
			}
		}
	}

	/**
	 * Pull-to-refresh for the article tab. It refetches the first page, replaces infoData and
	 * resets the tab's counter to 1, so the next load-more requests page 2 again. A new adapter is
	 * set on the list instead of notifying the old one.
	 */
	private class InfoReloadTask extends AsyncTaskBase<Void, Void, Void> {

		private int page;
		private InfoItemModel infoResult;

		public InfoReloadTask() {
			// only the articles, the last tab, pull to refresh; the pager may have moved since
			page = menuTitles.length - 1;
		}

		@Override
		protected void onPreExecute() {
			if (!ApiClient.isNetworkAvailable()) {
				cancelTask();
				ToastUtil.show("未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			infoResult = ApiClient.getInfoList(catType, "0");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() != 0) {
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = infoResult.getData();
				infoData.clear();
				for (int i = 0; i < dataList.size(); i++) {

					InfoItemModel.InfoItemMasterModel item_data = dataList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", item_data.getId());

					if (item_data.getTitle() != null)
						map.put("TITLE", item_data.getTitle());
					else
						map.put("TITLE", "");

					if (item_data.getDesc() != null)
						map.put("DESC", item_data.getDesc());
					else
						map.put("DESC", "");

					if (item_data.getPublished() != null)
						map.put("PUBLISHED", item_data.getPublished());
					else
						map.put("PUBLISHED", "");

					if (item_data.getPic_url() != null)
						map.put("PICURL", item_data.getPic_url());
					else
						map.put("PICURL", "");

					if (item_data.getVideo_url() != null)
						map.put("VIDEOURL", item_data.getVideo_url());
					else
						map.put("VIDEOURL", "");

					infoData.add(map);
				}

				infoDb.saveInfos(infoData, "0", catType);
				infoDb.loadReadIds(readIds);

				pageNumbers.set(page, 1);
				infoAdapter = new InfoListAdapter(activity, (XListView) listViews.get(page), infoData,
						imageCache, readIds);

				((XListView) listViews.get(page)).setAdapter(infoAdapter);
				finishLoading();

			} else if (infoResult != null && infoResult.getData() != null && infoResult.getData().size() == 0) {
				// An empty result keeps the current rows and counter.
				ToastUtil.show("暂时没有更新");
				finishLoading();
			} else {
				ToastUtil.show("数据加载失败，请重试");
				finishLoading();
			}
		}
	}

	/**
	 * Called when pulling past the end of any list, since each list enables load-more. currentPage
	 * picks which loader runs.
	 */
	@Override
	public void onLoadMore() {
		// the fourth tab lists articles from the server, the others read the local database
		if (currentPage != 3) {
			new LocalLoadTask().execute();
		} else {
			new InfoLoadMoreTask().execute();
		}
	}

	/**
	 * Reloads articles whichever list called it. InfoReloadTask starts 500 ms later on the plain
	 * handler that setupInfoList installed.
	 */
	@Override
	public void onRefresh() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				new InfoReloadTask().execute();
			}
		};
		handler.postDelayed(runnable, 500);
	}

	/**
	 * Stops both the pull-to-refresh and load-more indicators on the current tab's list and
	 * updates its refresh-time label. Each loading task calls it on success and on failure alike.
	 */
	private void finishLoading() {
		if (listViews.get(currentPage) != null) {
			((XListView) listViews.get(currentPage)).stopRefresh();
			((XListView) listViews.get(currentPage)).stopLoadMore();
			((XListView) listViews.get(currentPage)).setRefreshTime("刚刚");
		}
	}

	/**
	 * On the first resume, equipDb is already open from initDatabases, so the isOpen check skips
	 * the open call. PageTracker.onResume here pairs with PageTracker.onPause in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!equipDb.isOpen())
			equipDb.open();
		PageTracker.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(activity);
	}
}
