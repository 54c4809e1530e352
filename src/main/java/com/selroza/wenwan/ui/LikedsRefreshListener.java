/*
 * Pull listener for LikedsActivity. Pull-down sets hasMore and loadMoreEnabled and requests page
 * 0. Pull-up clears hasMore and requests the next page, or sends message 5 when loading more is
 * off.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class LikedsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final LikedsActivity activity;

	LikedsRefreshListener(LikedsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.hasMore = true;
		activity.loadMoreEnabled = true;
		activity.pageNumber = 0;
		activity.requestLikedPage(activity.pageNumber);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (activity.loadMoreEnabled) {
			// hasMore false marks the coming reply as a pull-up page, which LikedsLoadCallback
			// appends instead of clearing the list.
			activity.hasMore = false;
			activity.pageNumber = activity.pageNumber + 1;
			activity.requestLikedPage(activity.pageNumber);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
