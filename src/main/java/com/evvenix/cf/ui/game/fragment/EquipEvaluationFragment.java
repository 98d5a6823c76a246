/*
 * Shows a two-tab weapon review screen: a ViewPager of XListViews where the tab at index 1 lists
 * weapon rows read page by page from the equipment database, and a grid of category labels narrows
 * that list. onActivityCreated wires things in order: the title, the per-tab state lists and
 * filter cells, the compare button, the listeners, the pager, then both databases. The weapon tab
 * is filled only when a swipe onto it settles, through getEquipDataFromDb and setUpList. Clicking
 * a filter cell toggles cfilter and starts GetResultDataTask or GetAllDataTask, which swap the
 * adapter on the current tab. The listeners, adapters and tasks all share currPage, pageNum,
 * mOpenItem and cfilter.
 */
package com.evvenix.cf.ui.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.BaseItemAdapter;
import com.evvenix.cf.adapter.EquipmentDbAdapter;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.cf.adapter.ItemAdapter;
import com.evvenix.cf.ui.game.activity.EquipCompareActivity;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EquipEvaluationFragment extends BaseFragment {
    private Activity mActivity;
    /**
     * Tab titles. The length sets how many XListViews, row lists and page counters exist, and
     * index 1 is the weapon tab that the page listener loads and the filter button belongs to.
     */
    private String[] tabList = {"测试文章", "武器"};
    private static boolean slideleft = true;
    /**
     * Comma-separated category labels that init splits into one filter grid cell each; a selected
     * label becomes cfilter.
     */
    private String filter = "步枪,机枪,冲锋枪,狙击枪,手枪,散弹枪,投掷武器";
    /**
     * Asset folder prefix for weapon pictures; loadImageFromAsset appends only the file name part
     * of a row's pic value.
     */
    private static String picPath = "equipment/pic/";
    private ViewPager mPager;//页卡内容
    private List<View> listViews; // Tab页面列表
    private HorizontalScrollView column_scrollview;
    private LinearLayout filter_ll;
    private EquipAdapter grAdapter;
    private List<Map<String, Object>> filterItems = new ArrayList<Map<String, Object>>();
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    /**
     * Index of the selected tab, set in onPageSelected; each task copies it when constructed, so a
     * later swipe does not change which tab the task fills.
     */
    private int currPage;
    private String cattype = "assess";
    /**
     * Per-tab 1-based query page passed to the database queries; a filter click resets the current
     * tab to 1, and GetLoadMoreDataTask raises it by one.
     */
    private ArrayList<Integer> pageNum = new ArrayList<Integer>();
    /**
     * Per-tab flag that makes the weapon tab load and set up its list only on its first settled
     * visit.
     */
    private ArrayList<Boolean> pageVisited = new ArrayList<Boolean>();
    private LoadingProgressUtil loadingProgress;
    /**
     * Holds at most one position, the row whose footer is expanded; itemStatusChanged keeps it at
     * zero or one entry.
     */
    private ArrayList<Integer> mOpenItem = new ArrayList<Integer>();
    private ItemAdapter itemadapter;
    /**
     * One row list per tab, where each row is a map keyed by equipment column names; the
     * unfiltered query clears and refills a tab's list in place, so an adapter already holding it
     * sees the new rows.
     */
    private ArrayList<List<Map<String, Object>>> listItems = new ArrayList<List<Map<String, Object>>>();
    /**
     * Shared by both filtered queries, so it holds only the latest filtered result. The filter
     * query fills a new list off the UI thread, and the list shown keeps the old one until
     * GetResultDataTask sets the new one.
     */
    private List<Map<String, Object>> retrievalItems = new ArrayList<Map<String, Object>>();
    private ArrayList<Boolean> pageFiliterVist = new ArrayList<Boolean>();
    private EquipmentDbAdapter mEquipDbHelper;
    private InfoDbAdapter mInfoDbHelper;
    /**
     * Article ids passed to upDateDbData.
     */
    private Set<String> readSet = new HashSet<String>();
    public ArrayList<Map<String, Object>> evalItems = new ArrayList<Map<String, Object>>();
    /**
     * Selected filter label; empty means no filter, which makes getEquipDataFromDb use the tab's
     * own list.
     */
    private String cfilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout goes into mView before super.onCreateView runs, and the view lookups in this
        // class that go through mView depend on it.
        mView = inflater.inflate(R.layout.equip_eval_page, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: init must build the per-tab lists and counters before any listener
        // reads them. The weapon tab is queried only after a swipe, and by then setUpDb has run.
        initCattypeTitle();
        init();
        mView.findViewById(R.id.compare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The compare screen receives cattype, which here is always "assess".
                bundle.putString("cattype", cattype);
                ActivityUtils.next(mActivity, EquipCompareActivity.class, bundle);
            }
        });
        column_scrollview = mView.findViewById(R.id.horizonMenu);
        mPager = mView.findViewById(R.id.equip_vPager);
        // filter_ll and the filter grid are looked up through mActivity, not mView, so they must
        // exist in the host activity's layout.
        filter_ll = mActivity.findViewById(R.id.equip_eval_filter);
        setListeners();
        InitViewPager();
        setUpDb();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Opens one adapter per database. onDestroy closes both, and onResume reopens the equipment
     * one if it is closed.
     */
    private void setUpDb() {
        Log.d("InfoDb", "set up databases");
        //建立武器数据实例化
        mEquipDbHelper = new EquipmentDbAdapter(mActivity);
        mEquipDbHelper.open();
        //建立文章数据实例化

        mInfoDbHelper = new InfoDbAdapter(mActivity);
        mInfoDbHelper.open();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEquipDbHelper.close();
        mInfoDbHelper.close();
    }

    private void initCattypeTitle() {
        TextView cattypeTextView = mView.findViewById(R.id.cattype);
        cattypeTextView.setText("武器测评");
    }

    private void setUpList(int pos) {
        // Assumes getEquipDataFromDb has already filled listItems.get(pos); the adapter shares
        // that list, so later in-place refills show after notifyDataSetChanged.
        XListView listView = (XListView) listViews.get(pos);
        grAdapter = new EquipAdapter(mActivity, listView, listItems.get(pos), pos);
        listView.setAdapter(grAdapter);
        // Loading more on scroll is on and pull to refresh is off; removing the header view means
        // no refresh header shows.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.removeHeaderView(listView.getmHeaderView());

        //列表点击打开
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                Log.d("TEST", "onItemClick");
                // The list is looked up through currPage, the selected tab, not through pos.
                XListView xlist = (XListView) listViews.get(currPage);
                // Toggles the open row: tapping the open row closes it, and tapping another row
                // moves the open mark there.
                itemStatusChanged(position);

                try {
                    // getCount counts all rows, but getChildAt returns only views on screen, so
                    // indexes past the visible ones give null and are skipped; this loop hides
                    // every visible footer first.
                    int max = xlist.getCount();
                    for (int i = 0; i < max; i++) {
                        View child = xlist.getChildAt(i);
                        if (child != null) {
                            child.findViewById(R.id.footer).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    // After the toggle, an entry in mOpenItem means the tapped row is now open, so
                    // only its footer is shown; an empty list means the tap closed it, and every
                    // footer stays hidden.
                    if (mOpenItem.size() > 0)
                        view.findViewById(R.id.footer).setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

        });
        //默认打开第一项
        XListView xlist = (XListView) listViews.get(currPage);
        // Opens row 0 by default. If row 0 were already open it would close instead, because
        // itemStatusChanged toggles.
        itemStatusChanged(0);
        try {
            int max = xlist.getCount();
            for (int i = 0; i < max; i++) {
                View child = xlist.getChildAt(i);
                if (child != null) {
                    child.findViewById(R.id.footer).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

        // Right after setAdapter the list may have no children yet, so getChildAt(0) can be null
        // and the exception is swallowed; row 0 still shows its footer when drawn, because
        // EquipAdapter.getView checks mOpenItem.
        try {
            if (mOpenItem.size() > 0)
                xlist.getChildAt(0).findViewById(R.id.footer).setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    protected void upDateDbData(String articleid) {
        // Passes the id to InfoDbAdapter.updateItem and records it in readSet.
        mInfoDbHelper.updateItem(articleid);
        readSet.add(articleid);

    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        listViews = new ArrayList<View>();
        // Builds one XListView per tab title, each sized to fill its page. They start with no
        // adapter, and setUpList gives the weapon tab one.
        for (int i = 0; i < tabList.length; i++) {
            XListView listView = new XListView(mActivity);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            listView.setCacheColorHint(Color.TRANSPARENT);
            listViews.add(listView);
        }
        mPager.setAdapter(new ViewPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        // The weapon tab's first load runs from this listener's scroll-state callback, so without
        // it that tab stays empty.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public int getTextWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One step of the horizontal menu is a quarter of the screen width; for example, 1080
        // pixels gives 270.
        return dm.widthPixels / 4;
    }

    public boolean isFirst() {
        return mPager.getCurrentItem() == 0;
    }

    public boolean isEnd() {
        return mPager.getCurrentItem() == tabList.length - 1;
    }

    public void setListeners() {
        mView.findViewById(R.id.filiter_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the filter panel: a visible panel is hidden and the button gets its
                // normal background; otherwise showPopupDesc opens it.
                if (filter_ll.getVisibility() == View.VISIBLE) {
                    filter_ll.setVisibility(View.GONE);
                    mView.findViewById(R.id.filiter_btn)
                            .setBackgroundResource(R.drawable.filter_normal);
                } else {
                    showPopupDesc();
                }

            }
        });
    }

    /**
     * SHOW DESC
     */
    protected void showPopupDesc() {
        filter_ll.setVisibility(View.VISIBLE);
        GridView grid = mActivity.findViewById(R.id.equip_eval_grid_filiter);
        // A new grid adapter is built on every open, and each cell restores its selected look from
        // cfilter when it is bound.
        grid.setAdapter(new EquipGridAdapter(mActivity, filterItems));
        mView.findViewById(R.id.filiter_btn).setBackgroundResource(R.drawable.filter_press);
    }

    /**
     * init data
     */
    public void init() {
        // Builds per-tab state in parallel lists indexed by tab position, so each list must have
        // tabList.length entries.
        for (int i = 0; i < tabList.length; i++) {
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            listItems.add(list);
            // Every tab starts at page 1 and not yet visited.
            pageNum.add(1);
            pageVisited.add(false);
        }

        /**
         * 分割属性值
         */
        if (filter != null && !filter.equals("")) {
            // For example, "步枪,机枪" gives two maps, {NAME=步枪} and {NAME=机枪}, and each map becomes
            // one grid cell.
            String[] strings = filter.split(",");
            for (int i = 0; i < strings.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (strings[i] != null) {
                    map.put("NAME", strings[i]);
                }
                filterItems.add(map);
            }
        }
    }

    /**
     * 武器的数据获取
     *
     * @param page
     * @param filter
     */

    public void getEquipDataFromDb(int page, String filter) {
        List<Map<String, Object>> items;
        Cursor c;
        // The filter decides the target list. With none, the tab's own list is cleared and
        // refilled with rows for that tab title and its current page. With a label, retrievalItems
        // is cleared and refilled through getAssignEquipmentAll. Either way earlier rows are
        // dropped, so the list holds one query page.
        if (filter.equals("")) {
            items = listItems.get(page);
            items.clear();
            c = EquipmentDbAdapter.getEquipmentAll(tabList[page], pageNum.get(page));
        } else {
            items = retrievalItems;
            items.clear();
            c = EquipmentDbAdapter.getAssignEquipmentAll(filter, pageNum.get(page));
        }
        if (c != null) {
            while (c.moveToNext()) {
                // Each cursor row becomes a map from these column names to string values;
                // EquipAdapter later reads feature, name, is_new, pic, damage and memo from it.
                String id = c.getString(c.getColumnIndex("id"));
                String name = c.getString(c.getColumnIndex("name"));
                String pic = c.getString(c.getColumnIndex("pic"));
                String type1 = c.getString(c.getColumnIndex("type1"));
                String type2 = c.getString(c.getColumnIndex("type2"));
                String capacity = c.getString(c.getColumnIndex("capacity"));
                String price = c.getString(c.getColumnIndex("price"));
                String desc = c.getString(c.getColumnIndex("desc"));
                String pIndex = c.getString(c.getColumnIndex("power_index"));
                String aIndex = c.getString(c.getColumnIndex("accurate_index"));
                String sIndex = c.getString(c.getColumnIndex("speed_index"));
                String rIndex = c.getString(c.getColumnIndex("recoil_index"));
                String wIndex = c.getString(c.getColumnIndex("weight_index"));
                String dIndex = c.getString(c.getColumnIndex("distance_index"));
                String raIndex = c.getString(c.getColumnIndex("range_index"));
                String damage = c.getString(c.getColumnIndex("damage"));
                String feature = c.getString(c.getColumnIndex("feature"));
                String memo = c.getString(c.getColumnIndex("memo"));
                String isnew = c.getString(c.getColumnIndex("is_new"));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("name", name);
                map.put("pic", pic);
                map.put("type1", type1);
                map.put("type2", type2);
                map.put("capacity", capacity);
                map.put("price", price);
                map.put("desc", desc);
                map.put("power_index", pIndex);
                map.put("accurate_index", aIndex);
                map.put("speed_index", sIndex);
                map.put("recoil_index", rIndex);
                map.put("weight_index", wIndex);
                map.put("distance_index", dIndex);
                map.put("range_index", raIndex);
                map.put("damage", damage);
                map.put("feature", feature);
                map.put("memo", memo);
                map.put("is_new", isnew);
                items.add(map);
            }
            // The cursor is closed after the loop. A null cursor adds no rows and shows a toast
            // instead, leaving the cleared list empty.
            c.close();
        } else {
            ToastUtil.showToast(mActivity, "数据为空");
        }
    }

    public static String fixString(String d) {
        // Turns HTML line breaks into CRLF. The pattern matches <br>, <br/> and <br />, so
        // "a<br/>b" becomes "a\r\nb".
        return d.replaceAll("<br\\s*/?>", "\r\n");
    }

    /**
     * 从assets目录加载图片
     *
     * @param assetName
     * @param imageView
     * @param dirName
     */
    public void loadImageFromAsset(String assetName, ImageView imageView, String dirName) {
        try {
            // Keeps only the text after the last slash, so "img/a/m4.png" opens dirName +
            // "m4.png"; with no slash, lastIndexOf gives -1, so the whole name is kept.
            String assetPath = assetName.substring(assetName.lastIndexOf("/") + 1, assetName.length());
            InputStream istr = GameApplication.mContext.getAssets().open(dirName + assetPath);
            // Any read or decode failure, out-of-memory included, is swallowed, and the view keeps
            // whatever it showed before.
            Drawable bmImg = Drawable.createFromStream(istr, null);
            istr.close();
            imageView.setImageDrawable(bmImg);
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * True only when position is the open row; the page argument does not change the result.
     */
    private boolean getItemStatus(int position, int page) {
        if (mOpenItem.size() > 0) {
            if (mOpenItem.get(0) == position) {
                return true;
            } else {
                return false;
            }
        } else
            return false;

    }

    private void itemStatusChanged(int position) {
        Log.d("itemStatusChanged", "[itemStatusChanged] pos = " + position);
        // Three cases: when the list is empty the position is added (opened); when it holds the
        // same position that entry is removed (closed); otherwise the entry is replaced. So the
        // list never holds more than one entry.
        if (mOpenItem.size() > 0) {
            if (mOpenItem.get(0) == position) {
                mOpenItem.remove(0);
            } else {
                mOpenItem.remove(0);
                mOpenItem.add(position);
            }
        } else
            mOpenItem.add(position);
    }

    //viewpager change listener
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("k", "onPageScrollStateChanged - " + state);
            // Runs once a swipe has settled. The weapon tab is loaded the first time it is
            // reached; pageVisited keeps later visits from reloading.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                //判断是否为武器
                if (currPage == 1) {
                    if (!pageVisited.get(currPage)) {
                        getEquipDataFromDb(1, "");
                        setUpList(1);
                        pageVisited.set(currPage, true);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //Showdesc btn
            if (position != 1) {
                // Leaving the weapon tab hides both the filter panel and its button; returning
                // shows only the button, and the panel stays closed.
                filter_ll.setVisibility(View.GONE);
                mView.findViewById(R.id.filiter_btn).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.filiter_btn).setVisibility(View.VISIBLE);
            }
            //H menu scrollview
            if (position > currPage) {
                // Scrolls the menu one step per page change, however many tabs were crossed; the
                // comparison needs the old currPage, which is why currPage is updated after it.
                int itemWidth = getTextWidth();
                column_scrollview.smoothScrollBy(itemWidth, 0);
            } else if (position < currPage) {
                int itemWidth = getTextWidth();
                column_scrollview.smoothScrollBy(-itemWidth, 0);
            }
            // During a swipe, onPageSelected fires before the idle scroll state, so
            // onPageScrollStateChanged sees the new currPage when it checks for the weapon tab.
            currPage = position;
            // Highlights the label whose index equals the new page and resets the rest.
            for (int i = 0; i < textViews.size(); i++) {
                if (position != i) {
                    textViews.get(i).setBackgroundResource(R.drawable.buttonb);
                } else {
                    textViews.get(i).setBackgroundResource(R.drawable.buttona);
                }
            }

        }

    }

    //tab listener
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The tab index is fixed at construction; a click moves the pager there, which fires the
         * page listener.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    private class EquipAdapter extends BaseItemAdapter {

        public EquipAdapter(Context c, ListView listView, List<Map<String, Object>> items, int page) {
            super(c, listView, items, page);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null for a position past the end of the list or for a null row.
            if (mlist.size() > position) {
                Map<String, Object> row = mlist.get(position);
                if (row == null) return null;
                // A fresh row view is inflated on every call and convertView is never reused, so
                // no state carries over from a recycled row.
                convertView = mInflater.inflate(R.layout.equip_eval_item, null);
                ImageView pic = convertView.findViewById(R.id.equip_iv);
                TextView feature = convertView.findViewById(R.id.feature);
                TextView name = convertView.findViewById(R.id.name);
                try {

                    // The default picture is set as the background, and a loaded asset is set as
                    // the image over it. One exception in this block, such as a missing feature
                    // value, skips every later step in it, so the name, badge and picture may stay
                    // unset.
                    pic.setBackgroundResource(R.drawable.addefaultimg);
                    feature.setText(EquipEvaluationFragment.fixString(row.get("feature").toString()));
                    name.setText(row.get("name").toString());
                    // The new badge shows only when is_new is exactly "1".
                    if (row.get("is_new").toString().equals("1")) {
                        convertView.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
                    }
                    // An empty pic value skips the asset load.
                    if (row.get("pic") != null && !row.get("pic").equals("")) {
                        String url = row.get("pic").toString();
                        loadImageFromAsset(url, pic, picPath);
                    }

                } catch (Exception e) {
                    Log.d("数据错误", "有空字符串");
                }
                TextView damage = convertView.findViewById(R.id.damage);
                TextView memo = convertView.findViewById(R.id.memo);
                // An empty or missing damage value keeps the layout's own text.
                if (row.get("damage") != null && row.get("damage").toString().length() != 0) {
                    // A missing or empty damage value keeps the layout's own text; memo below
                    // accepts any non-null value, empty ones included.
                    damage.setText(row.get("damage").toString());
                }
                if (row.get("memo") != null) {
                    memo.setText(row.get("memo").toString());
                }

                LinearLayout footerll = convertView.findViewById(R.id.footer);
                // Footer visibility follows mOpenItem, so the open row stays expanded when it is
                // redrawn after scrolling.
                if (getItemStatus(position, mPageNum) == false) {
                    footerll.setVisibility(View.GONE);
                    Log.d("view gone ", " pos = " + position);
                } else {
                    footerll.setVisibility(View.VISIBLE);
                    Log.d("view show ", " pos = " + position);

                }
                return convertView;
            }
            return null;
        }

    }


    /**
     * Stops the current tab's refresh and load-more indicators and sets its refresh time label.
     */
    private void onLoad() {
        XListView xlist = (XListView) listViews.get(currPage);
        if (xlist != null) {
            xlist.stopRefresh();
            xlist.stopLoadMore();
            xlist.setRefreshTime("刚刚");
        }
    }

    public class EquipGridAdapter extends BaseAdapter {
        private List<Map<String, Object>> mlist;
        private LayoutInflater mInflater;
        /**
         * Every bound cell's button is appended here, repeats included when cells are rebound, so
         * a click can reset the look of each of them.
         */
        private ArrayList<TextView> btnlist = new ArrayList<TextView>();

        public EquipGridAdapter(Context context, List<Map<String, Object>> list) {
            this.mlist = list;
            this.mInflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given cell view is reused; its label and click handler are set again on each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.filitercell, null);
            }
            Map<String, Object> map = mlist.get(position);
            final TextView btn = convertView.findViewById(R.id.btn);
            btn.setText(map.get("NAME").toString());
            final String ctxt = map.get("NAME").toString();
            btnlist.add(btn);
            //设置默认已选择状态color

            if (cfilter != null && cfilter.equals(ctxt)) {
                // Marks the cell that matches the current filter as selected when the grid is
                // rebuilt.
                btn.setBackgroundColor(0xffaf855f);
                btn.setTextColor(Color.WHITE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selected look from every known cell before the chosen one is set.
                    for (int i = 0; i < btnlist.size(); i++) {
                        TextView t = btnlist.get(i);
                        t.setBackgroundColor(0x0067a1dc);
                        t.setTextColor(0xff939187);
                    }
                    // Any filter change restarts the current tab at query page 1 and closes the
                    // open row.
                    pageNum.set(currPage, 1);
                    mOpenItem.clear();

                    // Clicking a different label selects it and runs the filtered query; clicking
                    // the selected label clears the filter and reloads the unfiltered list.
                    if (cfilter != null && !cfilter.equals(ctxt)) {
                        cfilter = ctxt;
                        btn.setBackgroundColor(0xffaf855f);
                        btn.setTextColor(Color.WHITE);
                        new GetResultDataTask().execute();
                    } else {
                        cfilter = "";
                        btn.setBackgroundColor(0x0067a1dc);
                        btn.setTextColor(0xff939187);
                        new GetAllDataTask().execute();
                    }

                }
            });
            return convertView;
        }
    }

    private class GetLoadMoreDataTask extends AsyncRunnable<Void, Void, Void> {
        /**
         * Field initializers run at construction, so the tab and its old page number are fixed
         * then, before onPreExecute raises the page by one.
         */
        private int tmpcurrpage = currPage;
        private int oldNum = pageNum.get(tmpcurrpage);

        @Override
        protected void onPreExecute() {
            pageNum.set(tmpcurrpage, oldNum + 1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With cfilter empty, getEquipDataFromDb refills the tab's own list; with a label, it
            // refills retrievalItems.
            if (cfilter != null)
                getEquipDataFromDb(tmpcurrpage, cfilter);
            else
                getEquipDataFromDb(tmpcurrpage, "");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only grAdapter, the adapter created last, is notified; then the list indicators stop
            // and any shown progress is hidden.
            grAdapter.notifyDataSetChanged();
            onLoad();
            if (loadingProgress != null)
                loadingProgress.hide();
        }
    }

    //click search to get the DATA
    private class GetResultDataTask extends AsyncRunnable<Void, Void, Void> {
        private int tmpcurrpage = currPage;

        @Override
        protected void onPreExecute() {
            // The progress helper is created on first use and reused afterwards.
            if (loadingProgress != null) {
                loadingProgress.show();
            } else {
                loadingProgress = new LoadingProgressUtil(mActivity);
                loadingProgress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            getFilterEquipFromDb(tmpcurrpage, cfilter);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result leaves the tab's current adapter and rows unchanged; otherwise a new
            // adapter on the result is set on that tab's list.
            if (retrievalItems != null && retrievalItems.size() != 0) {
                XListView listView = (XListView) listViews.get(tmpcurrpage);
                grAdapter = new EquipAdapter(mActivity, listView, retrievalItems, tmpcurrpage);
                listView.setAdapter(grAdapter);
            }


            if (loadingProgress != null) {
                loadingProgress.hide();
            }
        }
    }


    //在选择标签刷新列表所有数据时调用此方法

    private class GetAllDataTask extends AsyncRunnable<Void, Void, Void> {
        /**
         * The tab is captured at construction, as in the other tasks.
         */
        private int tmpcurrpage = currPage;

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; all of the loading happens in onPostExecute.
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // the list shown may be this tab's list, so it is refilled on the UI thread
            getEquipDataFromDb(tmpcurrpage, "");
            XListView listView = (XListView) listViews.get(tmpcurrpage);
            // A new adapter on the tab's own list replaces any filtered adapter that was showing.
            grAdapter = new EquipAdapter(mActivity, listView, listItems.get(tmpcurrpage), tmpcurrpage);
            listView.setAdapter(grAdapter);
            // Hides any progress left showing from an earlier filtered query; this task shows none
            // itself.
            if (loadingProgress != null) {
                loadingProgress.hide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the equipment database if it was closed; the article database is not checked
        // here.
        if (mEquipDbHelper.isOpen() == false) {
            mEquipDbHelper.open();
        }
        UMengAgent.onResume(mActivity);
    }
    @Override
    public void onPause() {
        super.onPause();
        UMengAgent.onPause(mActivity);
    }

    /**
     * get flitter data
     * @param page
     * @param filter
     */
    public void getFilterEquipFromDb(int page, String filter) {
        // Rows come from getFilterEquipmentAll for the tab's current page and are mapped with the
        // same column keys as in getEquipDataFromDb.
        retrievalItems = new ArrayList<Map<String, Object>>();
        Cursor c = EquipmentDbAdapter.getFilterEquipmentAll(filter, pageNum.get(page));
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
                String pIndex = c.getString(c.getColumnIndex("power_index"));
                String aIndex = c.getString(c.getColumnIndex("accurate_index"));
                String sIndex = c.getString(c.getColumnIndex("speed_index"));
                String rIndex = c.getString(c.getColumnIndex("recoil_index"));
                String wIndex = c.getString(c.getColumnIndex("weight_index"));
                String dIndex = c.getString(c.getColumnIndex("distance_index"));
                String raIndex = c.getString(c.getColumnIndex("range_index"));
                String damage = c.getString(c.getColumnIndex("damage"));
                String feature = c.getString(c.getColumnIndex("feature"));
                String memo = c.getString(c.getColumnIndex("memo"));
                String isnew = c.getString(c.getColumnIndex("is_new"));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("name", name);
                map.put("pic", pic);
                map.put("type1", type1);
                map.put("type2", type2);
                map.put("capacity", capacity);
                map.put("price", price);
                map.put("desc", desc);
                map.put("power_index", pIndex);
                map.put("accurate_index", aIndex);
                map.put("speed_index", sIndex);
                map.put("recoil_index", rIndex);
                map.put("weight_index", wIndex);
                map.put("distance_index", dIndex);
                map.put("range_index", raIndex);
                map.put("damage", damage);
                map.put("feature", feature);
                map.put("memo", memo);
                map.put("is_new", isnew);
                retrievalItems.add(map);
            }
            c.close();
        } else {
            // A null cursor leaves retrievalItems empty, which GetResultDataTask treats as no
            // result, so the old list stays.
            ToastUtil.showToast(mActivity, "数据为空");
        }
    }
}
