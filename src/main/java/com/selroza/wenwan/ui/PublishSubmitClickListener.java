/*
 * Handles the submit button in the tag dialog. It closes the dialog, then publishes the text at
 * once when there are no images. If an image has failed, it offers a re-upload; otherwise it
 * checks the network before uploading.
 */
package com.selroza.wenwan.ui;

import android.util.Log;
import android.view.View;

import java.util.Iterator;

class PublishSubmitClickListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishSubmitClickListener(PublishActivity publishActivity) {
        activity = publishActivity;

    }

    @Override
    public void onClick(View v) {
        activity.tagDialog.dismiss();
        // A null upload list and an empty one are both treated as having no images.
        if (activity.uploadItems != null && activity.uploadItems.size() > 0) {
            boolean hasFailed = false;
            Log.e("picStatus", "" + activity.uploadItems.size());
            Iterator iterator = activity.uploadItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                PublishActivity.UploadItem item = (PublishActivity.UploadItem) iterator.next();
                // Status 4 is the value PublishUploadCallback sets when an upload fails. The scan
                // stops at the first one, so lastIndex ends up at the lowest failed position.
                if (item.getStatus() == 4) {
                    hasFailed = true;
                    activity.lastIndex = activity.uploadItems.indexOf(item); // the dialog acts on it
                    break;
                }
            } while (true);
            if (hasFailed) {
                activity.showReuploadDialog();
            } else {
                activity.checkUploadNetwork();
            }
        } else {
            // Without images, the trimmed text goes straight to publish. For example, "  hi " is
            // sent as "hi".
            String mContent = activity.contentEdit.getText().toString().trim();
            activity.publish(mContent);
        }
    }
}
