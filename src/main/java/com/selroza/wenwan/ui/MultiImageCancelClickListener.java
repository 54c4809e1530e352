/*
 * Closes the image selector with RESULT_CANCELED and without calling its result callback, so the
 * caller gets a canceled result.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.view.View;

class MultiImageCancelClickListener implements View.OnClickListener {

    final MultiImageSelectorActivity activity;

    MultiImageCancelClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
