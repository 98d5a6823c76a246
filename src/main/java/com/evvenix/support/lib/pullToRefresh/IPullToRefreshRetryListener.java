package com.evvenix.support.lib.pullToRefresh;

/**
 * Told when the user asks again after a failed load: the first page, or the next page.
 */
public interface IPullToRefreshRetryListener {
	void onRequestRetry();

	void onRequestLoadMoreRetry();
}
