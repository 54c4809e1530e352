/*
 * Pull gestures on the hot list: pulling down reloads from page 1 as a fresh load, and pulling up
 * fetches the next page as a load-more.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class HomeHotRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final HomeHotFragment fragment;

    HomeHotRefreshListener(HomeHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            fragment.page = 1;
            // isRefreshing false marks a fresh load, so its response is cached and a failure shows
            // the full error view instead of stepping page back.
            fragment.isRefreshing = false;
            fragment.loadData();
        } else {
            // Without a network only the pull-down indicator is stopped; page and the list stay as
            // they were.
            refreshView.finishPullDownRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            if (fragment.page < fragment.maxPage) {
                fragment.page = fragment.page + 1;
                fragment.isRefreshing = true;
                fragment.loadData();
            } else {
                // Reached once page is no longer below maxPage, for example page 5 of 5, so the
                // footer reports no more data.
                fragment.pullRefreshListView.setHasMoreData(false);
            }
        } else {
            fragment.pullRefreshListView.showNoNetwork();
        }
    }
}
