package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.evvenix.cf.widget.XListView;

/**
 * A list that its user refreshes by pulling, in the Mode set.
 */
public abstract class PullToRefreshBase extends XListView {

	public enum Mode {
		/** Pulling down at the top refreshes. */
		PULL_FROM_START
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		setPullRefreshEnable(mode == Mode.PULL_FROM_START);
	}

	/** A load has answered: the header closes, and the end of the list may ask for more again. */
	public void onRefreshComplete() {
		stopRefresh();
		stopLoadMore();
		mEnablePullLoad = true;
	}
}
