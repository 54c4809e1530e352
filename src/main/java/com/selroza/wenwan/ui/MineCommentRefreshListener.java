/*
 * Maps the list's pull gestures to page requests on MineCommentActivity. Pull-down restarts at
 * page 0 in refresh mode, and pull-up asks for the next page while isLoadingMore is true.
 * MineCommentListCallback and MineCommentHandler read back the flags set here when the reply
 * arrives.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class MineCommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MineCommentActivity activity;

	MineCommentRefreshListener(MineCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.isRefreshing = true;
		activity.isLoadingMore = true;
		// Resetting to 0 with isLoadingMore true lets pull-up ask for pages again after an earlier
		// end of data.
		activity.pageFirst = 0;
		activity.requestPage(activity.pageFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isLoadingMore) {
			activity.isRefreshing = false;
			// The page is advanced before the request; the handler steps it back when the request fails.
			activity.pageFirst++;
			activity.requestPage(activity.pageFirst);
		} else {
			// No request is made; code 5 ends the pull and makes the handler mark that there is no
			// more data.
			activity.handler.sendEmptyMessage(5);
		}
	}
}
