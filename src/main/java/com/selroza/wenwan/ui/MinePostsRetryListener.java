/*
 * On retry from the loadable container it reloads without touching currentPage or isLoadMore, so
 * the same page is requested in the same mode.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class MinePostsRetryListener implements LoadableContainer.OnRetryListener {
    final MinePostsActivity activity;

    MinePostsRetryListener(MinePostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.loadData();
    }
}
