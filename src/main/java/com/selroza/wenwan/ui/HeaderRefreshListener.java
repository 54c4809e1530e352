/*
 * Pull-to-refresh listener for MemberHomeActivity's list, which drives paging through the
 * activity's shared currentPage, maxPage and appending fields. Pull-down resets to page 1 and
 * reloads member info. Pull-up requests the next page, or tells the list it has no more data.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class HeaderRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MemberHomeActivity activity;

	HeaderRefreshListener(MemberHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity)) {
			activity.currentPage = 1;
			activity.appending = false;
			
			activity.requestMemberInfo();
		} else {
			// Without this the header would stay in its refreshing state, because no request is
			// made that could end it.
			refreshView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity)) {
			if (activity.currentPage < activity.maxPage) {
				activity.currentPage = activity.currentPage + 1;
				activity.appending = true;
				activity.requestArticles();
			} else {
				activity.refreshListView.setHasMoreData(false);
			}
		} else {
			activity.refreshListView.showLoadMoreError();
		}
	}
}
