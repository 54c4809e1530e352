/*
 * Drives the knowledge list's pull gestures. Pulling down restarts at page 1 and replaces the
 * rows, and pulling up appends the next page. Both set page and isRefreshing before calling
 * loadData, because KnowledgeResponseCallback reads these fields to decide how to merge the
 * result.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class KnowledgeRefreshListener implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    final HomeKnowledgeFragment fragment;

    KnowledgeRefreshListener(HomeKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    // pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            fragment.page = 1;
            // False tells KnowledgeResponseCallback to clear the list before adding the new rows.
            fragment.isRefreshing = false;
            fragment.loadData();
            return;
        } else {
            // No request is sent here, so no handler message will arrive to stop the indicator; it
            // is stopped directly.
            pulltorefreshbase.onPullDownRefreshComplete();
            return;
        }
    }

    // pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase1) {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            if (fragment.page < fragment.maxPage) {
                fragment.page = 1 + fragment.page;
                // True makes KnowledgeResponseCallback keep the existing rows and append the new
                // page.
                fragment.isRefreshing = true;
                fragment.loadData();//load more
            } else {
                // At the last page, for example page 3 of 3, no request is sent and the list is
                // told there is no more data.
                fragment.pullRefreshListView.setHasMoreData(false);
            }
        } else {
            // Offline, the indicator is ended here and the load-more error is shown, since no
            // response will come back.
            fragment.pullRefreshListView.onPullUpRefreshComplete();
            fragment.pullRefreshListView.showLoadMoreError();
        }
    }

}
