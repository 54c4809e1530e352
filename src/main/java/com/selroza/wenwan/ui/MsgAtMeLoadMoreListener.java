package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * @我 加载更多
 * @see MsgAtMeActivity
 */
class MsgAtMeLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgAtMeActivity activity;

    MsgAtMeLoadMoreListener(MsgAtMeActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the pull listener, this one raises the page number. It loads the next
     * page with loadingMore set, so the results are appended to the list.
     */
    @Override
    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)){
            if(activity.page < activity.maxPage) { // 假如当前页小于最大页
                activity.page++;
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            }
        }else{
            activity.pullToRefreshListView.onLoadMoreFailed();
        }
    }
}
