/*
 * Confirms the image selection by calling the activity's result callback. A click does nothing
 * when no image is selected or no callback is set, and the activity is not finished here.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class MultiImageConfirmClickListener implements View.OnClickListener {

    final MultiImageSelectorActivity activity;

    MultiImageConfirmClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedImages != null && activity.selectedImages.size() > 0) {
            if (activity.resultCallback != null) {
                activity.resultCallback.onConfirm();
            }
        }
    }
}
