/*
 * Load-more hook for UserMoreActivity. With network available and page below startPage, it sets
 * isLoading so the reply is appended and calls loadMembers; page itself is left unchanged here.
 * Without network it only ends the load-more indicator.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class UserMoreLoadListener implements
		PullToRefreshListView.OnLoadMoreListener {
	final UserMoreActivity activity;

	UserMoreLoadListener(UserMoreActivity userMoreActivity) {
		activity = userMoreActivity;
	}

	@Override
	public void onLoadMore() {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			if (activity.page < activity.startPage) {
				activity.isLoading = true;
				activity.loadMembers();
			}
		} else {
			activity.listView.onLoadMoreComplete();
		}
	}
}
