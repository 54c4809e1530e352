package com.selroza.wenwan.ui;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
    final PublishActivity activity;

    ClearSelectionClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every item is reset to status 1 before uploadImage runs again over the whole list.
        for (PublishActivity.UploadItem _item : activity.uploadItems) {
            _item.setStatus(1);
        }
        // The adapter may be null. The upload still starts.
        if (activity.imageAdapter != null) {
            activity.imageAdapter.notifyDataSetChanged();
        }
        // The run starts again at the first image, without the paths of an earlier run.
        activity.uploadPaths.clear();
        activity.uploadIndex = 0;
        activity.uploadImage();
    }
}
