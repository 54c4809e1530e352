/*
 * Retry action for the sub-category screen: it shows the loading state and reloads with the
 * current page and loadingMore values, without checking the network first.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class SortMoreRetryListener implements LoadableContainer.OnRetryListener {
    final SortMoreActivity activity;//SortMoreActivity.this

    SortMoreRetryListener(SortMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadableContainer.showLoading();
        activity.loadData();
    }
}
