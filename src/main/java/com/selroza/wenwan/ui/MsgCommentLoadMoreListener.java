package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class MsgCommentLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgCommentActivity activity;

    MsgCommentLoadMoreListener(MsgCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * This listener does not raise the page number. It reloads the current page with loadingMore
     * set, so those rows are appended again.
     */
    @Override
    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)){
            if(activity.page < activity.maxPage) { // 假如当前页小于最大页
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            }
        }else{
            activity.pullToRefreshListView.onLoadMoreFailed();
        }
    }
}
