/*
 * Retries by reloading the follow list, whatever dataSource holds, with the fragment's current
 * page and loadMore values.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class HomeFollowRetryListener implements LoadableContainer.OnRetryListener {

    final HomeFollowFragment fragment;

    HomeFollowRetryListener(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        fragment.loadFollowList();
    }

}
