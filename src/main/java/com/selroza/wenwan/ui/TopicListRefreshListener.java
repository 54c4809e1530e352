/*
 * Pull handlers for the topic list: pulling down reloads from page 1 and pulling up loads the next
 * page. Both need a network connection and share page, maxPage and isLoadMore with the request
 * callback.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.ui.utils.UiUtils;

class TopicListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        final TopicListActivity activity;

        TopicListRefreshListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (UiUtils.isNetworkAvailable(activity.context)) {
                // Page 1 with isLoadMore false makes the callback clear topics before it adds the
                // new first page.
                activity.page = 1;
                activity.isLoadMore = false;
                activity.loadTopics();
            } else {
                // Without a network connection the spinner is stopped here, because no reply will
                // reach the handler.
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (UiUtils.isNetworkAvailable(activity.context)) {
                if(activity.page<activity.maxPage){
                    activity.page++;
                    activity.isLoadMore = true;
                    activity.loadTopics();
                }else{
                    // At the last page no request is sent, so the list is told there is no more
                    // data instead.
                    activity.refreshListView.setHasMoreData(false);
                }

            } else {
                activity.refreshListView.onLoadMoreFailed();
            }
        }
    }
