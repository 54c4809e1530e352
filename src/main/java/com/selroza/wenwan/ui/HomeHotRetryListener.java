/*
 * Retry handler for the hot list's error view: it shows the loading state and reloads with page
 * and isRefreshing left as they were.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class HomeHotRetryListener implements LoadableContainer.OnRetryListener {

    final HomeHotFragment fragment;

    HomeHotRetryListener(HomeHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        fragment.loadableContainer.showLoading();
        fragment.loadData();
    }
}
