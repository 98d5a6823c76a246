/*
 * A GridView that calls back when a scroll comes to rest with its last item visible.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The wallpapers' grid: it tells when it has been scrolled to its end.
 */
public class WallGridView extends GridView {

	public interface OnScrollEndListener {
		void onScrollEnd();
	}

	public WallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This takes the grid's single scroll-listener slot, so it replaces any scroll listener set
	 * before.
	 */
	public void setOnScrollEndListener(final OnScrollEndListener listener) {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 items, a scroll that stops at position 19 calls the listener, and one
				// that stops at 18 does not.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					listener.onScrollEnd();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
