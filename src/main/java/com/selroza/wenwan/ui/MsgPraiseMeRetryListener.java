/*
 * Retry action of the praise list's loading container: shows the loading view, then reloads with
 * whatever page and loadingMore values were last set.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class MsgPraiseMeRetryListener implements LoadableContainer.OnRetryListener {

    final MsgPraiseMeActivity activity;

    MsgPraiseMeRetryListener(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadableContainer.showLoading();
        activity.loadData();
    }
}
