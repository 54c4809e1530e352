/*
 * Retry for the feed's loadable container: it calls loadFeeds again with the current page and
 * loading flag, without switching to the loading view first.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

//loadable
class OnlyMeLoadableClickListener implements LoadableContainer.OnRetryListener {

    final OnlyMeActivity activity;

    OnlyMeLoadableClickListener(OnlyMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadFeeds();
    }
}
