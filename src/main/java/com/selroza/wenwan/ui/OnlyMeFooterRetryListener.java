package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;
import com.selroza.wenwan.ui.utils.UiUtils;

//footer retry
class OnlyMeFooterRetryListener implements PullToRefreshListView.OnLoadMoreListener {

    final OnlyMeActivity activity;

    OnlyMeFooterRetryListener(OnlyMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // page is advanced, and loading is set so that the returned posts are appended.
            if (activity.page < activity.pageIndex) {
                activity.page++;
                activity.loading = true;
                activity.loadFeeds();
            }
        } else {
            activity.refreshListView.showLoadMoreError();
        }
    }
}
