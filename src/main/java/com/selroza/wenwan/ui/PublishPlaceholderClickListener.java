/*
 * Takes a click on the publish screen and does nothing with it. The stored activity is not read by
 * onClick.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class PublishPlaceholderClickListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishPlaceholderClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore
    }
}
