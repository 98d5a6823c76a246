/*
 * Shows four role categories as swipeable fragment pages with a tab indicator, reusing the
 * activity_map layout. initView builds the title list, then the adapter, then attaches the pager
 * to the indicator. The adapter reads mTitles for both page count and tab labels, so the list must
 * exist before setAdapter.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.fragment.RolePagerFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.viewpagerindicator.AverageTabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameRoleIntroActivity extends BaseActivity{
    private ViewPager mViewPager;
    private AverageTabPageIndicator mTabIndicator;
    private MPagerAdapter mPagerAdapter;

    private List<String> mTitles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle("游戏角色查询");
        setActionBar();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 返回
                ActivityUtils.goBack(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        // Each title also identifies its page: it is handed to that page's RolePagerFragment as an
        // argument.
        mTitles = new ArrayList<String>();
        mTitles.add("阵营角色");
        mTitles.add("生化角色");
        mTitles.add("挑战角色");
        mTitles.add("模式角色");
        mPagerAdapter = new MPagerAdapter(getSupportFragmentManager());
        mTabIndicator = (AverageTabPageIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.map_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabIndicator.setViewPager(mViewPager);
    }

    public class MPagerAdapter extends FragmentPagerAdapter {
        public MPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for the position
            // yet; the title is stored under the key 'tabNmae' exactly as spelled, so any reader
            // must use the same string.
            Bundle bundle = new Bundle();
            bundle.putString("tabNmae", mTitles.get(position));
            RolePagerFragment resultFragment = new RolePagerFragment();
            resultFragment.setArguments(bundle);
            return resultFragment;
        }
    }
}
