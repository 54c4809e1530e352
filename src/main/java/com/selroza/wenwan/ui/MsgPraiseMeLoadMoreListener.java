package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class MsgPraiseMeLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgPraiseMeActivity activity;

    MsgPraiseMeLoadMoreListener(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    /**
     * This listener does not raise the page number. It reloads the current page with loadingMore
     * set, so those rows are appended again.
     */
    @Override
    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)){
            if(activity.page < activity.totalPage) { // 假如当前页小于最大页
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            }
        }else{
            activity.listContainer.onLoadMoreFailed();
        }
    }
}
