/*
 * Serves a ViewPager its pages straight from the fragment list it is given: page i is element i of
 * the list, and the page count is the list's size.
 */
package com.evvenix.custom.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a ViewPager through a list of fragments, one fragment a page.
 */
public class GameFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public GameFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// An index past the list's end throws, as List.get does.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
