/*
 * Drives paging of MineLikesActivity's pull-to-refresh list by setting the activity's shared
 * isPullDown, hasMoreData and page fields before each call to loadLikes.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class LikesRefreshListener
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down restarts from page 0 and assumes that more data exists again.
        activity.isPullDown = true;
        activity.hasMoreData = true;
        activity.page = 0;
        activity.loadLikes(activity.page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.hasMoreData) {
            activity.isPullDown = false;
            activity.page = activity.page + 1;
            activity.loadLikes(activity.page);
        } else {
            // Instead of loading, message 5 is sent; MineLikesHandler answers code 5 by completing
            // the refresh and calling setHasMoreData(false).
            activity.handler.sendEmptyMessage(5);
        }
    }

    
    final MineLikesActivity activity;

    LikesRefreshListener(MineLikesActivity activity) {
        super();
        this.activity = activity;
    }
}
