/*
 * Retries from the re-upload dialog. Each failed item is reset, and the upload sequence restarts
 * from the first image.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import java.util.Iterator;

class RetryUploadClickListener implements View.OnClickListener {
    final PublishActivity activity;

    RetryUploadClickListener(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.uploadItems != null) {
            Iterator iterator = activity.uploadItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                PublishActivity.UploadItem item = (PublishActivity.UploadItem) iterator.next();
                if (item.getStatus() == 4) {
                    // Status 4, the failed state, is reset to 1. Items in any other state keep
                    // their status.
                    item.setStatus(1);
                }
            } while (true);
            // The sequence restarts at index 0. PublishUploadCallback then advances the index
            // after each upload.
            activity.uploadIndex = 0;
            activity.uploadImage();
        }
    }
}
