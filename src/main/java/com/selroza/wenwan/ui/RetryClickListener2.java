/*
 * Retries loading the topic screen: the container is put in its loading state first, then loadData
 * runs again.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class RetryClickListener2 implements LoadableContainer.OnRetryListener {
    final TopicMoreActivity owner;

    RetryClickListener2(TopicMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick() {
        owner.loadableContainer.showLoading();
        owner.loadData();
    }
}
