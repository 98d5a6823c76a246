/*
 * Shows guide albums as tabbed pages, with a row of category tabs in a horizontal scroll menu
 * above a ViewPager whose pages are three-column grids of album cells. About 300 ms after
 * onActivityCreated, the handler calls reloadAlbums. That method first fills categories and
 * albumLists from the local database and shows them, then runs LoadAlbumsTask to fetch update
 * times and the catalog from ApiClient, replace both lists, store them back in the database and
 * rebuild the tabs and pages. Index i of categories, albumLists, tabViews and pageViews all refer
 * to the same category. Paging also enables the activity's sliding menu only while the first page
 * is shown.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.GridImageAdapter;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.cf.activity.OfflineManagerActivity;
import com.evvenix.cf.activity.VideoAlbumActivity;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterMasterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterSlaveModel;
import com.evvenix.model.VideoUpdateModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAlbumsFragment extends BaseFragment {

    /**
     * Static, so it outlives this fragment. It records whether the pager last settled on the first
     * page, and onHiddenChanged re-applies it to the sliding menu when hidden is false.
     */
    private static boolean atFirstPage = true;

    /**
     * Universal Image Loader singleton, shared by every AlbumsAdapter to show album pictures.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    protected static final int defaultPage = 0;
    private HorizontalScrollView menuScrollView;

    /**
     * Opened in initDatabase and closed in onStop; read by reloadAlbums and written by
     * LoadAlbumsTask.onPostExecute.
     */
    private InfoDbAdapter albumDb;

    // 所选的页签对应的下标
    private int currentPage = defaultPage;
    private ViewPager viewPager;

    // 页签标题
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    // 每一页面对应的GridView
    private List<View> pageViews = new ArrayList<View>();
    private ArrayList<Integer> pageCounts = new ArrayList<Integer>();
    /**
     * One flag per tab, true only for tab 0 when the tabs are built; onPageScrollStateChanged sets
     * the others once their page has been settled on.
     */
    private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>();
    /**
     * Each entry has "ID" and "NAME"; its index selects the matching album list, tab and page.
     */
    private List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
    // 每一页显示的编辑数据列表
    private ArrayList<List<Map<String, Object>>> albumLists = new ArrayList<List<Map<String, Object>>>();

    /**
     * Key sent to both ApiClient calls and used to store and read the database rows.
     */
    private String albumType = "guide";
    /**
     * Maps an album (catword) id to its update time; saveUpdateTimes fills it before the catalog
     * maps read it for "LASTTIME".
     */
    private HashMap<String, String> updateTimes = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gamealbums_page, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both run before the handler message, so rootView's title and click handler exist and
        // albumDb is open by the time reloadAlbums reads from it.
        initViews();
        initDatabase();

        menuScrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.horizonMenu);
        viewPager = (ViewPager) rootView.findViewById(R.id.fresh_vPager);

        // Defers the first load by 300 ms; the message goes to handler, which calls reloadAlbums
        // on the thread that created it.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the sliding-menu state last set by onPageSelected, since another screen may
            // have changed it while this one was hidden.
            activity.getSlidingMenu().setSlideEnabled(atFirstPage, false);
        }
    }

    /**
     * The no-argument Handler binds to the creating thread's Looper; any message it receives
     * triggers reloadAlbums.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reloadAlbums();
        }
    };

    /**
     * 加载数据
     */
    protected void reloadAlbums() {
        // Appends cached categories, each with an empty album list, so the indices of the two
        // lists stay aligned.
        this.loadCategoriesFromDb();
        if (categories.size() != 0) {
            rebuildTabs();
            // Must follow loadCategoriesFromDb and rebuildTabs, because cached rows are matched to
            // categories by index and added to albumLists at that index.
            this.loadCachedAlbums();
            setupPages();
        }

        // Starts regardless of whether the cache had data, so the network result can replace the
        // cached tabs.
        new LoadAlbumsTask().execute();
    }

    private void initDatabase() {
        Log.d("InfoDb", "set up databases");
        albumDb = new InfoDbAdapter(activity);
        albumDb.open();
    }

    @Override
    public void onStop() {
        super.onStop();
        albumDb.close();
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.cattype))
                .setText("游戏攻略");
        rootView.findViewById(R.id.offline_list).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityUtils.next(activity,
                                OfflineManagerActivity.class);
                    }
                });
    }

    /**
     * 处理页签的显示与点击
     */
    private void rebuildTabs() {
        // Clears the per-tab lists and the menu layout so rebuilding never duplicates tabs.
        tabViews.clear();
        tabSelected.clear();
        pageCounts.clear();
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.linearLayoutMenu);
        layout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            TextView tv = new TextView(activity);
            tv.setText(categories.get(i).get("NAME").toString());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.rgb(255, 255, 255));
            // Each tab is a quarter of the screen wide, so about four fit before the menu scrolls.
            tv.setLayoutParams(new LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1.0f));
            tv.setGravity(Gravity.CENTER);
            tabViews.add(tv);
            layout.addView(tv);
            // The listener keeps its own index i, since the loop variable cannot be captured.
            tv.setOnClickListener(new TabClickListener(i));

            boolean selected = i == 0;
            // Only the first tab starts highlighted; onPageSelected switches the other tabs
            // between buttona and buttonb.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.buttona);
            }
            tabSelected.add(selected);
            pageCounts.add(new Integer(1));
        }
    }

    /**
     * 获取页签的宽度
     */
    public int getTabWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // For example, a screen 1080 px wide gives tabs 270 px wide.
        return metric.widthPixels / 4;
    }

    /**
     * 获取编辑数据宽度
     */
    public int getItemWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Leaves 30 px of spacing across three columns; 1080 px gives (1080 - 30) / 3 = 350 px.
        return (metric.widthPixels - 30) / 3;
    }

    /**
     * 是否第一页 判断是否滑动到首页
     */
    public boolean isFirstPage() {
        return viewPager.getCurrentItem() == 0;
    }

    /**
     * 是否最后一页 判断是否滑动到尾页
     */
    public boolean isLastPage() {
        // With no categories this compares against -1 and is false.
        return viewPager.getCurrentItem() == (categories.size() - 1);
    }

    /**
     * 初始每一页的值，
     */
    private void setupPages() {

        // The grids and the pager adapter are recreated only when the number of categories
        // changes; with equal counts the existing grids are kept and page 0 is rebound to its
        // possibly new list.
        if (categories.size() != pageViews.size()) {
            pageViews.clear();

            for (int i = 0; i < categories.size(); i++) {
                GridView gridView = new GridView(activity);
                gridView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                gridView.setCacheColorHint(0);
                gridView.setNumColumns(3);
                pageViews.add(gridView);
            }
            // Only page 0 is bound here; LoadAlbumsTask.onPostExecute binds pages from index 1 on.
            bindPageAdapter(0);

            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
            viewPager.setCurrentItem(defaultPage);
            // Set after setCurrentItem, so the jump to the default page does not go through
            // PageChangeListener.
            viewPager.setOnPageChangeListener(new PageChangeListener());
        } else {
            bindPageAdapter(0);
        }

    }

    private void bindPageAdapter(int index) {
        // index must be valid in both pageViews and albumLists, which the shared category order
        // keeps in step.
        GridView gridView = (GridView) pageViews.get(index);
        AlbumsAdapter adapter = new AlbumsAdapter(activity,
                albumLists.get(index), gridView, imageLoader);
        gridView.setAdapter(adapter);
    }

    // ---------------------------------------------------------------------------------------
    // 界面事件处理
    // 分类页签按钮点击
    public class TabClickListener implements OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            // While the sliding menu is open, a tab tap only closes the menu and leaves the page
            // unchanged.
            if (activity.getSlidingMenu().isMenuShowing()) {
                activity.toggle();
            } else {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    // 滚动页面事件
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // Swiping in the sliding menu is allowed only on the first page; the result is stored
            // in atFirstPage for onHiddenChanged.
            if (isFirstPage()) {
                activity.getSlidingMenu().setSlideEnabled(true, false);
                atFirstPage = true;
            } else if (isLastPage()) {
                activity.getSlidingMenu().setSlideEnabled(false, false);
                atFirstPage = false;
            } else {
                activity.getSlidingMenu().setSlideEnabled(false, false);
                atFirstPage = false;
            }

            // 处理滚动条
            if (index > currentPage) {
                int tabWidth = getTabWidth();
                menuScrollView.smoothScrollBy(tabWidth, 0);
            } else if (index < currentPage) {
                int tabWidth = getTabWidth();
                menuScrollView.smoothScrollBy(-tabWidth, 0);
            }

            // Updated after the direction check, which needs the previous value.
            currentPage = index;
            for (int i = 0; i < tabViews.size(); i++) {
                if (index != i) {
                    tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
                } else {
                    tabViews.get(i).setBackgroundResource(R.drawable.buttona);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("k", "onPageScrollStateChanged - " + state);
            // When state is idle on a page other than the default, that page's tabSelected flag is
            // set once and stays true.
            if (state == ViewPager.SCROLL_STATE_IDLE && currentPage != defaultPage
                    && !tabSelected.get(currentPage)) {
                // 停止滚动
                tabSelected.set(currentPage, true);
            }
        }
    }

    /**
     * Caches inflated cells by position in two parallel lists and ignores convertView, so a
     * revisited position gets the view it had before.
     */
    private class AlbumsAdapter extends GridImageAdapter {
        List<Integer> loadedPositions = new ArrayList<Integer>();
        List<View> loadedViews = new ArrayList<View>();

        public AlbumsAdapter(Context context,
                             List<Map<String, Object>> dataList, GridView gridView,
                             ImageLoader imageLoader) {
            super(context, dataList, gridView, imageLoader);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (!loadedPositions.contains(position)) {
                // Once more than 50 positions are cached, the oldest is dropped before adding; the
                // cache therefore peaks at 51 entries, for example positions 0 to 50, and loading
                // 51 evicts 0.
                if (loadedPositions.size() > 50) {
                    loadedPositions.remove(0);
                    loadedViews.remove(0);
                }
                v = inflater.inflate(R.layout.albums_cell, null);
                if (dataList.size() > position) {
                    final Map<String, Object> album = dataList.get(position);
                    // A null album returns a fresh, uncached cell.
                    if (album == null)
                        return v;

                    v.setTag(position);

                    ImageView img = (ImageView) v.findViewById(R.id.albums_img);
                    img.setBackgroundResource(R.drawable.cdefault);
                    TextView name = (TextView) v.findViewById(R.id.albums_name);

                    TextView lastTime = (TextView) v
                            .findViewById(R.id.albums_lasttime);

                    // 显示列表的图片
                    img.setBackgroundResource(R.drawable.albums_default);
                    // While the sliding menu is open, a tap only closes it; otherwise the album's
                    // catword id and category id are passed to VideoAlbumActivity.
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.getSlidingMenu().isMenuShowing()) {
                                activity.toggle();
                            } else {
                                Bundle b = new Bundle();
                                b.putString("catwordid",
                                        album.get("CATWORDID").toString());
                                b.putString("catid", album.get("CATID")
                                        .toString());
                                ActivityUtils.next(activity,
                                        VideoAlbumActivity.class, b);
                            }
                        }
                    });

                    if (album.get("NAME") != null) {
                        name.setText(album.get("NAME").toString());
                    }

                    // "LASTTIME" is absent for catalog albums with no entry in updateTimes, so
                    // toString throws here; the picture request was made first, and only the time
                    // text is left blank.
                    try {
                        if (album.get("PICURL") != null && !album.get("PICURL").equals("")) {
                            imageLoader.displayImage(
                                    album.get("PICURL").toString(),
                                    img);
                        }
                        lastTime.setText(GlobalFunction.friendlyTime(album.get(
                                "LASTTIME").toString())
                                + "更新");
                    } catch (Exception ex) {
                        Log.d("数据错误", "有空字符串");
                    }
                    // Only in-range positions are cached, so indexOf in the else branch always
                    // finds the position.
                    loadedPositions.add(position);
                    loadedViews.add(v);
                }
            } else {
                int index = loadedPositions.indexOf(position);
                v = loadedViews.get(index);
            }
            return v;
        }

    }

    // ---------------------------------------------------------------------------------------
    // 内部类
    private class LoadAlbumsTask extends AsyncRunnable<Void, Void, Void> {
        private VideoUpdateModel updateResponse;
        private CataAndFilterModel catalogResponse;
        // Filled off the UI thread; onPostExecute hands them to categories and albumLists there.
        private List<Map<String, Object>> newCategories = new ArrayList<Map<String, Object>>();
        private ArrayList<List<Map<String, Object>>> newAlbumLists = new ArrayList<List<Map<String, Object>>>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Update times are fetched and stored first so the catalog loop below can attach them.
            updateResponse = ApiClient.getVideoUpdates(albumType);
            saveUpdateTimes(updateResponse);

            catalogResponse = ApiClient.getCatalog(albumType);
            if (catalogResponse != null && catalogResponse.getData() != null
                    && catalogResponse.getData().size() > 0) {
                // A "304" code with data returns with empty new lists, so onPostExecute keeps the
                // current categories.
                if (catalogResponse.getCode().equals("304"))
                    return null;
                ArrayList<CataAndFilterMasterModel> data = catalogResponse
                        .getData();
                for (int i = 0; i < data.size(); i++) {
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    CataAndFilterMasterModel master = data.get(i);
                    Map<String, Object> category = new HashMap<String, Object>();
                    // Missing ids and names get defaults so later toString calls on these maps do
                    // not meet null.
                    if (master.getId() != null) {
                        category.put("ID", master.getId());
                    } else {
                        category.put("ID", 0);
                    }
                    if (master.getName() != null) {
                        category.put("NAME", master.getName());
                    } else {
                        category.put("NAME", "");
                    }
                    if (master.getCatword_id() != null) {
                        for (int j = 0; j < master.getCatword_id().size(); j++) {
                            CataAndFilterSlaveModel slave = master
                                    .getCatword_id().get(j);
                            Map<String, Object> map = new HashMap<String, Object>();

                            if (slave.getId() != null) {
                                map.put("CATWORDID", slave.getId());
                            } else {
                                map.put("CATWORDID", "");
                            }

                            if (slave.getName() != null) {
                                map.put("NAME", slave.getName());
                            } else {
                                map.put("NAME", "");
                            }

                            if (slave.getDesc() != null) {
                                map.put("DESC", slave.getDesc());
                            } else {
                                map.put("DESC", "");
                            }

                            if (slave.getPic_url() != null) {
                                map.put("PICURL", slave.getPic_url());
                            } else {
                                map.put("PICURL", "");
                            }
                            // Each album also carries its category id, which the click handler
                            // passes on as "catid".
                            if (master.getId() != null) {
                                map.put("CATID", master.getId());
                            } else {
                                map.put("CATID", "");
                            }

                            try {
                                if (updateTimes.get(slave.getId()) != null) {
                                    map.put("LASTTIME",
                                            updateTimes.get(slave.getId()));
                                }
                            } catch (Exception ex) {

                            }

                            // Each album map goes into the list at the same index as its category
                            // in newCategories.
                            list.add(map);
                        }
                    }
                    newCategories.add(category);
                    newAlbumLists.add(list);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a non-empty catalog replaces the shown lists and the database copy; a failed or
            // empty fetch leaves the cached data.
            if (newCategories.size() > 0) {
                categories.clear();
                categories.addAll(newCategories);
                albumLists.clear();
                albumLists.addAll(newAlbumLists);
                // The parsed lists are written to the database under albumType, for
                // loadCategoriesFromDb and loadCachedAlbums on the next reload; here, on the UI
                // thread, onStop cannot close it amid the writes.
                albumDb.saveCata(categories, albumType);
                albumDb.saveAlbumsInfo(albumLists);
            }
            // Rebuilds even when only cached data exists, which resets the tab highlight to the
            // first tab.
            if (albumLists != null && albumLists.size() > 0) {
                rebuildTabs();
                setupPages();
            }
            // Page 0 was bound in setupPages, so this binds each remaining page to its own album
            // list.
            for (int i = 1; i < pageViews.size(); i++)
                bindPageAdapter(i);
        }
    }

    /**
     * 加载缓存的专辑列表
     */
    public void loadCachedAlbums() {
        // Reads every cached album row for albumType; a null cursor shows a toast and adds
        // nothing.
        Cursor cursor = albumDb.getAllAlbumFromDb(albumType);
        if (cursor == null) {
            ToastUtil.showToast(activity, "数据为空");
            return;
        }
        while (cursor.moveToNext()) {
            // Each row is compared with every category's "ID" and added to the album list at each
            // matching index; a row whose catid matches no category is dropped.
            for (int i = 0; i < categories.size(); i++) {
                String catid = cursor
                        .getString(cursor.getColumnIndex("catid"));
                if (categories.get(i).get("ID").equals(catid)) {
                    String catwordid = cursor.getString(cursor
                            .getColumnIndex("catwordid"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String picurl = cursor.getString(cursor
                            .getColumnIndex("picurl"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String lasttime = cursor.getString(cursor
                            .getColumnIndex("lasttime"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("CATWORDID", catwordid);
                    map.put("NAME", name);
                    map.put("PICURL", picurl);
                    map.put("DESC", desc);
                    map.put("LASTTIME", lasttime);
                    map.put("CATID", catid);
                    albumLists.get(i).add(map);
                }
            }

        }
        cursor.close();
    }

    public void saveUpdateTimes(VideoUpdateModel models) {
        // A null response, null data or an empty list leaves updateTimes as it is.
        if (models == null || models.getData() == null
                || models.getData().size() <= 0) {
            return;
        }
        ArrayList<VideoUpdateModel.VideoUpdateMasterModel> masterModels = models
                .getData();
        for (int i = 0; i < masterModels.size(); i++) {
            VideoUpdateModel.VideoUpdateMasterModel model = masterModels.get(i);
            try {
                // A later entry with the same id overwrites the earlier one's time.
                updateTimes.put(model.getId(), model.getUpdated());

            } catch (Exception ex) {
                Log.e("更新时间为空", "更新时间为空");
            }
        }
    }

    /**
     * 从数据据中加载分类信息
     */
    public void loadCategoriesFromDb() {
        String category = "cataid";
        String name = "name";
        // Called statically, unlike the instance albumDb used for albums.
        Cursor cursor = InfoDbAdapter.getCataFromDb(albumType);
        if (cursor == null) {
            ToastUtil.showToast(activity, "数据为空");
            return;
        }
        while (cursor.moveToNext()) {
            String cata = cursor.getString(cursor.getColumnIndex(category));
            String cataname = cursor.getString(cursor.getColumnIndex(name));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", cata);
            map.put("NAME", cataname);
            // Each category row is appended to categories together with an empty album list, so
            // that loadCachedAlbums can fill the list at the same index.
            categories.add(map);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            albumLists.add(list);
        }
        cursor.close();
    }

}
