/*
 * Retry action of the loading container: shows the loading view, then reloads with whatever page
 * and loadingMore values were last set.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class MsgAtMeRetryListener implements LoadableContainer.OnRetryListener {

    final MsgAtMeActivity activity;

    MsgAtMeRetryListener(MsgAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadableContainer.showLoading();
        activity.loadData();
    }
}
