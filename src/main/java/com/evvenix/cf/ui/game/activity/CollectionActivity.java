/*
 * Shows collected weapons as swipeable tabs: a "全部" tab followed by one tab per category from
 * CollectionDbHelper.getCate. Each tab is a CollectionFilterFragment built from
 * dbHelper.queryForFilter for its title. The add button opens CollectionChooser and the "编辑" menu
 * item opens CollectionEdit, both for a result. A successful return calls updateData, which
 * rebuilds titleList and filterFragmentList together and notifies both the pager adapter and the
 * tab indicator. dbHelper is opened in init and closed in onDestroy.
 */
package com.evvenix.cf.ui.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.CollectionDbHelper;
import com.evvenix.cf.ui.game.fragment.CollectionFilterFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {
    private MyPagerAdapter adapter;
    private ViewPager vpMain;

    private ArrayList<String> titleList;
    /**
     * Index-aligned with titleList; the pager reads a tab's title and its fragment at the same
     * position.
     */
    private ArrayList<CollectionFilterFragment> filterFragmentList;

    private CollectionDbHelper dbHelper;
    private TabPageIndicator mTabIndicator;
    private LoadingProgressUtil loadingProgress;
    private View rootView;

    /**
     * Request codes that onActivityResult uses to tell a chooser result from an edit result.
     */
    private static final int CHOOSER_REQUEST = 1;
    private static final int EDIT_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.collection_main, null);
        setContentView(rootView);
        setActionBar();
        setTitle("枪械收藏");
        init();
        setListener();
    }

    private void setListener() {
        this.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.next(CollectionActivity.this, CollectionChooser.class, CHOOSER_REQUEST);
            }
        });
    }

    private void init() {
        // The lists must exist before the adapter is set and the indicator is bound; updateData
        // fills them at the end.
        mTabIndicator = UiUtils.findViewById(this, R.id.indicator);
        vpMain = (ViewPager) this.findViewById(R.id.equip_collect_vPager);
        dbHelper = new CollectionDbHelper(this);
        titleList = new ArrayList<String>();
        filterFragmentList = new ArrayList<CollectionFilterFragment>();
        loadingProgress = new LoadingProgressUtil(this);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        vpMain.setAdapter(adapter);
        mTabIndicator.setViewPager(vpMain);

        updateData();
    }

    /**
     * Rebuilds titles and then fragments, in that order because the fragments are built from the
     * titles. The adapter and indicator are notified only after both lists are rebuilt. The
     * progress dialog is shown and hidden around this synchronous work.
     */
    private void updateData() {
        loadingProgress.show("更新中...");
        initialTitle();
        initialPager();
        adapter.notifyDataSetChanged();
        mTabIndicator.notifyDataSetChanged();
        loadingProgress.hide();
    }


    /**
     * The "全部" tab always stays at index 0, ahead of the database categories.
     */
    private void initialTitle() {
        titleList.clear();
        titleList.add("全部");
        titleList.addAll(dbHelper.getCate());
    }

    private void initialPager() {
        filterFragmentList.clear();

        for (int i = 0; i < titleList.size(); i++) {
            // One new fragment per title, given the rows queried with that title as the filter.
            CollectionFilterFragment fragment = new CollectionFilterFragment(this, dbHelper.queryForFilter(titleList.get(i)), titleList.get(i));
            fragment.setGetExtraListListener(new CollectionFilterFragment.GetExtraListListener() {
                @Override
                public SparseArray<Map<String, Object>> getRankList() {
                    return null;
                }
            });
            filterFragmentList.add(fragment);
        }
        for (CollectionFilterFragment fragment : filterFragmentList) {
            // Called after every fragment has been built.
            fragment.notifyDataChanged();
        }
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every existing fragment as gone on each
         * notify, so the rebuilt fragments replace the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return filterFragmentList.get(position);
        }
    }

    /**
     * Appends a fragment for each title that has none yet, matched by filter string. New fragments
     * go to the end of the list, whatever the title's position in titleList.
     */
    private void addFragment() {
        List<String> filterInFragment = getAllFragmentFilter();
        for (String str : titleList) {
            if (!filterInFragment.contains(str)) {
                CollectionFilterFragment fragment = new CollectionFilterFragment(this, dbHelper.queryForFilter(str), str);
                filterFragmentList.add(fragment);
            }
        }
    }

    /**
     * Removes fragments whose filter no longer appears in titleList; i is decremented after a
     * removal so the element shifted into slot i is still checked.
     */
    private void removeFragment() {
        for (int i = 0; i < filterFragmentList.size(); i++) {
            if (!titleList.contains(filterFragmentList.get(i).getFilter())) {
                filterFragmentList.remove(i);
                i--;
            }
        }
    }

    private List<String> getAllFragmentFilter() {
        List<String> filterInFragment = new ArrayList<String>();
        for (CollectionFilterFragment fragmentFilter : filterFragmentList) {
            filterInFragment.add(fragmentFilter.getFilter());
        }
        return filterInFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper opened in init.
        dbHelper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK cause no refresh.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSER_REQUEST:
                    // The chooser reports how many items it added in "count", with 0 when the
                    // extra is absent; the tabs are rebuilt only when something was added.
                    if (data.getIntExtra("count", 0) > 0) {
                        updateData();
                    }
                    break;
                case EDIT_REQUEST:
                    // After a successful edit it shows a toast and rebuilds the tabs, then falls
                    // into default, which only breaks.
                    ToastUtil.showToast(this, "所选内容已删除");
                    updateData();
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                break;
            case R.id.first:
                // With nothing collected it shows a toast and returns true without opening the
                // editor or calling the superclass.
                if (dbHelper.queryForCount() < 1) {
                    ToastUtil.showToast(this, "还没有收藏任何武器～");
                    return result;
                }
                ActivityUtils.next(this, CollectionEdit.class, EDIT_REQUEST);
                break;
            default:
                break;
        }
        // For every other path the superclass's answer replaces the initial true.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_one, menu);
        // Only the first item of the inflated menu is retitled; it is the item handled as
        // R.id.first above.
        MenuItem item = menu.getItem(0);
        item.setTitle("编辑");
        return true;
    }
}
