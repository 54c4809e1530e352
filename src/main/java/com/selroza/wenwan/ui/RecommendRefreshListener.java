/*
 * Turns list gestures into page loads. Pull-down reloads from page 1 with firstLoad set, so the
 * list is cleared when the reply arrives. Pull-up asks for the next page while autoLoad is on.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final RecommendFollowsActivity activity;

    RecommendRefreshListener(RecommendFollowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.firstLoad = true;
        activity.autoLoad = true;
        activity.page = 1;
        activity.loadRecommends(activity.page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.autoLoad) {
            activity.firstLoad = false;
            activity.page = activity.page + 1;
            activity.loadRecommends(activity.page);
        } else {
            // When no more pages remain, message 5 ends the pull-up and tells the list there is no
            // more data.
            activity.handler.sendEmptyMessage(5);
        }
    }
}
