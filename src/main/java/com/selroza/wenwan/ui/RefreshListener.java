/*
 * Turns blacklist pulls into page requests. Pull-down restarts from page 0 and replaces the list.
 * Pull-up asks for the next page while more data exists; otherwise it posts 5, so the handler
 * closes the indicator and marks the end.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

/**
 * 黑名单的刷新监听器
 * 
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	RefreshListener(MineBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.isRefreshing = true;
		activity.hasMoreData = true;
		activity.pageIndex = 0;
		activity.requestBlacklist(activity.pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.hasMoreData) {
			activity.isRefreshing = false;
			// pageIndex advances before the request, and the handler steps it back if that page
			// fails.
			activity.pageIndex++;
			activity.requestBlacklist(activity.pageIndex);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}

	final MineBlacklistActivity	activity;
}
