package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

/**
 * Retry on the message list's error view; reloads the counts by calling the fragment's refresh.
 */
class OnRetryClickListener implements LoadableContainer.OnRetryListener {
    final MessageFragment fragment;

    OnRetryClickListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onClick() {
        this.fragment.refresh();
    }
}
