/*
 * Shows the rank levels in five tabs, one per rank group, with one list page per tab in a
 * ViewPager. On creation the database is opened, tabs and pages are built, and each tab's rows are
 * queried by its title into itemLists. Those rows are then shown through RankItemAdapter, which
 * caches the row views it builds by position. Page changes scroll the tab strip by one tab width
 * and move the highlight to the selected tab.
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
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.ListImageAdapter;
import com.evvenix.cf.ui.game.dbhelper.HeroDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.model.EquipmentModel;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRankIntroActivity extends BaseActivity {

    /**
     * One static loader shared by every RankItemAdapter created here.
     */
    public static ImageLoader rankImageCache = ImageLoader.getInstance();

    /**
     * Folder prefix passed with each row's "pic" value to GlobalFunction.loadImageFromAsset.
     */
    private static String heroPicPath = "hero/pic/";
    // 页面 UI 对象
    private ViewPager viewPager;
    private HorizontalScrollView menuScroll;

    // 数据对象
    private HeroDbHelper rankDatabase;

    // 数据列表
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private String[] tabTitles = {"士兵", "士官", "尉官", "校官", "将帅"};
    /**
     * Created empty here; buildPager clears it and adds one XListView per title.
     */
    private List<View> listViews = new ArrayList<View>();
    private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>(); // 分类按钮选中状态
    /**
     * Last selected page index, compared against the new page in onPageSelected.
     */
    private int currentPage = 0;

    /**
     * One row list per tab, indexed like tabTitles, each passed by reference to that tab's
     * adapter.
     */
    private ArrayList<List<Map<String, Object>>> itemLists = new ArrayList<List<Map<String, Object>>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_rank_intro);
        initTitle();
        initDatabase();
        initBackButton();

        menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        viewPager = (ViewPager) findViewById(R.id.intro_vPager);
        // loadData needs viewPager and menuScroll, so it runs only after they are looked up.
        loadData();
    }

    public void initBackButton() {
        findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GameRankIntroActivity.this.finish();
            }
        });
    }

    protected void loadData() {
        initRowLists();

        if (tabTitles.length != 0) {
            buildTabs();
            buildPager();

            // After buildPager, listViews.size() equals tabTitles.length, so each tab gets its
            // rows and its adapter.
            for (int i = 0; i < listViews.size(); i++) {
                loadRankRows(i);

                // init list views
                setupListView(i);
            }
        }

        // 网络检测异步加载
        new NetworkCheckTask().execute();
    }

    // 初始化数据库
    private void initDatabase() {
        Log.d("InfoDb", "set up databases");

        rankDatabase = new HeroDbHelper(this);
        rankDatabase.open();
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.cattype);
        title.setText("军衔等级介绍");
    }

    private void buildTabs() {
        // Clearing the lists and the container first means a second call rebuilds the tabs rather
        // than adding duplicates.
        tabViews.clear();
        tabSelected.clear();

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        tabLayout.removeAllViews();

        // 创建分类 view 数据
        for (int i = 0; i < tabTitles.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(tabTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.rgb(255, 255, 255));
            // Five tabs each asking for a quarter of the screen width need about 1.25 screen
            // widths, which is why the tab strip sits in a horizontal scroll view.
            tv.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1));
            tv.setGravity(Gravity.CENTER);
            tabViews.add(tv);
            tabLayout.addView(tv);
            tv.setOnClickListener(new TabClickListener(i));

            boolean selected = false;
            if (i == 0) {
                selected = true;
                tv.setBackgroundResource(R.drawable.buttona);
            }
            tabSelected.add(selected);
        }
    }

    public int getTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels / 4;
    }

    private void buildPager() {
        // Cleared so that a rebuild replaces the pages instead of appending to them.
        listViews.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            XListView listView = new XListView(this);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listView.setCacheColorHint(0x00000000); // 去除黑色背景
            listViews.add(listView);
        }

        viewPager.setAdapter(new ViewPagerAdapter(listViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    // 为指定分类的列表设置 Adapter
    private void setupListView(int index) {
        XListView listView = (XListView) listViews.get(index);

        // Uses the four-argument base constructor, so no tab index is passed, unlike the map
        // screen.
        RankItemAdapter itemAdapter = new RankItemAdapter(this, listView, itemLists.get(index), rankImageCache);
        listView.setAdapter(itemAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // 去除空白 headerview
        listView.removeHeaderView(listView.getmHeaderView());
    }

    @Override
    public void finish() {
        super.finish();
        // The database is closed when the activity finishes, and when it is destroyed without
        // finishing.
        if (rankDatabase != null) {
            rankDatabase.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rankDatabase != null) {
            rankDatabase.close();
        }
    }

    /**
     * Only the analytics calls happen here; the database is not reopened on resume.
     */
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

    // 初始化添加空列表
    public void initRowLists() {
        // 空的军衔数据列表
        for (int i = 0; i < tabTitles.length; i++) {
            List<Map<String, Object>> emptyList = new ArrayList<Map<String, Object>>();
            // Must run once before loadRankRows; itemLists is never cleared, so a second call
            // appends a second set of lists.
            itemLists.add(emptyList);
        }
    }

    public void loadRankRows(int index) {
        List<Map<String, Object>> rows = itemLists.get(index);
        String cat = tabTitles[index];
        // Queried by the tab's title. A null cursor shows a toast and leaves that tab empty.
        Cursor mCursor = HeroDbHelper.queryRanks(cat);

        if (mCursor == null) {
            ToastUtil.showToast(GameRankIntroActivity.this, "数据为空");
            return;
        }

        while (mCursor.moveToNext()) {
            String id = mCursor.getString(mCursor.getColumnIndex("id"));
            String typeName = mCursor.getString(mCursor.getColumnIndex("type"));
            String picName = mCursor.getString(mCursor.getColumnIndex("pic"));
            String level = mCursor.getString(mCursor.getColumnIndex("level"));
            String xp = mCursor.getString(mCursor.getColumnIndex("xp"));

            // Null column values are stored as null entries in the row map rather than skipped.
            try {
                Map<String, Object> rowData = new HashMap<String, Object>();
                rowData.put("id", id);
                rowData.put("type", typeName);
                rowData.put("pic", picName);
                rowData.put("level", level);
                rowData.put("xp", xp);
                rows.add(rowData);
            } catch (Exception e) {
                Log.d("null", "ranks have null string");
            }
        }

        mCursor.close();
    }

    private class RankItemAdapter extends ListImageAdapter {

        // 构造方法
        public RankItemAdapter(Context context, ListView listview, List<Map<String, Object>> items,
                ImageLoader imageCache) {
            super(context, listview, items, imageCache);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are cached by position and reused without re-binding, so a cached row
            // keeps the data it was first built with.
            View view = null;

            if (!cachedPositions.contains(position)) {

                // The oldest entry is evicted only once more than 50 are cached, before the new
                // one is added, so the cache can reach 51 views.
                if (cachedPositions.size() > 50) {
                    cachedPositions.remove(0);
                    cachedViews.remove(0);
                }

                view = inflater.inflate(R.layout.rank_item, null);
                // Out-of-range positions and null rows return an uncached bare layout, so they are
                // rebuilt on every call.
                if (items.size() <= position)
                    return view;

                final Map<String, Object> item = items.get(position);
                if (item == null)
                    return view;

                view.setTag(Integer.valueOf(position));

                // set item image and text
                ImageView iv = (ImageView) view.findViewById(R.id.rank_iv);
                iv.setBackgroundResource(R.drawable.cdefault);

                TextView levelView = (TextView) view.findViewById(R.id.level);
                TextView xpView = (TextView) view.findViewById(R.id.xp);

                // Level text is set only when present; otherwise the layout's default text stays.
                if (item.get("level") != null) {
                    levelView.setText(item.get("level").toString());
                }
                try {
                    if (item.get("pic") != null && !item.get("pic").equals("")) {
                        String url = item.get("pic").toString();
                        GlobalFunction.loadImageFromAsset(url, iv, heroPicPath);
                    }

                    // A null "xp" throws here; the exception is caught below and only logged,
                    // leaving the xp text unset.
                    xpView.setText(item.get("xp").toString());

                } catch (Exception e) {
                    Log.d("数据错误", "有空字符串");
                }

                cachedPositions.add(position);
                cachedViews.add(view);
            } else {
                view = cachedViews.get(cachedPositions.indexOf(position));
            }

            return view;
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
            // Scrolls the tab strip by one tab width toward the new page, whatever the size of the
            // jump. On a 1080 px screen that is 270 px.
            if (position > currentPage) {
                int width = getTabWidth();
                menuScroll.smoothScrollBy(width, 0);
            } else if (position < currentPage) {
                int width = getTabWidth();
                menuScroll.smoothScrollBy(-width, 0);
            }
            // Updated only after the comparison above, which needs the previous page index.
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
}
