package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;
import com.selroza.wenwan.ui.utils.UiUtils;

//load more
class MsgSystemLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final MsgSystemActivity activity;

    MsgSystemLoadMoreListener(MsgSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(activity.context)) {
            // page is advanced here; isLoadMore is set so that results are appended rather
            // than replacing the list.
            if (activity.page < activity.totalPage) {
                activity.page++;
                activity.isLoadMore = true;
                activity.loadData();
            }
        } else {
            activity.listContainer.onLoadMoreFailed();
        }
    }
}
