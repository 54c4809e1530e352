/*
 * Drives paging of the focus list from pull gestures. A pull-down resets to page 1 and reloads. A
 * pull-up loads the next page while canLoadMore holds, and otherwise posts code 5.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class FocusRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	 // ~ Instance fields ================================================
    final FocusActivity activity;

    // ~ Constructors ===================================================
    FocusRefreshListener(FocusActivity focusActivity) {
        activity = focusActivity;
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both flags are reset so that a pull-up works again after a refresh, even if an earlier
		// load had reached the last page.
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
             // No request is sent; code 5 makes the handler stop the indicators and mark the list
             // as having no more data.
             activity.handler.sendEmptyMessage(5);
         }
	}
}
