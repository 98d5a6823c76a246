package com.evvenix.cf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.R;

/**
 * A list that refreshes when pulled down at its top, and loads more when a scroll comes to rest
 * at its end or its footer is tapped. Both are off until setPullRefreshEnable/setPullLoadEnable.
 */
public class XListView extends ListView implements OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private View mHeaderView;
	/** The header's content: its height is how far the list is pulled (a list measures a header of height 0 by its content). */
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** A pull that opens the header this far refreshes on release. */
	private int mHeaderHeight;
	protected TextView mFooterHint;
	private boolean mEnablePullRefresh;
	private boolean mPullRefreshing;
	protected boolean mEnablePullLoad;
	protected boolean mPullLoading;
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = ((ViewGroup) mHeaderView).getChildAt(0);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	public View getmHeaderView() {
		return mHeaderView;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	protected void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterHint.setText("加载中...");
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean atTop = mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0;
		if (mLastY == -1) {
			// a row took the press, so the list sees the gesture from its first move
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (atTop && (mHeaderContent.getLayoutParams().height > 0 || deltaY > 0)) {
				// the header opens at half the finger's speed
				setHeaderHeight((int) (mHeaderContent.getLayoutParams().height + deltaY / 2));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (atTop) {
				if (mHeaderContent.getLayoutParams().height >= mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					setHeaderHeight(mHeaderHeight);
					mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// a scroll that comes to rest with the footer in sight asks for the next page
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
