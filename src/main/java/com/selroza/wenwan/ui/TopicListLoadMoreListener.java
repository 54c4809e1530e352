/*
 * Load-more for the topic list; it shares page, maxPage and isLoadMore with the activity, the
 * refresh listener and TopicListRequestCallback.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * Load-more triggered by scrolling. Like pull up, it increments page here.
 */
class TopicListLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener{

        final TopicListActivity activity;

        TopicListLoadMoreListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            if (UiUtils.isNetworkAvailable(activity.context)) {
                // At the last page no request is sent and nothing changes. For example, page 3 of
                // maxPage 3 does nothing, while page 2 moves to 3 and loads.
                if (activity.page < activity.maxPage) {
                    // Set before loadTopics so the callback appends to topics instead of clearing
                    // it.
                    activity.isLoadMore = true;
                    activity.page++;
                    activity.loadTopics();
                }
            } else {
                // Without a network connection the list shows a failed load, and page stays as it
                // was.
                activity.refreshListView.onLoadMoreFailed();
            }
        }
    }
