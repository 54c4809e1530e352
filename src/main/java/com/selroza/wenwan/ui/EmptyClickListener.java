/*
 * A click handler whose onClick is empty. It keeps the publish screen but never reads it.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final PublishActivity activity;

    EmptyClickListener(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
