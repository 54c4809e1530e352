package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the result of a hot-list load to the UI. Status codes: 0 is a failed request, 1 an empty
 * response, 3 data loaded.
 */
class HomeHotHandler extends Handler {

    final HomeHotFragment fragment;

    HomeHotHandler(HomeHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both pull indicators are stopped first, so the spinner ends whatever the outcome.
        if (fragment.pullRefreshListView != null) {
            fragment.pullRefreshListView.finishPullUpRefresh();
            fragment.pullRefreshListView.finishPullDownRefresh();
        }
        super.handleMessage(msg);
        // 0: request failed, 1: empty response, 3: data loaded
        switch (msg.what) {
            case 1:
                // During a load-more, only the footer shows the failure, so already loaded posts
                // stay visible; page goes back to the last loaded page, which the footer retry
                // advances again.
                if (fragment.isRefreshing) {
                    fragment.page--;
                    fragment.pullRefreshListView.showLoadMoreFailed();
                } else {
                    // On the first load or a refresh, the whole container switches to the error
                    // view.
                    fragment.loadableContainer.showError();
                }
                break;
            case 0:
                if (fragment.isRefreshing) {
                    fragment.page--;
                    fragment.pullRefreshListView.showLoadMoreFailed();
                } else {
                    fragment.loadableContainer.showError();
                }
                break;
            case 3:
                fragment.loadableContainer.showContent();
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
