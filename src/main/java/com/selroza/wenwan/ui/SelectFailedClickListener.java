/*
 * Drops every failed image from the publish grid when this option is chosen in the re-upload
 * dialog. It closes the dialog, collects the positions of the items with status 4, and passes them
 * to the image adapter in one call.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SelectFailedClickListener implements View.OnClickListener {
    final PublishActivity activity;

    SelectFailedClickListener(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onClick(View v) {
        activity.reuploadDialog.dismiss();
        if (activity.uploadItems != null) {
            // Positions are gathered in ascending order; for example, failures at 0 and 2 give [0,
            // 2]. Deletion waits until the scan ends, so removing items cannot shift positions
            // during the loop.
            List<Integer> faileds = new ArrayList();
            for (int i = 0; i < activity.uploadItems.size(); i++) {
                if (((PublishActivity.UploadItem) activity.uploadItems.get(i)).getStatus() == 4)
                    faileds.add(Integer.valueOf(i));
            }
            // When nothing failed, deleteItems is not called, so the grid keeps its images.
            if (faileds.size() > 0 && activity.imageAdapter != null) {
                activity.imageAdapter.deleteItems(faileds);
            }
        }
    }
}
