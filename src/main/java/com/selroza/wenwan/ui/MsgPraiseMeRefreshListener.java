/*
 * Turns list gestures into praise page requests: pull down reloads page 1, and pull up asks for
 * the next page up to totalPage; both check the network first. The page and loadingMore values set
 * here decide whether the loaded rows replace or follow the old ones.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

/**
 * 赞我 列表下拉刷新和加载更多
 *
 * @see MsgPraiseMeHandler
 */
class MsgPraiseMeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MsgPraiseMeActivity activity;

    MsgPraiseMeRefreshListener(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(UiUtils.isNetworkAvailable(activity.context)){
            // Page 1 with loadingMore false marks this load as a refresh rather than an append.
            activity.page = 1;
            activity.loadingMore = false; // 下拉刷新
            activity.loadData();
        }else{
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(UiUtils.isNetworkAvailable(activity.context)){
            // Example: on page 2 of totalPage 2 no request is sent and the list is marked as
            // having no more data.
            if(activity.page < activity.totalPage) { // 假如当前页小于最大页
                activity.page += 1;
                activity.loadingMore = true; // 正在加载更多
                activity.loadData();
            } else { // 表明没有更多数据了
                activity.listContainer.setHasMoreData(false);
            }
        }else{
            activity.listContainer.onLoadMoreFailed();
        }
    }
}
