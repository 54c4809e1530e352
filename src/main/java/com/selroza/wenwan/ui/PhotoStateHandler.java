/*
 * Switches a photo fragment between view states by message code. Code 1 shows progress and starts
 * loading, 2 shows the image, and 3 shows the error view. Each case sets all three views so that
 * exactly one is visible. Any other code changes nothing.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PhotoStateHandler extends Handler {
    final PhotoFragment fragment;

    PhotoStateHandler(PhotoFragment photoFragment) {
        fragment = photoFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.imageView.setVisibility(View.GONE);
                fragment.progressView.setVisibility(View.VISIBLE);
                fragment.errorView.setVisibility(View.GONE);
                // The load starts after the views are switched, so the progress view is already
                // visible while the load runs.
                fragment.loadImage();
                break;
            case 2:
                fragment.imageView.setVisibility(View.VISIBLE);
                fragment.progressView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
                break;
            case 3:
                fragment.imageView.setVisibility(View.GONE);
                fragment.progressView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
