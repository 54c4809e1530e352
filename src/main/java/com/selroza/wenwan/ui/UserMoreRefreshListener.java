/*
 * Pull handler for UserMoreActivity's list. Pulling down reloads from page 1 and replaces the
 * list. Pulling up advances page and appends while page is below startPage, and otherwise marks
 * that there is no more data. Without network each direction just closes an indicator.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class UserMoreRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final UserMoreActivity activity;

	UserMoreRefreshListener(UserMoreActivity userMoreActivity) {
		activity = userMoreActivity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			activity.page = 1;
			activity.isLoading = false;
			activity.loadMembers();
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			// For example, page 2 with startPage 4 requests page 3; once page equals 4 the list is
			// marked as complete instead.
			if (activity.page < activity.startPage) {
				activity.page += 1;
				activity.isLoading = true;
				activity.loadMembers();
			} else {
				activity.listView.setHasMoreData(false);
			}
		} else {
			activity.listView.onLoadMoreComplete();
		}
	}
}
