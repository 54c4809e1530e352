/*
 * Drives paging of the fans list from pull gestures: a pull-down restarts at page 1 with a full
 * reload, and a pull-up fetches the next page while more pages are allowed.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class FansRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	   final FansActivity activity;

	    FansRefreshListener(FansActivity fansActivity) {
	        activity = fansActivity;
	    }

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// hasMore true tells the response callback to clear the list and the handler to stop
			// the header indicator.
			activity.hasMore = true;
			activity.canLoadMore = true;
			activity.page = 1;
			activity.loadPage(activity.page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (activity.canLoadMore) {
				activity.hasMore = false;
				activity.page++;
				activity.loadPage(activity.page);
			} else {
				// No request is made; code 5 makes the handler stop the footer and disable further
				// loading.
				activity.handler.sendEmptyMessage(5);
			}
		}
}
