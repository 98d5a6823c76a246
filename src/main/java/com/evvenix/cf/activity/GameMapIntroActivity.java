/*
 * Shows the map modes in three category tabs, with one list page per tab in a ViewPager; tab
 * index, page index and list index all refer to the same category. Rows are read from the database
 * by tab title into itemLists and handed to MapItemAdapter. Each row shows a picture, a
 * description and a grid of map names split from a comma-separated string. Tapping a name opens
 * MapDetailActivity with that name. Tapping a row's top area toggles one selected row per tab,
 * kept in selectedIndexes, which decides whether the row's footer is visible.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.GridImageAdapter;
import com.evvenix.cf.adapter.ListImageAdapter;
import com.evvenix.cf.ui.game.dbhelper.MapDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.GameGridView;
import com.evvenix.cf.widget.XListView;
import com.evvenix.model.EquipmentModel;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameMapIntroActivity extends BaseActivity {

    /**
     * One static loader instance shared by every MapItemAdapter created here.
     */
    public static ImageLoader imageCache = ImageLoader.getInstance();
    /**
     * Folder prefix passed with each row's "pic" value to GlobalFunction.loadImageFromAsset.
     */
    private static String picBasePath = "map/pic/";

    // 页面 UI 对象
    private HorizontalScrollView menuScroll;
    /**
     * Holds one XListView per entry of tabTitles, in the same order.
     */
    private ViewPager viewPager;
    private List<View> listViews;

    // 数据对象
    private MapDbHelper mapDatabase;

    // 数据列表
    private String[] tabTitles = {"普通模式", "生化挑战", "新模式"}; // 地图分类
    /**
     * Filled by buildTabs; PageChangeListener swaps their backgrounds to mark the current tab.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>(); // 分类按钮
    /**
     * Index of the last selected page. onPageSelected uses it to choose the scroll direction, and
     * the row click handler uses it to pick the list and the selection record.
     */
    private int currentPage = 0;

    private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>(); // 分类按钮选中状态
    /**
     * One row list per tab, indexed like tabTitles. initRowLists creates them empty, loadMapRows
     * fills them, and the same list object is passed to that tab's adapter.
     */
    private ArrayList<List<Map<String, Object>>> itemLists = new ArrayList<List<Map<String, Object>>>();
    private List<Map<String, Object>> mapRows = new ArrayList<Map<String, Object>>(); // 地图数据列表
    /**
     * Per-tab selection record that holds at most one row position; itemStatusChanged keeps it at
     * zero or one entries.
     */
    private ArrayList<List<Integer>> selectedIndexes = new ArrayList<List<Integer>>(); // 列表选中记录

    // 常用数据缓存
    private int screenWidth = 0;
    private float screenDensity = 0;

    /**
     * The pager and menu views must be looked up and the database opened before loadData runs,
     * because buildPager uses viewPager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_role_intro);
        initTitle();
        initDisplayMetrics(); // 初始化常用数据
        menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        viewPager = (ViewPager) findViewById(R.id.intro_vPager);

        initDatabase();
        initBackButton();
        loadData();
    }

    public void initBackButton() {
        findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GameMapIntroActivity.this.finish();
            }
        });
    }

    /**
     * The order matters: the empty lists must exist before loadMapRows appends to them, and
     * buildPager must create listViews before setupListView reads them.
     */
    protected void loadData() {
        // init data
        initRowLists();

        // With no titles, no tabs or pages are built, and only the background task runs.
        if (tabTitles.length > 0) {
            buildTabs();
            buildPager();

            for (int i = 0; i < tabTitles.length; i++) {
                loadMapRows(i);

                // init list views
                setupListView(i);
            }
        }

        new NetworkCheckTask().execute();
    }

    // 初始化数据库
    private void initDatabase() {
        Log.d("MapDb", "set up databases");

        // onResume relies on this field being set here, because it calls isOpen on it without a
        // null check.
        mapDatabase = new MapDbHelper(this);
        mapDatabase.open();
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.cattype);
        title.setText("地图模式介绍");
    }

    // 初始化常用数据
    private void initDisplayMetrics() {
        // Cached once at creation, so a later change in screen size is not reflected in these
        // fields.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenDensity = dm.density;
    }

    // 为指定分类的列表设置 Adapter
    private void setupListView(int index) {
        // The cast holds because buildPager puts an XListView at every index.
        XListView listView = (XListView) listViews.get(index);

        // The tab index is passed as the last argument, so each adapter knows which tab it serves.
        MapItemAdapter itemAdapter = new MapItemAdapter(this, listView, itemLists.get(index), imageCache, index);
        listView.setAdapter(itemAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // 去除空白 headerview
        listView.removeHeaderView(listView.getmHeaderView());
    }

    // 初始化所有分类 TAB 按钮
    private void buildTabs() {
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        // 创建分类 view 数据
        for (int i = 0; i < tabTitles.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(tabTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.rgb(255, 255, 255));
            // Each tab asks for a quarter of the screen width, with weight 1. On a 1080 px screen,
            // each of the three tabs starts at 270 px.
            tv.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1));
            tv.setGravity(Gravity.CENTER);
            tabViews.add(tv);
            tabLayout.addView(tv);
            // A click moves the pager to page i; the resulting page change, not the click itself,
            // updates the tab backgrounds.
            tv.setOnClickListener(new TabClickListener(i));

            boolean selected = false;
            // Only the first tab starts highlighted, matching the pager's first page. The other
            // tabs get no background until the first page change sets buttonb.
            if (i == 0) {
                selected = true;
                tv.setBackgroundResource(R.drawable.buttona);
            }
            tabSelected.add(selected);
        }
    }

    private void buildPager() {
        // create empty views
        listViews = new ArrayList<View>();
        for (int i = 0; i < tabTitles.length; i++) {
            XListView listView = new XListView(this);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listView.setCacheColorHint(0x00000000); // 去除黑色背景
            listViews.add(listView);
        }

        // The pager's pages are exactly the views in listViews, in index order.
        viewPager.setAdapter(new ViewPagerAdapter(listViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    // 自定义列表 Adapter
    private class MapItemAdapter extends ListImageAdapter {

        // 构造方法
        public MapItemAdapter(Context context, ListView listview, List<Map<String, Object>> items,
                ImageLoader imageCache, int position) {
            super(context, listview, items, imageCache, position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so footer
            // visibility is always rebuilt from selectedIndexes instead of being left over from a
            // recycled view.
            View view = inflater.inflate(R.layout.map_item, null);
            // An out-of-range position or a null row yields the bare layout, with no tag and no
            // click handler.
            if (items.size() <= position)
                return view;

            final Map<String, Object> item = items.get(position);
            if (item == null)
                return view;

            view.setTag(Integer.valueOf(position));

            // set item image and text
            ImageView iv = (ImageView) view.findViewById(R.id.map_iv);
            iv.setBackgroundResource(R.drawable.cdefault);

            TextView descView = (TextView) view.findViewById(R.id.desc);

            final GameGridView mapGrid = (GameGridView) view.findViewById(R.id.map_grid);

            String mapString = item.get("maps").toString();
            // For example, "A,B,C" gives three grid cells. String.split drops trailing empty
            // strings, so "A,B," gives two.
            String[] mapStrings = mapString.split(",");
            // A new grid adapter, with its own cell cache, is created every time this row is
            // built.
            MapGridAdapter mapAdapter = new MapGridAdapter(GameMapIntroActivity.this, mapStrings, mapGrid);

            mapGrid.setAdapter(mapAdapter);
            // If the picture or the description fails, for example when "desc" is null, the
            // failure is only logged and the row keeps the default image and its current text.
            try {
                if (item.get("pic") != null && !item.get("pic").equals("")) {
                    String url = item.get("pic").toString();
                    GlobalFunction.loadImageFromAsset(url, iv, picBasePath);
                }

                String desc = item.get("desc").toString();
                descView.setText(GlobalFunction.stringFilter(desc));

            } catch (Exception e) {
                Log.d("数据错误", "有空字符串");
            }

            LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.item_top);
            final RelativeLayout footerLayout = (RelativeLayout) view.findViewById(R.id.footer);

            // The click first toggles the selection, then hides the footer of every visible child,
            // then shows this row's footer if the tab still has a selection. Tapping row 2 with
            // nothing selected gives [2] and shows its footer; tapping it again gives [] and
            // leaves all footers hidden.
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XListView listView = (XListView) listViews.get(currentPage);
                    itemStatusChanged(position);
                    Log.i("position", position + "");
                    try {
                        // getChildAt counts only the rows currently on screen, so indexes past the
                        // visible children return null and are skipped.
                        for (int i = 0; i < listView.getCount(); ++i) {
                            View view = listView.getChildAt(i);
                            if (view == null)
                                continue;
                            View footer = view.findViewById(R.id.footer);
                            footer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (selectedIndexes.get(currentPage).size() > 0) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Rebuilt views follow the stored selection, so a row scrolled back into view shows
            // its footer again only if it is still the selected one.
            if (isSelected(position, pageIndex)) {
                footerLayout.setVisibility(View.VISIBLE);
                Log.d("view show ", " pos = " + position);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private class MapGridAdapter extends GridImageAdapter {

        /**
         * Cell views cached by grid position, with the two lists kept in step. The position at
         * index k maps to the view at index k.
         */
        List<Integer> cachedPositions = new ArrayList<Integer>();
        List<View> cachedViews = new ArrayList<View>();

        public MapGridAdapter(Context context, String[] items, GameGridView listview) {
            super(context, items, listview);
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int pos) {
            return names[pos];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            if (!cachedPositions.contains(position)) {
                // The oldest entry is evicted only when the cache already holds more than 50,
                // before a new one is added, so it can reach 51 entries.
                if (cachedPositions.size() > 50) {
                    cachedPositions.remove(0);
                    cachedViews.remove(0);
                }

                View cellView = inflater.inflate(R.layout.map_cell, null);
                if (names.length > position) {
                    final String item = names[position];

                    if (item != null) {
                        cellView.setTag(Integer.valueOf(position));

                        // set item text
                        TextView tv = (TextView) cellView.findViewById(R.id.map_cell);
                        tv.setText(item);
                        // Each cell opens the detail screen with its own map name under the key
                        // "mapname".
                        tv.setOnClickListener((new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mapname", item);
                                ActivityUtils.next(GameMapIntroActivity.this, MapDetailActivity.class, bundle);
                            }
                        }));

                        cachedPositions.add(position);
                        cachedViews.add(cellView);
                        view = cellView;
                    }

                }
            } else {
                // A cached position returns the same cell view instance that was built for it
                // earlier.
                view = cachedViews.get(cachedPositions.indexOf(position));
            }

            return view;
        }
    }

    public class TabClickListener implements OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    // 切换分类时切换按钮背景
    public class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The menu scrolls by exactly one tab width in the direction of the move, however many
            // pages were jumped. On a 1080 px screen, going from page 0 to page 2 scrolls right by
            // 270 px.
            if (position > currentPage) {
                int width = getTabWidth();
                menuScroll.smoothScrollBy(width, 0);
            } else if (position < currentPage) {
                int width = getTabWidth();
                menuScroll.smoothScrollBy(-width, 0);
            }
            // currentPage must be updated after the comparison above, which reads its old value.
            currentPage = position;
            for (int i = 0; i < tabViews.size(); i++) {
                if (position != i) {
                    tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
                } else {
                    tabViews.get(i).setBackgroundResource(R.drawable.buttona);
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

    // 网络状态监听回调
    private class NetworkCheckTask extends AsyncRunnable<Void, Void, Void> {
        private EquipmentModel equipmentModel = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            GlobalFunction.getCurrentNetType().equals("wifi");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (equipmentModel != null) {
                equipmentModel.getData();
            }
        }
    }

    /**
     * Appends one map per cursor row to the tab's list, keyed by column name. Calling it twice for
     * the same tab duplicates the rows.
     */
    public void loadMapRows(int index) {
        List<Map<String, Object>> rows = itemLists.get(index);
        String cat = tabTitles[index];
        // The query is made by the tab's title, used as the category value.
        Cursor mCursor = MapDbHelper.queryByCategory(cat);

        // A null cursor shows a toast and leaves the tab's list empty, so its page shows no rows.
        if (mCursor == null) {
            ToastUtil.showToast(GameMapIntroActivity.this, "数据为空");
            return;
        }

        while (mCursor.moveToNext()) {
            String id = mCursor.getString(mCursor.getColumnIndex("id"));
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String newCat = mCursor.getString(mCursor.getColumnIndex("cat"));
            String desc = mCursor.getString(mCursor.getColumnIndex("desc"));
            String maps = mCursor.getString(mCursor.getColumnIndex("maps"));
            String pic = mCursor.getString(mCursor.getColumnIndex("pic"));

            Map<String, Object> rowData = new HashMap<String, Object>();
            rowData.put("id", id);
            rowData.put("name", name);
            rowData.put("pic", pic);
            rowData.put("maps", maps);
            rowData.put("desc", desc);
            rowData.put("cat", newCat);
            rows.add(rowData);
        }

        mCursor.close();
    }

    // 初始化添加空列表
    public void initRowLists() {
        // 空的地图数据列表
        for (int i = 0; i < tabTitles.length; i++) {
            // 列表数据
            List<Map<String, Object>> emptyList = new ArrayList<Map<String, Object>>();
            // Must run exactly once before loadMapRows; each extra call appends another set of
            // lists after the first ones.
            itemLists.add(emptyList);

            // 选择状态数据
            List<Integer> selectedItem = new ArrayList<Integer>();
            selectedIndexes.add(selectedItem);
        }
    }

    /**
     * Reads the current display width on every call and returns a quarter of it, using integer
     * division, so 1079 px gives 269.
     */
    public int getTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels / 4;
    }

    /**
     * The database is closed when the activity finishes, and when it is destroyed without
     * finishing. onResume reopens it if it is found closed.
     */
    @Override
    public void finish() {
        super.finish();
        if (mapDatabase != null) {
            mapDatabase.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapDatabase != null) {
            mapDatabase.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the database if it was closed while the activity stayed alive.
        if (!mapDatabase.isOpen()) {
            mapDatabase.open();
        }
        UMengAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    // 选择
    private boolean isSelected(int position, int tab) {
        // True only when the tab's single recorded position equals this row's position; the
        // Integer is unboxed for the comparison.
        if (selectedIndexes.get(tab).size() > 0 && selectedIndexes.get(tab).get(0) == position) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toggles the single selection on the current page. With [] and position 3 the result is [3];
     * with [3] and 3 it is []; with [3] and 5 it is [5].
     */
    private void itemStatusChanged(int position) {
        Log.d("itemStatusChanged", "[itemStatusChanged] pos = " + position);

        if (selectedIndexes.get(currentPage).size() > 0) {
            if (selectedIndexes.get(currentPage).get(0) == position) {
                selectedIndexes.get(currentPage).remove(0);
            } else {
                selectedIndexes.get(currentPage).remove(0);
                selectedIndexes.get(currentPage).add(position);
            }
        } else {
            selectedIndexes.get(currentPage).add(position);
        }
    }
}
