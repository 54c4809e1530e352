package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

/**
 * Retry on the message list's error view; reloads the container by calling refresh.
 */
class OnRetryClickListener implements LoadableContainer.OnRetryListener {
    final MessageFragment fragment;

    OnRetryClickListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onClick() {
        this.fragment.container.refresh();
    }
}
