package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.cf.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;

/**
 * A page that is one pull-to-refresh list: a pull asks loadNewMsg, the end of the list asks
 * loadOldMsg, and a row tap gives the row's index in the list's data. mLastId is the paging
 * cursor, "0" for the first page.
 */
public abstract class AbstractListFragment extends BaseFragment {

	protected PullToRefreshListView mPullRefreshListView;
	protected View mLoadingView;
	protected View mRetryView;
	protected String mLastId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pull_to_refresh_list, container, false);
		initTitle(mView);
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
		PullToRefreshListHelper helper = new PullToRefreshListHelper(getActivity(), mPullRefreshListView) {
			@Override
			public Object getList() {
				return AbstractListFragment.this.getList();
			}

			@Override
			public void onLoadTop() {
				loadNewMsg();
			}

			@Override
			public void onLoadBottom() {
				loadOldMsg();
			}

			@Override
			public void listViewItemClick(AdapterView parent, View view, int itemPosition, long id) {
				AbstractListFragment.this.listViewItemClick(parent, view, itemPosition, id);
			}
		};
		mLoadingView = helper.getLoadingView();
		mRetryView = helper.getRetryView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/** The data loaded so far, or null before the first page. */
	public abstract Object getList();

	protected abstract void buildListAdapter();

	protected abstract void initTitle(View parent);

	protected abstract void loadNewMsg();

	protected abstract void loadOldMsg();

	protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);
}
