/*
 * Load-more listener for MemberHomeActivity's list. When a network is available it requests the
 * next page of articles and sets appending on the shared activity fields. When no network is
 * available it shows the list's load-more error.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class FooterRetryListener implements PullToRefreshListView.OnLoadMoreListener {
	final MemberHomeActivity activity;

	FooterRetryListener(MemberHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
			// Advances currentPage and loads it; on the last page it does nothing.
			if (activity.currentPage < activity.maxPage) {
				activity.currentPage = activity.currentPage + 1;
				activity.appending = true;
				activity.requestArticles();
			}
		} else {
			activity.refreshListView.showLoadMoreError();
		}
	}
}
