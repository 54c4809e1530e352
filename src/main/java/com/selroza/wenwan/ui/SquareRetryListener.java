/*
 * Retry action for the square: with network it shows the loading state and reloads; without
 * network it shows the error view again.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.LoadableContainer;

class SquareRetryListener implements LoadableContainer.OnRetryListener {
    final SquareFragment fragment;//SquareFragment.this

    SquareRetryListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        if(UiUtils.isNetworkAvailable(fragment.context)) {
            fragment.loadableContainer.showLoading();
            fragment.loadData();
        } else {
            fragment.loadableContainer.showError();
        }
    }
}
