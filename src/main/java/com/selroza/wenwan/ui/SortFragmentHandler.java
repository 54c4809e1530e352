/*
 * Maps load results posted by SortLoadCallback onto the fragment's loadable container: what 0
 * shows the error view, 1 the empty view and 3 the content; other values change nothing.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class SortFragmentHandler extends Handler{
    final SortFragment fragment;

    SortFragmentHandler(SortFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.loadableContainer.showError();
                break;
            case 1:
                fragment.loadableContainer.showEmpty();
                break;
            case 3:
                fragment.loadableContainer.showContent();
                // Without an adapter only the container switches; the lists are refilled either
                // way.
                if (fragment.adapter!= null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
