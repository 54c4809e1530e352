/*
 * Applies square load results to the fragment. what 0 shows the error view and 1 the empty view; 3
 * shows the content and then calls bindData, which reads the lists SquareDataCallback just
 * refilled.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class SquareFragmentHandler extends Handler {
    final SquareFragment fragment;//SquareFragment.this

    SquareFragmentHandler(SquareFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0: {
                fragment.loadableContainer.showError();
                break;
            }
            case 1:
            {
                fragment.loadableContainer.showEmpty();
                break;
            }
            case 3: {
                fragment.loadableContainer.showContent();
                fragment.bindData();
                break;
            }
        }
    }
}
