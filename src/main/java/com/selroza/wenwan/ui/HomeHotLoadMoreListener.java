/*
 * Footer load-more handler that, with a network, advances page and requests it as a load-more, for
 * example page 2 of 5 becoming 3; at the last page it does nothing, and without a network the
 * footer shows no network.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class HomeHotLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final HomeHotFragment fragment;

    HomeHotLoadMoreListener(HomeHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            if (fragment.page < fragment.maxPage) {
                fragment.page++;
                fragment.isRefreshing = true;
                fragment.loadData();
            }
        } else {
            fragment.pullRefreshListView.showNoNetwork();
        }
    }
}
