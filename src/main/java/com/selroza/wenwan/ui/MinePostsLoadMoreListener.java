/*
 * Fetches the next page when the footer asks for more: with a network and currentPage below
 * maxPage it adds one and sets isLoadMore so MinePostsLoadCallback appends, e.g. page 2 of 3
 * becomes 3. At the last page nothing happens; offline the footer shows a load failure.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class MinePostsLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final MinePostsActivity activity;

    MinePostsLoadMoreListener(MinePostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (activity.currentPage < activity.maxPage) {
                activity.currentPage = activity.currentPage + 1;
                activity.isLoadMore = true;
                activity.loadData();
            }
        } else {
            activity.listView.showLoadFailed();
        }
    }
}
