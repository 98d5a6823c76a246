package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh list whose footer tells whether more is loading, failed, or there is no more,
 * and whose empty place shows one view at a time: loading, retry, or the empty text.
 * A lastId of "0" stands for the first page.
 */
public class PullToRefreshListView extends PullToRefreshBase {

	private IPullToRefreshRetryListener mRetryListener;
	private boolean mLoadFailed;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullRefreshRetryListener(IPullToRefreshRetryListener listener) {
		mRetryListener = listener;
	}

	@Override
	public void setEmptyView(View emptyView) {
		View old = getEmptyView();
		if (old != null && old != emptyView) {
			old.setVisibility(View.GONE);
		}
		super.setEmptyView(emptyView);
	}

	/** A page is being loaded. */
	public void showFooterView() {
		setPullLoadEnable(true);
		mPullLoading = true;
		mFooterHint.setText("加载中...");
	}

	public void showNoMoreFooterView() {
		setPullLoadEnable(false);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText("没有更多了");
	}

	/** No footer shows; reaching the end still asks for more. */
	public void removeFooter() {
		setPullLoadEnable(true);
		mFooterHint.setVisibility(View.GONE);
	}

	/** A request went out: the first page shows the loading view while the list is empty. */
	public void onStart(View loadingView, String lastId) {
		if ("0".equals(lastId)) {
			setEmptyView(loadingView);
		} else {
			showFooterView();
		}
	}

	/** A request failed: the first page offers the retry view, a later one a footer to tap. */
	public void onFailure(View retryView, IPullToRefreshRetryListener listener, String lastId) {
		mRetryListener = listener;
		stopRefresh();
		stopLoadMore();
		if ("0".equals(lastId)) {
			removeFooter();
			retryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRetryListener.onRequestRetry();
				}
			});
			setEmptyView(retryView);
		} else {
			mFooterHint.setText("加载失败，点击重试");
			mLoadFailed = true;
		}
	}

	@Override
	protected void startLoadMore() {
		if (mLoadFailed) {
			mLoadFailed = false;
			mRetryListener.onRequestLoadMoreRetry();
		} else {
			super.startLoadMore();
		}
	}
}
