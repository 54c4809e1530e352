/*
 * Takes a click on the publish screen and does nothing with it. The stored activity is not read by
 * onClick.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class ImageGridPlaceholderClickListener implements View.OnClickListener {
    final PublishActivity activity;

    ImageGridPlaceholderClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore
    }
}
