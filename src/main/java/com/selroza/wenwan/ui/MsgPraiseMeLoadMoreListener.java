package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class MsgPraiseMeLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgPraiseMeActivity activity;

    MsgPraiseMeLoadMoreListener(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    /**
     * This listener raises the page number, like pull up, and loads the next page with
     * loadingMore set, so its rows are appended.
     */
    @Override
    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)){
            if(activity.page < activity.totalPage) { // 假如当前页小于最大页
                activity.page += 1;
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            }
        }else{
            activity.listContainer.onLoadMoreFailed();
        }
    }
}
