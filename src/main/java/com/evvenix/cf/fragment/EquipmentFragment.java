/*
 * Shows equipment rows from a local database as swipeable list pages, one per entry of
 * categoryNames, with a tab strip above and a sub-category filter grid for each page.
 * onActivityCreated fills the per-page lists and opens the DbHelper, then posts a delayed message;
 * its handler builds the tabs and pages, loads each page's first rows and attaches an adapter to
 * each. Per-page state is kept in parallel lists indexed by page number (pageItems, filteredItems,
 * filterOptions, selectedItems, selectedFilters, pageNumbers, pageAdapters), so their order must
 * match categoryNames. Load-more, filter and reload work runs through AsyncTaskBase subclasses
 * that capture currentPage when built and read the database in postExecute.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ImageLoader;
import com.evvenix.base.NavigationUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.EquipCompareActivity;
import com.evvenix.cf.common.DbHelper;
import com.evvenix.cf.common.ListImageAdapter;
import com.evvenix.cf.common.PagerViewAdapter;
import com.evvenix.model.EquipmentModel;
import com.evvenix.task.AsyncTaskBase;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ToastUtil;
import com.evvenix.widget.CollapseAnimation;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentFragment extends BaseFragment implements XListView.LoadListener {
	/**
	 * Static, so it is shared by every instance. It is true only while the first page is selected
	 * and is passed back to activity.getSlidingMenu().setSlideEnabled when this fragment is shown
	 * again.
	 */
	private static boolean menuEnabled = true;

	/**
	 * One entry per tab and page; the array's length sets how many pages, tabs and per-page list
	 * entries are built, and each name is passed to DbHelper.queryItems as the category.
	 */
	private String[] categoryNames = { "武器", "物品", "装备" };
	/**
	 * Parallel to categoryNames: initFilterData splits each string on commas into that page's
	 * filter options. An empty string gives the page no options, so onPageSelected hides the
	 * filter button there.
	 */
	private String[] subCategories = { "步枪,散弹枪,冲锋枪,狙击枪,机枪,手枪,投掷武器,近战武器",
			"挑战模式,道具包,道具", "" };
	/**
	 * Tab views in page order; onPageSelected repaints them by index, so index i must be the tab
	 * for page i.
	 */
	private ArrayList<TextView> menuTabs = new ArrayList<TextView>();
	/**
	 * Index of the selected page, changed only in onPageSelected. Click handlers and tasks read it
	 * when they run or are built, so they act on the page visible at that moment.
	 */
	private int currentPage = 0;
	/**
	 * Scrolled by one tab width on each page change.
	 */
	private HorizontalScrollView horizontalMenu;
	private ViewPager viewPager;
	/**
	 * One XListView per category, built by createPages; it stays null until messageHandler runs
	 * loadAllPages.
	 */
	private List<View> pageViews;
	/**
	 * The adapter that each page's list shows, by page.
	 */
	private ArrayList<EquipmentFragment.ItemAdapter> pageAdapters = new ArrayList<EquipmentFragment.ItemAdapter>();
	/**
	 * Sent as "cattype" to the compare screen; nothing here changes it.
	 */
	private String equipType = "equip";
	/**
	 * Created lazily by FilterTask's preExecute; the other tasks only hide it when it already
	 * exists.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Query page number per page, starting at 1. LoadPageTask raises it by one, and a filter tap
	 * resets it to 1.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	/**
	 * Holds true only for tab 0, set as the tabs are built.
	 */
	private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>();
	/**
	 * Selected row positions per page; toggleSelection keeps at most one position in each list.
	 */
	private ArrayList<List<Integer>> selectedItems = new ArrayList<List<Integer>>();
	/**
	 * Unfiltered rows per page. Adapters made by setupListView and ReloadPageTask hold these same
	 * list objects, so loadItems clearing and refilling one changes what that adapter shows.
	 */
	private ArrayList<List<Map<String, Object>>> pageItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Rows for the page's current filter, refilled in place by loadFilteredItems.
	 */
	private ArrayList<List<Map<String, Object>>> filteredItems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Filter options per page, each a map with one key, "NAME".
	 */
	private ArrayList<List<Map<String, Object>>> filterOptions = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Found through the activity, not rootView, and assigned only in loadAllPages.
	 */
	private LinearLayout filterLayout;

	/**
	 * One false per tab, added in createMenuTabs.
	 */
	private ArrayList<Boolean> tabLocked = new ArrayList<Boolean>();
	private DbHelper dbHelper;

	/**
	 * Static, so every instance and every ItemAdapter shares the same loader.
	 */
	public static ImageLoader imageCache = new ImageLoader();
	/**
	 * Passed to loadImage with each row's pic value.
	 */
	private static String picPathPrefix = "equipment/pic/";

	/**
	 * Selected filter name per page, where "" means no filter. LoadPageTask uses the filtered
	 * query only when the entry is non-empty.
	 */
	public ArrayList<String> selectedFilters = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent. The view this method returns is the one from
		// super.onCreateView.
		rootView = inflater.inflate(R.layout.equipment_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Restores the slide state that onPageSelected last recorded in the static
			// menuEnabled.
			activity.getSlidingMenu().setSlideEnabled(menuEnabled, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		// Must run before loadAllPages, because loadItems and setupListView index into the lists
		// it fills.
		initFilterData();

		rootView.findViewById(R.id.compare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("cattype", equipType);
						NavigationUtil.startActivity(activity, EquipCompareActivity.class,
								bundle);
					}
				});

		horizontalMenu = (HorizontalScrollView) rootView
				.findViewById(R.id.horizonMenu);
		viewPager = (ViewPager) rootView.findViewById(R.id.equip_vPager);

		setupFilterButton();
		initDatabase();

		// Runs loadAllPages on the main thread 300 ms later. Until then pageViews, filterLayout
		// and menuTabs are not set up.
		messageHandler.sendEmptyMessageDelayed(0, 300);

	}

	/**
	 * Built during field initialisation, so it posts to the looper of the thread creating the
	 * fragment. Every message triggers loadAllPages, whatever its content.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			loadAllPages();
		}
	};

	/**
	 * Tabs and pages come first, then loadItems for each page before setupListView, so every
	 * adapter starts over a filled list. setupListView appends to pageAdapters, so adapter indexes
	 * match page indexes only because pages go from 0 upward and this method runs once.
	 */
	@SuppressWarnings("unchecked")
	protected void loadAllPages() {
		if (categoryNames.length > 0) {
			createMenuTabs();
			createPages();
			findFilterLayout();
			for (int i = 0; i < pageViews.size(); i++) {
				loadItems(i);
				setupListView(i);
			}

		}
		// The refresh task's postExecute acts only when its model field is non-null.
		new EquipmentFragment.RefreshDataTask().start(new Void[0]);
	}

	/**
	 * Opens this fragment's DbHelper instance, while the row queries go through DbHelper's static
	 * methods.
	 */
	private void initDatabase() {
		Log.d("InfoDb", "set up databases");
		dbHelper = new DbHelper(activity);
		dbHelper.openDb();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Closed here and reopened in onResume when it is not open.
		dbHelper.closeDb();
	}

	private void findFilterLayout() {
		filterLayout = (LinearLayout) activity.findViewById(R.id.equip_filter);

	}

	/**
	 * When the current page has no options, a toast is shown and the filter layout stays as it
	 * was. Otherwise a new FilterAdapter is built each time, so its list of buttons starts empty,
	 * and the filter button gets its pressed background.
	 */
	protected void showFilter() {
		if (filterOptions.get(currentPage) != null
				&& filterOptions.get(currentPage).size() != 0) {
			filterLayout.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.show("暂无子分类");
			return;
		}

		// setup filter grid
		GridView grid = (GridView) activity.findViewById(R.id.equip_grid_filiter);
		FilterAdapter adapter = new FilterAdapter(activity,
				filterOptions.get(currentPage));
		grid.setAdapter(adapter);

		rootView.findViewById(R.id.filiter_btn).setBackgroundResource(
				R.drawable.filter_press);
	}

	private void setTitleText() {
		TextView title = (TextView) rootView.findViewById(R.id.cattype);
		title.setText("武器道具");

	}

	@SuppressWarnings("unchecked")
	private void setupListView(final int page) {
		XListView listView = (XListView) pageViews.get(page);
		EquipmentFragment.ItemAdapter equipAdapter = new EquipmentFragment.ItemAdapter(activity, listView,
				pageItems.get(page), imageCache, page);
		pageAdapters.add(equipAdapter);
		listView.setAdapter(equipAdapter);
		listView.setLoadMoreEnabled(true);
		listView.setRefreshEnabled(false);
		listView.removeHeaderView(listView.getHeaderView());
		listView.setLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {
				Log.d("TEST", "onItemClick");
				// Reads the list of currentPage, not the page parameter, because the click comes
				// from the visible page.
				XListView mListView = (XListView) pageViews.get(currentPage);
				// After the toggle, the loop hides the footer of every child that exists;
				// getChildAt covers only visible rows and returns null past them. The clicked
				// row's footer is then shown if a selection remains. Example: tapping row 3 with
				// nothing selected stores [3] and shows its footer; tapping it again leaves [] and
				// all footers hidden.
				toggleSelection(position);
				try {
					for (int i = 0; i < mListView.getCount(); i++) {
						View view = mListView.getChildAt(i);
						if (view != null) {
							view.findViewById(R.id.footer).setVisibility(
									View.GONE);
						}
					}
				} catch (Exception e) {

				}

				try {
					if (selectedItems.get(currentPage).size() > 0) {
						clickedView.findViewById(R.id.footer).setVisibility(
								View.VISIBLE);
					}
				} catch (Exception e) {

				}

			}

		});
	}

	/**
	 * Inflates a fresh row view on every call and does not reuse convertView. listData, inflater,
	 * imageLoader and pageId come from ListImageAdapter.
	 */
	private class ItemAdapter extends ListImageAdapter {

		public ItemAdapter(Context context, ListView listView,
				List<Map<String, Object>> listviewdata, ImageLoader imageCache,
				int pageid) {
			super(context, listView, listviewdata, imageCache, pageid);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			Map<String, Object> item = null;
			// A position past the end of the data gives a null view.
			if(listData.size() > position) {
				item = listData.get(position);
			} else return view;
			if (item == null)
				return null;
			view = inflater.inflate(R.layout.equip_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.equip_iv);
			TextView capacity = (TextView) view.findViewById(R.id.capacity);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView price = (TextView) view.findViewById(R.id.price);

			// If price, capacity, is_new or name is null, toString throws and the rest of this
			// block is skipped. The default picture and any fields already set stay in place.
			try {
				iv.setBackgroundResource(R.drawable.cdefault);
				price.setText(item.get("price").toString());
				// An empty capacity hides the whole capacity row instead of showing a blank value.
				if (!item.get("capacity").toString().equals("")) // 部分无容量数据
				{
					capacity.setText(item.get("capacity").toString());
				} else {
					view.findViewById(R.id.ll_capacity)
							.setVisibility(View.GONE);
				}
				if (item.get("is_new").toString().equals("1")) {
					view.findViewById(R.id.equip_new).setVisibility(
							View.VISIBLE);
				}
				name.setText(item.get("name").toString());
				// get returns Object here, so equals("") matches only an empty String value.
				if (item.get("pic") != null && !item.get("pic").equals("")) {
					String url = item.get("pic").toString();

					loadImage(iv, url, imageLoader,
							activity, picPathPrefix);
				}
			} catch (Exception e) {
				Log.d("数据错误", "有空字符串");
			}
			TextView desc = (TextView) view.findViewById(R.id.desc);
			ProgressBar power_index = (ProgressBar) view
					.findViewById(R.id.power_index);
			ProgressBar accurate_index = (ProgressBar) view
					.findViewById(R.id.accurate_index);
			ProgressBar speed_index = (ProgressBar) view
					.findViewById(R.id.speed_index);
			ProgressBar recoil_index = (ProgressBar) view
					.findViewById(R.id.recoil_index);
			ProgressBar weight_index = (ProgressBar) view
					.findViewById(R.id.weight_index);
			ProgressBar distance_index = (ProgressBar) view
					.findViewById(R.id.distance_index);
			ProgressBar range_index = (ProgressBar) view
					.findViewById(R.id.range_index);
			// An empty power_index hides the whole stats block (colorhis). Otherwise each of the
			// seven stats hides its row when empty or "0" and sets its bar with parseInt. Example:
			// power "80" and speed "0" give a power bar at 80 and no speed row.
			if (item.get("power_index").toString().length() != 0) {
				if (item.get("power_index").toString().length() != 0
						&& !item.get("power_index").toString().equals("0")) {
					power_index.setProgress(Integer.parseInt(item.get(
							"power_index").toString()));
				} else {
					view.findViewById(R.id.powerline)
							.setVisibility(View.GONE);
				}
				if (item.get("accurate_index").toString().length() != 0
						&& !item.get("accurate_index").toString().equals("0")) {
					accurate_index.setProgress(Integer.parseInt(item.get(
							"accurate_index").toString()));
				} else {
					view.findViewById(R.id.accurateline)
							.setVisibility(View.GONE);
				}
				if (item.get("speed_index").toString().length() != 0
						&& !item.get("speed_index").toString().equals("0")) {
					speed_index.setProgress(Integer.parseInt(item.get(
							"speed_index").toString()));
				} else {
					view.findViewById(R.id.speedline).setVisibility(
							View.GONE);
				}
				if (item.get("recoil_index").toString().length() != 0
						&& !item.get("recoil_index").toString().equals("0")) {
					recoil_index.setProgress(Integer.parseInt(item.get(
							"recoil_index").toString()));
				} else {
					view.findViewById(R.id.recoilline).setVisibility(
							View.GONE);
				}
				if (item.get("weight_index").toString().length() != 0
						&& !item.get("weight_index").toString().equals("0")) {
					weight_index.setProgress(Integer.parseInt(item.get(
							"weight_index").toString()));
				} else {
					view.findViewById(R.id.weightline).setVisibility(
							View.GONE);
				}
				if (item.get("distance_index").toString().length() != 0
						&& !item.get("distance_index").toString().equals("0")) {
					distance_index.setProgress(Integer.parseInt(item.get(
							"distance_index").toString()));
				} else {
					view.findViewById(R.id.distanceline).setVisibility(
							View.GONE);
				}
				if (item.get("range_index").toString().length() != 0
						&& !item.get("range_index").toString().equals("0")) {
					range_index.setProgress(Integer.parseInt(item.get(
							"range_index").toString()));
				} else {
					view.findViewById(R.id.rangeline).setVisibility(
							View.GONE);
				}

			} else {
				view.findViewById(R.id.colorhis).setVisibility(View.GONE);
			}
			desc.setText(item.get("desc").toString());

			LinearLayout footer = (LinearLayout) view
					.findViewById(R.id.footer);

			// Only the row matching the page's stored selection shows its footer, so a rebuilt row
			// keeps its expanded state.
			boolean isSlected = isItemSelected(position, pageId);
			if (!isSlected) {
				footer.setVisibility(View.GONE);
				Log.d("view gone ", " pos = " + position);
			} else {
				footer.setVisibility(View.VISIBLE);
				Log.d("view show ", " pos = " + position);
			}

			return view;
		}

	}

	/**
	 * Compares against the first stored position only, since toggleSelection never stores more
	 * than one.
	 */
	private boolean isItemSelected(int position, int page) {
		boolean result = false;
		if (selectedItems.get(page).size() > 0) {
			int selPos = selectedItems.get(page).get(0);
			if (selPos == position) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Acts on currentPage. The same position clears the selection, any other position replaces it.
	 * Example: [2] tapped at 5 becomes [5], and [5] tapped at 5 becomes [].
	 */
	private void toggleSelection(int pos) {
		Log.d("itemStatusChanged", "[itemStatusChanged] pos = " + pos);
		if (selectedItems.get(currentPage).size() > 0) {
			int selPos = selectedItems.get(currentPage).get(0);
			if (selPos == pos) {
				selectedItems.get(currentPage).remove(0);
			} else {
				selectedItems.get(currentPage).remove(0);
				selectedItems.get(currentPage).add(pos);
			}
		} else {
			selectedItems.get(currentPage).add(pos);
		}
	}

	/**
	 * For each stored position other than pos, it starts a collapse animation on the footer of the
	 * visible child at that index; a row that is not visible is logged. The list is then cleared
	 * and holds pos only if pos was not already stored, which gives a toggle.
	 */
	private void updateSelection(int pos) {
		boolean addNew = true;
		for (int i = 0; i < selectedItems.get(currentPage).size(); i++) {
			int index = selectedItems.get(currentPage).get(i);
			if (index == pos) {
				addNew = false;
				continue;
			}
			try {
				XListView mListView = (XListView) pageViews.get(currentPage);
				View itemView = mListView.getChildAt(index);
				View control = itemView.findViewById(R.id.footer);
				control.startAnimation(new CollapseAnimation(control));
			} catch (Exception e) {
				Log.d("find child", "child postion is " + index);
			}
		}
		selectedItems.get(currentPage).clear();
		if (addNew) {
			selectedItems.get(currentPage).add(pos);
		}
	}

	/**
	 * Builds one tab per category, each a quarter of the screen wide with weight 1. The first tab
	 * gets the selected background, and each page's query page number starts at 1. A second call
	 * would append a second set to every list.
	 */
	private void createMenuTabs() {
		LinearLayout linearLayoutMenu = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutMenu);
		for (int i = 0; i < categoryNames.length; i++) {
			TextView tabView = new TextView(activity);

			tabView.setText(categoryNames[i]);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tabView.setTextColor(Color.rgb(255, 255, 255));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getTabWidth(), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			tabView.setLayoutParams(params);
			tabView.setGravity(Gravity.CENTER);
			menuTabs.add(tabView);
			linearLayoutMenu.addView(tabView);
			tabView.setOnClickListener(new EquipmentFragment.TabClickListener(
					i));
			tabLocked.add(false);

			// setup each tab default status
			boolean selected = false;
			if (i == 0) {
				tabView.setBackgroundResource(R.drawable.buttona);
				selected = true;
			}
			tabSelected.add(selected);

			pageNumbers.add(new Integer(1));
		}
	}

	/**
	 * One XListView per category goes into the pager. A cache color hint of 0 is transparent, so
	 * rows draw over the background behind them while scrolling.
	 */
	private void createPages() {
		// set view pager
		pageViews = new ArrayList<View>();
		for (int i = 0; i < categoryNames.length; i++) {
			XListView listView = new XListView(activity);
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			listView.setCacheColorHint(0);
			pageViews.add(listView);
		}

		PagerViewAdapter pagerAdapter = new PagerViewAdapter(
				pageViews);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new EquipmentFragment.PageChangeListener());
	}

	/**
	 * A quarter of the display width in pixels, used both as the tab width and as the tab strip's
	 * scroll step. Example: a 1080-pixel-wide screen gives 270.
	 */
	public int getTabWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels / 4;
	}

	public boolean isFirstPage() {
		return viewPager.getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		return viewPager.getCurrentItem() == categoryNames.length - 1;
	}

	/**
	 * Toggles the filter grid: when shown it is hidden and the button reset, otherwise showFilter
	 * runs, which may only show a toast.
	 */
	public void setupFilterButton() {
		rootView.findViewById(R.id.filiter_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					filterLayout.setVisibility(View.GONE);
					rootView.findViewById(R.id.filiter_btn).setBackgroundResource(
							R.drawable.filter_normal);
				} else {
					showFilter();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void loadFilteredItems(int page, String filterType) {
		filteredItems.get(page).clear();
		List<Map<String, Object>> pageItem = filteredItems.get(page);
		int pageNumber = pageNumbers.get(page);
		Cursor cursor = DbHelper.queryFilteredItems(filterType, pageNumber);
		if (cursor == null) {
			ToastUtil.show("数据为空");
		} else {

			while (cursor.moveToNext()) {
				int columnindex = cursor.getColumnIndex("id");
				String id = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("name");
				String title = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("pic");
				String pic = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("type1");
				String type1 = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("type2");
				String type2 = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("capacity");
				String capacity = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("price");
				String price = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("desc");
				String desc = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("power_index");
				String power_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("accurate_index");
				String accurate_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("speed_index");
				String speed_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("recoil_index");
				String recoil_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("weight_index");
				String weight_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("distance_index");
				String distance_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("range_index");
				String range_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("damage");
				String damage = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("feature");
				String feature = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("memo");
				String memo = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("is_new");
				String is_new = cursor.getString(columnindex);

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("id", id);
				item.put("name", title);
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
				pageItem.add(item);

			}
			cursor.close();
		}

	}

	/**
	 * Adds one entry per category to pageItems, selectedFilters (as ""), filteredItems,
	 * selectedItems and filterOptions, in category order. Example: the second subCategories entry
	 * has two commas, so it gives three option maps, while the empty third entry gives none. It
	 * must run once and before loadAllPages.
	 */
	public void initFilterData() {
		for (int i = 0; i < categoryNames.length; i++) {
			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			pageItems.add(items);
			selectedFilters.add("");
			ArrayList<Map<String, Object>> filteredItemList = new ArrayList<Map<String, Object>>();
			filteredItems.add(filteredItemList);
			ArrayList<Integer> pageItemList = new ArrayList<Integer>();
			selectedItems.add(pageItemList);
			String filterStr = subCategories[i];
			List<Map<String, Object>> filterList = new ArrayList<Map<String, Object>>();
			if (filterStr != null && !filterStr.equals("")) {
				String[] filterNames = filterStr.split(",");
				for (int j = 0; j < filterNames.length; j++) {
					Map<String, Object> filter = new HashMap<String, Object>();
					// split never returns null elements, so every map gets a NAME.
					if (filterNames[j] != null) {
						filter.put("NAME", filterNames[j]);
					}
					filterList.add(filter);
				}
			}
			filterOptions.add(filterList);
		}

	}

	@SuppressWarnings("unchecked")
	public void loadItems(int page) {

		List<Map<String, Object>> list = pageItems.get(page);
		list.clear();
		int pageNumber = pageNumbers.get(page);
		Cursor cursor = DbHelper.queryItems(categoryNames[page],
				pageNumber);

		if (cursor == null) {
			ToastUtil.show("数据为空");
		} else {
			while (cursor.moveToNext()) {
				int columnindex = cursor.getColumnIndex("id");
				String id = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("name");
				String title = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("pic");
				String pic = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("type1");
				String type1 = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("type2");
				String type2 = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("capacity");
				String capacity = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("price");
				String price = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("desc");
				String desc = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("power_index");
				String power_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("accurate_index");
				String accurate_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("speed_index");
				String speed_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("recoil_index");
				String recoil_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("weight_index");
				String weight_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("distance_index");
				String distance_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("range_index");
				String range_index = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("damage");
				String damage = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("feature");
				String feature = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("memo");
				String memo = cursor.getString(columnindex);
				columnindex = cursor.getColumnIndex("is_new");
				String is_new = cursor.getString(columnindex);

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("id", id);
				item.put("name", title);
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
				list.add(item);

			}
			cursor.close();
		}
	}

	/**
	 * Holds the index of the page its tab opens.
	 */
	public class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			// When activity.getSlidingMenu().isMenuShowing() returns true, the tap goes to
			// activity.toggle() and the page does not change.
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.toggle();
			} else {
				viewPager.setCurrentItem(tabIndex);
			}
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Sliding is enabled only on the first page, and the result is stored in menuEnabled for
		 * onHiddenChanged. An open filter grid is closed on every page change.
		 */
		@Override
		public void onPageSelected(int position) {
			if (isFirstPage()) {
				activity.getSlidingMenu().setSlideEnabled(true, false);
				menuEnabled = true;
			} else if (isLastPage()) {
				activity.getSlidingMenu().setSlideEnabled(false, false);
				menuEnabled = false;
			} else {
				activity.getSlidingMenu().setSlideEnabled(false, false);
				menuEnabled = false;
			}

			if (filterLayout.getVisibility() == View.VISIBLE) {
				filterLayout.setVisibility(View.GONE);
				rootView.findViewById(R.id.filiter_btn).setBackgroundResource(
						R.drawable.filter_normal);
			}

			// Scrolls one tab width toward the new page however far it jumps. Example: tapping tab
			// 2 from page 0 scrolls by one tab width, not two.
			if (position > currentPage) {
				int nTabWidth = getTabWidth();
				horizontalMenu.smoothScrollBy(nTabWidth, 0);
			} else if (position < currentPage) {
				int nTabWidth = getTabWidth();
				horizontalMenu.smoothScrollBy(0 - nTabWidth, 0);
			}
			// Must be set before anything below or later reads currentPage for the new page.
			currentPage = position;

			// The filter button is hidden on pages with no options, such as the third category.
			if (filterOptions.get(position).size() == 0) {
				rootView.findViewById(R.id.filiter_btn).setVisibility(
						View.GONE);
			} else {
				rootView.findViewById(R.id.filiter_btn).setVisibility(
						View.VISIBLE);
			}

			for (int i = 0; i < menuTabs.size(); i++) {
				TextView tabView = menuTabs.get(i);
				if (position == i) {
					tabView.setBackgroundResource(R.drawable.buttona);

					continue;
				}

				tabView.setBackgroundResource(R.drawable.buttonb);

			}
		}
	}

	/**
	 * Builds the filter option grid for one page and highlights the option saved in
	 * selectedFilters for currentPage.
	 */
	public class FilterAdapter extends BaseAdapter {
		private List<Map<String, Object>> filterItems;
		private LayoutInflater inflater;
		// 按钮的集合
		private ArrayList<TextView> buttons = new ArrayList<TextView>();

		public FilterAdapter(Context context,
				List<Map<String, Object>> filteritems) {
			this.filterItems = filteritems;
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return filterItems.size();
		}

		@Override
		public Object getItem(int position) {
			return filterItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.filitercell, null);

			}

			Map<String, Object> item = filterItems.get(position);
			final TextView btn = (TextView) convertView.findViewById(R.id.btn);
			btn.setText(item.get("NAME").toString());
			final String name = item.get("NAME").toString();
			
			// Every TextView getView hands out is added, so a click can repaint all of them; a
			// reused view may be added more than once.
			buttons.add(btn);
			if (selectedFilters.get(currentPage) != null&& selectedFilters.get(currentPage).equals(name)) {
				btn.setBackgroundColor(0xffaf855f);

				btn.setTextColor(Color.WHITE);

			} 
				// A click repaints every button, resets the page's query number to 1 and clears
				// its selection. A different option becomes the filter and FilterTask runs;
				// tapping the selected option again clears the filter to "" and ReloadPageTask
				// shows the unfiltered rows.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重置所有按钮的背景颜色
						for (int i = 0; i < buttons.size(); i++) {
							TextView s=buttons.get(i);
							s.setBackgroundColor(0x67a1dc);
							s.setTextColor(0xff939187);
							
						}
						pageNumbers.set(currentPage, 1);
						selectedItems.get(currentPage).clear();
						// selectedFilters entries start as "" and are only ever set to a name or
						// "", so the null checks never fail here.
						if (selectedFilters.get(currentPage) != null
								&& !selectedFilters.get(currentPage).equals(
										name)) {
							selectedFilters.set(currentPage, name);
							btn.setBackgroundColor(0xffaf855f);
							btn.setTextColor(Color.WHITE);
							new EquipmentFragment.FilterTask().start(new Void[0]);
						} else {
							selectedFilters.set(currentPage, "");
							btn.setBackgroundColor(0x67a1dc);
							btn.setTextColor(0xff939187);
							new EquipmentFragment.ReloadPageTask()
									.start(new Void[0]);
						}
					}
				});
			
				return convertView;
		}
	}

	/**
	 * Started once by loadAllPages.
	 */
	private class RefreshDataTask extends AsyncTaskBase<Void, Void, Void> {
		private EquipmentModel model;

		@Override
		protected void preExecute() {

		}

		@Override
		protected Void runInBackground(Void... unused) {
			NavigationUtil.getNetworkType().equals("wifi");
			return null;
		}

		@Override
		protected void postExecute(Void result) {

			if (model != null) {
				model.getData();
			}

		}

	}

	/**
	 * Captures currentPage when built, in the filter click handler.
	 */
	private class ReloadPageTask extends AsyncTaskBase<Void, Void, Void> {

		private int pageIndex = currentPage;

		@Override
		protected void preExecute() {

		}

		@Override
		protected Void runInBackground(Void... params) {
			return null;
		}

		@Override
		protected void postExecute(Void result) {
			// the page's list changes on the UI thread, where its adapter reads it
			loadItems(pageIndex);
			XListView listview = (XListView) pageViews.get(pageIndex);
			EquipmentFragment.ItemAdapter equipAdapter = new EquipmentFragment.ItemAdapter(activity,
					listview, pageItems.get(pageIndex), imageCache, pageIndex);
			pageAdapters.set(pageIndex, equipAdapter);
			listview.setAdapter(equipAdapter);
			if (loadingDialog != null) {
				loadingDialog.hideLoading();
			}

		}

	}

	private class LoadPageTask extends AsyncTaskBase<Void, Void, Void> {
		/**
		 * Both initialisers run when onLoadMore builds the task, so the page and its number are
		 * taken from the visible page at that moment.
		 */
		private int pageIndex = currentPage;
		private int pageCount = pageNumbers.get(pageIndex);

		@Override
		protected void preExecute() {
			// Raises the stored number before the query. Example: a page at 1 is queried at 2.
			pageNumbers.set(pageIndex, pageCount + 1);
		}

		@Override
		protected Void runInBackground(Void... params) {
			return null;
		}

		@Override
		protected void postExecute(Void result) {
			// the page's list changes on the UI thread, with its own adapter told at once
			if (selectedFilters.get(pageIndex) == null
					|| selectedFilters.get(pageIndex).equals("")) {
				loadItems(pageIndex);
			} else {
				loadFilteredItems(pageIndex, selectedFilters.get(pageIndex));
			}
			pageAdapters.get(pageIndex).notifyDataSetChanged();
			// Ends the load-more state on the list that was loaded, which is not necessarily the
			// list visible now.
			finishLoading(pageIndex);
			if (loadingDialog != null) {
				loadingDialog.hideLoading();
			}
		}

	}

	private class FilterTask extends AsyncTaskBase<Void, Void, Void> {

		/**
		 * Captures currentPage when the filter click builds the task.
		 */
		private int pageIndex = currentPage;

		@Override
		protected void preExecute() {
			// Shows the loading dialog, creating it on first use.
			if (loadingDialog != null) {
				loadingDialog.showLoading();
			} else {
				loadingDialog = new LoadingDialog(activity);
				loadingDialog.showLoading();
			}

		}

		@Override
		protected Void runInBackground(Void... params) {
			return null;
		}

		@Override
		protected void postExecute(Void result) {
			// the page's list changes on the UI thread, where its adapter reads it; the adapter
			// shown is told too, as an earlier filter's reads this same list
			loadFilteredItems(pageIndex, selectedFilters.get(pageIndex));
			pageAdapters.get(pageIndex).notifyDataSetChanged();
			// An empty filtered result keeps the current adapter, so the list still shows its
			// earlier rows, unless they were an earlier filter's.
			if (filteredItems.get(pageIndex) != null
					&& filteredItems.get(pageIndex).size() != 0) {
				XListView listview = (XListView) pageViews.get(pageIndex);
				EquipmentFragment.ItemAdapter equipAdapter = new EquipmentFragment.ItemAdapter(activity,
						listview, filteredItems.get(pageIndex), imageCache,
						pageIndex);
				pageAdapters.set(pageIndex, equipAdapter);
				listview.setAdapter(equipAdapter);
			}
			if (loadingDialog != null) {
				loadingDialog.hideLoading();
			}

		}

	}

	/**
	 * Ends both the refresh and load-more states of the list of page pageIndex, the one that
	 * loaded, whichever is shown now.
	 */
	private void finishLoading(int pageIndex) {
		if (pageViews.get(pageIndex) != null) {
			((XListView) pageViews.get(pageIndex)).stopRefresh();
			((XListView) pageViews.get(pageIndex)).stopLoadMore();
			((XListView) pageViews.get(pageIndex)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Called by every page's list; the new task reads currentPage, so it loads more rows for
		// the visible page.
		new EquipmentFragment.LoadPageTask().start(new Void[0]);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the database only when it is closed, because onStop() closes it.
		if(!dbHelper.isDbOpen()){
			dbHelper.openDb();
		}
		// Paired with PageTracker.onPause in onPause.
		PageTracker.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(activity);
	}
}
