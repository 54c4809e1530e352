/*
 * Retry for the system message error view: it shows the loading state, then reloads with the
 * current page and isLoadMore values unchanged.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

//retry
class MsgSystemRetryListener implements LoadableContainer.OnRetryListener {

    final MsgSystemActivity activity;

    MsgSystemRetryListener(MsgSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadableContainer.showLoading();
        activity.loadData();
    }
}
