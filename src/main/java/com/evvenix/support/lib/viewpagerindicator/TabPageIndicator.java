/*
 * Keeps a row of tab views in a horizontal scroll view in step with a ViewPager. setViewPager
 * makes the indicator the pager's page-change listener and builds one tab per adapter page. A tap
 * on a tab sets the pager's current item, and the pager's onPageSelected comes back here to mark
 * that tab, scroll it to the centre and pass the event on. The pager must have its adapter before
 * setViewPager, since building the tabs reads it.
 */
package com.evvenix.support.lib.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.cf.R;

/**
 * A scrolling row of tabs over a ViewPager, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page; the shown page's tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** The indicator takes the pager's page changes; setOnPageChangeListener hears them through it. */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener the pager had, so other code hears page events only through
		// setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Clearing first keeps a rebuild from doubling the tabs.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.tab_page_indicator_tab, mTabLayout, false);
			tab.setText(adapter.getPageTitle(i));
			// A final copy gives each click handler its own index rather than the loop's last
			// value.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Params come from tabLayoutParams for each tab, so a subclass decides how tabs share
			// the width.
			mTabLayout.addView(tab, tabLayoutParams());
		}
		selectTab(mViewPager.getCurrentItem());
	}

	protected LinearLayout.LayoutParams tabLayoutParams() {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabLayout.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a 100 px tab at left 400 in a 300 px wide view scrolls to 400 -
			// (300 - 100) / 2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
