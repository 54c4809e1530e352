/*
 * Retry action of the comment loading container: shows the loading view, then reloads with
 * whatever page and loadingMore values were last set.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class MsgCommentRetryListener implements LoadableContainer.OnRetryListener {

    final MsgCommentActivity activity;

    MsgCommentRetryListener(MsgCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadableContainer.showLoading();
        activity.loadData();
    }
}
