/*
 * Retries the knowledge load by calling loadData again, leaving the fragment's current page and
 * isRefreshing values as they were.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class KnowledgeRetryListener implements LoadableContainer.OnRetryListener {
   final HomeKnowledgeFragment fragment;

    KnowledgeRetryListener(HomeKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        fragment.loadData();
    }
}
