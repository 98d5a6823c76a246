/*
 * Shows map modes as three tabs over a ViewPager, with an AverageTabPageIndicator bound to the
 * pager; mTitles supplies both the tab labels and the page count, and each page is a
 * MapPagerFragment told its tab title.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.fragment.MapPagerFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.viewpagerindicator.AverageTabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameMapIntroActivity extends BaseActivity {

	private AverageTabPageIndicator mTabIndicator;
	private ViewPager mViewPager;
	private List<String> mTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		setTitle("地图模式查询");
		setActionBar();
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void initView() {
		mTitles = new ArrayList<String>();
		mTitles.add("普通模式");
		mTitles.add("生化挑战");
		mTitles.add("新模式");
		// mTitles is filled before the adapter is made, so getCount already returns 3 when the
		// pager is attached.
		mPagerAdapter = new MPagerAdapter(getSupportFragmentManager());
		mTabIndicator = (AverageTabPageIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.map_pager);
		mViewPager.setAdapter(mPagerAdapter);
		mTabIndicator.setViewPager(mViewPager);
		// The listener goes on the indicator, which is bound to the pager, and every callback is
		// empty.
		mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private MPagerAdapter mPagerAdapter;

	/**
	 * Inner class, so it reads mTitles straight from the activity; getCount and getPageTitle both
	 * follow that list.
	 */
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

			Bundle data = new Bundle();
			// The tab title is passed under the key "tabNmae"; FragmentPagerAdapter calls getItem
			// only when it holds no fragment for that position yet.
			data.putString("tabNmae", mTitles.get(position));

			MapPagerFragment fragment = new MapPagerFragment();
			fragment.setArguments(data);
			return fragment;
		}
	}
}
