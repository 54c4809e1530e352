package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class MsgCommentLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgCommentActivity activity;

    MsgCommentLoadMoreListener(MsgCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * This listener raises the page number, like pull up, and loads the next page with
     * loadingMore set, so its rows are appended.
     */
    @Override
    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)){
            if(activity.page < activity.maxPage) { // 假如当前页小于最大页
                activity.page += 1;
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            }
        }else{
            activity.pullToRefreshListView.onLoadMoreFailed();
        }
    }
}
