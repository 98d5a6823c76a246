package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.cf.R;
import com.evvenix.cf.widget.XListView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

/**
 * Ties a screen to its PullToRefreshListView: a pull asks onLoadTop, the end of the list asks
 * onLoadBottom once a list has come, and a row tap gives the row's index in the list's data.
 * It puts a loading view and a retry view beside the list, for the list's onStart and onFailure.
 */
public abstract class PullToRefreshListHelper implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private View mLoadingView;
	private View mRetryView;

	public PullToRefreshListHelper(Context context, PullToRefreshListView listView) {
		mListView = listView;
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		ViewGroup parent = (ViewGroup) listView.getParent();
		LayoutInflater inflater = LayoutInflater.from(context);
		mLoadingView = inflater.inflate(R.layout.pull_to_refresh_loading, parent, false);
		mRetryView = inflater.inflate(R.layout.pull_to_refresh_retry, parent, false);
		parent.addView(mLoadingView);
		parent.addView(mRetryView);
	}

	/** The data loaded so far, or null before the first page. */
	public abstract Object getList();

	public abstract void onLoadTop();

	public abstract void onLoadBottom();

	public abstract void listViewItemClick(AdapterView parent, View view, int itemPosition, long id);

	public View getLoadingView() {
		return mLoadingView;
	}

	public View getRetryView() {
		return mRetryView;
	}

	@Override
	public void onRefresh() {
		onLoadTop();
	}

	@Override
	public void onLoadMore() {
		if (getList() == null) {
			mListView.stopLoadMore();
			return;
		}
		onLoadBottom();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listViewItemClick(parent, view, position - mListView.getHeaderViewsCount(), id);
	}
}
