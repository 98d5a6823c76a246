/*
 * Builds a tabbed equipment picker with one tab label and one XListView page for each weapon
 * category in tabList, all sharing the same index. onActivityCreated first creates an empty list
 * per tab. It then builds the tab strip and the pager and fills each page from EquipmentDbHelper,
 * giving each page its own adapter over that tab's list object. Changing page highlights the
 * matching tab and scrolls the strip by one tab width. The load-more callback raises the current
 * tab's page counter and re-queries. Tapping an item appends it to the host activity's equiplist
 * and switches the activity to the "EquipChooseList" fragment.
 */
package com.evvenix.cf.ui.game.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.activity.EquipCompareActivity;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 装备选择页
 *
 */
public class EquipChooseFragment extends Fragment implements	XListView.IXListViewListener {

	/**
	 * Every per-tab collection here (textViews, pageNum, pageVisited, listViews, listItems) is
	 * indexed by the tab's position in tabList, which is also the pager position.
	 */
	private View mView;
	/**
	 * Set in onActivityCreated; the tab views, list views, adapters and item-click handler all use
	 * it, so none of them can be built before that point.
	 */
	private EquipCompareActivity mActivity;
	// 原始图片的路径地址
	private String mEquipPath = "equipment/pic/";
	// 装备类型菜单
	private String[] tabList = new String[] { "步枪", "散弹枪", "冲锋枪", "狙击枪",
			"机枪", "手枪", "投掷武器", "近战武器" };

	/**
	 * Filled in tab order by InitTextView; onPageSelected walks it to move the selected background
	 * to the current tab.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	// 当前页面
	private int currPage = 0;
	// 装备列表的每页的当前分页
	private ArrayList<Integer> pageNum = new ArrayList<Integer>();
	// 各类装备页面是否访问过
	private ArrayList<Boolean> pageVisited = new ArrayList<Boolean>();

	/** ViewPager */
	private ViewPager mPager;
	/** PagerTabBar */
	private HorizontalScrollView column_scrollview;// 上面滑动条
	/** Tab页面列表 */
	private List<View> listViews;
	// 各类装备列表的适配器，下标同tabList
	private ArrayList<EquipAdapter> grAdapterList = new ArrayList<EquipAdapter>();
	// 各类装备的列表数据
	private ArrayList<List<EquipmentBean>> listItems = new ArrayList<List<EquipmentBean>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.equip_choose_page, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be an EquipCompareActivity, otherwise this cast throws ClassCastException.
		mActivity =  (EquipCompareActivity)getActivity();
		// init has to run before loadDataFromDb, because getEquipDataFromDb and setUpList index
		// into listItems by tab.
		init();
		column_scrollview = mView
				.findViewById(R.id.horizonMenu);
		mPager = mView.findViewById(R.id.equip_vPager);
		// Both views are looked up first because InitViewPager sets the adapter on mPager and
		// onPageSelected scrolls column_scrollview.
		loadDataFromDb();
	}

	public void init() {
		for (int i = 0; i < tabList.length; i++) {
			List<EquipmentBean> itemData = new ArrayList<EquipmentBean>();
			listItems.add(itemData);
		}
	}

	private void loadDataFromDb() {
		if (tabList.length > 0) {
			// InitTextView runs first so that pageNum holds an entry for every tab before
			// getEquipDataFromDb reads pageNum.get(i).
			InitTextView();
			InitViewPager();
			// listViews is created by InitViewPager with one view per tab, so this loop covers the
			// same indices as tabList.
			for (int i = 0; i < listViews.size(); i++) {
				getEquipDataFromDb(i);
				setUpList(i);
			}
		}
	}

	/**
	 * Adapters are appended to grAdapterList, so calling this for tabs 0, 1, 2 and so on in order
	 * keeps each adapter's index equal to its tab index, which GetLoadMoreDataTask relies on. The
	 * adapter wraps the same list object that getEquipDataFromDb later clears and refills.
	 */
	private void setUpList(final int num) {

		XListView lv = (XListView) listViews.get(num);
		EquipAdapter grAdapter = new EquipAdapter(mActivity, listItems.get(num));
		grAdapterList.add(grAdapter);
		lv.setAdapter(grAdapter);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.removeHeaderView(lv.getmHeaderView());
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is used directly as the index into this tab's list, which requires that
				// no header rows come before the items. The header is removed above for this
				// reason. Nothing here checks for duplicates, so tapping the same item twice adds
				// it twice.
				mActivity.equiplist.add(listItems.get(num).get(position));
				mActivity.hideAllFragment();
				mActivity.showFragment("EquipChooseList");
				
			}
		});

	}

	private void InitTextView() {
		LinearLayout layout = mView
				.findViewById(R.id.linearLayoutMenu);

		for (int i = 0; i < tabList.length; i++) {
			boolean visited = false;
			TextView tab = new TextView(mActivity);
			tab.setText(tabList[i]);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setTextColor(Color.rgb(255, 255, 255));
			// Each tab is a quarter of the screen wide. On a 1080 px display that gives 270 px per
			// tab, so the eight tabs span 2160 px and the strip scrolls.
			tab.setLayoutParams(new LinearLayout.LayoutParams(getTextWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			tab.setGravity(Gravity.CENTER);
			textViews.add(tab);
			layout.addView(tab);
			tab.setOnClickListener(new MyOnClickListener(i));
			// Only tab 0 starts highlighted and marked visited, matching the pager's initial item
			// 0. Every tab's page counter starts at 1.
			if (i == 0) {
				tab.setBackgroundResource(R.drawable.buttona);
				visited = true;
			}
			pageVisited.add(visited);
			pageNum.add(1);
		}
	}

	private void InitViewPager() {
		listViews = new ArrayList<View>();
		for (int i = 0; i < tabList.length; i++) {
			XListView listView = new XListView(mActivity);
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			listView.setCacheColorHint(Color.TRANSPARENT);
			listViews.add(listView);
		}
		// Pager positions map one-to-one onto listViews indices, and those are the tab indices.
		mPager.setAdapter(new ViewPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The same value serves as the tab width and as the scroll step in onPageSelected, so one page
	 * change moves the strip by exactly one tab. For example, a 720 px wide display gives 180.
	 */
	public int getTextWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 4;
	}

	/**
	 * MyOnPageChangeListener 页面切换Listener
	 *
	 */
	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {

			// The strip always moves by one tab width, however far the position jumped. Tapping
			// from tab 0 to tab 3 on a 720 px display scrolls 180 px, not 540.
			if (position > currPage) {
				int length = getTextWidth();
				column_scrollview.smoothScrollBy(length, 0);
			} else if (position < currPage) {
				int length = getTextWidth();
				column_scrollview.smoothScrollBy(-length, 0);
			}
			currPage = position;
			for (int i = 0; i < textViews.size(); i++) {
				if (position != i)
					textViews.get(i).setBackgroundResource(R.drawable.buttonb);
				else {
					textViews.get(i).setBackgroundResource(R.drawable.buttona);
				}
			}

		}
	}

	/**
	 * MyOnClickListener onclick事件
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * The tab position captured when the listener is created in InitTextView.
		 */
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	// xlistview 事件回调
	@Override
	public void onRefresh() {
	}

	/**
	 * Stops the refresh and load-more indicators on whichever page is showing when this runs.
	 */
	private void onLoad() {
		if (listViews.get(currPage) != null) {
			((XListView) listViews.get(currPage)).stopRefresh();
			((XListView) listViews.get(currPage)).stopLoadMore();
			((XListView) listViews.get(currPage)).setRefreshTime("刚刚");
		}
	}

	/**
	 * One listener serves all eight lists; the task reads currPage to decide which tab to extend.
	 */
	@Override
	public void onLoadMore() {
		// 读取下一页数据
		new GetLoadMoreDataTask().execute();
	}

	/**
	 * 加载当前列表的下一页数据
	 *
	 * */
	private class GetLoadMoreDataTask extends
			AsyncRunnable<Void, Void, Void> {
		/**
		 * These initialisers run when the task is constructed inside onLoadMore, so they capture
		 * the tab and its page count at the moment of the request.
		 */
		private int tmpcurrpage = currPage;
		private int oldnum = pageNum.get(tmpcurrpage);

		@Override
		protected void onPreExecute() {
			// Raises the tab's page counter, for example from 1 to 2, so the re-query in
			// onPostExecute uses the larger page number.
			pageNum.set(tmpcurrpage, oldnum + 1);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No work happens here, so the database query runs entirely in onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// the list shown changes on the UI thread, with its adapter told at once
			getEquipDataFromDb(tmpcurrpage);
			// Looking up the adapter by tab index works only because setUpList registered the
			// adapters in tab order.
			grAdapterList.get(tmpcurrpage).notifyDataSetChanged();
			onLoad();
		}
	}

	/**
	 * EquipAdapter 装备列表适配器
	 *
	 */
	private class EquipAdapter extends BaseAdapter {

		private Context mContext;

		private List<EquipmentBean> mlist;

		/**
		 * Keeps the caller's list reference, so changes made to listItems appear after
		 * notifyDataSetChanged.
		 */
		public EquipAdapter(Context context, List<EquipmentBean> list) {
			mlist = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int i) {
			return mlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not used. The method returns
			// null when position is beyond the list or the item is null.
			View view = null;
			if (mlist.size() > position) {
				EquipmentBean itemData = mlist.get(position);
				if (itemData == null)
					return null;
				view = LayoutInflater.from(mContext).inflate(
						R.layout.equip_choose_item, null);

				// 初始化view
				ImageView iv = view.findViewById(R.id.equip_iv);
				TextView tv_capacity = view.findViewById(R.id.capacity);
				TextView tv_name = view.findViewById(R.id.name);
				TextView tv_price = view.findViewById(R.id.price);

				// Any exception while filling the row is logged, and the row is returned with only
				// the fields set before the failure.
				try {
					tv_price.setText(itemData.getPrice());
					// An empty or null capacity hides the whole capacity row.
					if (!TextUtils.isEmpty(itemData.getCapacity())) {
						tv_capacity.setText(itemData.getCapacity());
					}else{
						view.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
					}
					
					// The "new" badge is shown only when is_new is exactly "1". Calling equals on
					// the literal also copes with a null value.
					if("1".equals(itemData.getIs_new())){
			    		view.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
			    	}

					tv_name.setText(itemData.getName());

					if (!TextUtils.isEmpty(itemData.getPic())) {
						EquipChooseFragment.loadImageFromAsset(itemData.getPic(),
								iv, mEquipPath);
					}

				} catch (Exception e) {
					Log.d("数据错误", "有空字符串");
				}
			}
			return view;
		}

		

	}

	/**
	 * Keeps only the text after the last '/' and looks it up in folder. For example, "a/b/x.png"
	 * with "equipment/pic/" opens asset "equipment/pic/x.png". A url with no '/' gives lastIndexOf
	 * -1, so the whole string is kept. On any failure, including running out of memory, the image
	 * is left unchanged.
	 */
	public static void loadImageFromAsset(String url, ImageView img,
			String folder) {
		try {
			url = url.substring(url.lastIndexOf("/") + 1, url.length());
			InputStream in = GameApplication.mContext.getAssets().open(folder + url);
			Drawable d = Drawable.createFromStream(in, null);
			in.close();
			img.setImageDrawable(d);
		} catch (Exception e) {

		} catch (OutOfMemoryError er) {

		}
	}

	// 读取装备数据
	public void getEquipDataFromDb(int i) {
		// Queries by tab label up to that tab's current page, then replaces the tab's list.
		List<EquipmentBean> itemData = EquipmentDbHelper.getFilterEquipmentAll(tabList[i],pageNum.get(i));
		// The list is cleared and refilled in place rather than replaced, so the adapter built in
		// setUpList still points at it.
		listItems.get(i).clear();
		listItems.get(i).addAll(itemData);
	}

}
