package com.selroza.wenwan.ui;

import android.view.View;

/**
 * Click listener with an empty body; clicks do nothing.
 */
class BindStep2ClickListener implements View.OnClickListener {
    final BindStep2Activity activity;

    BindStep2ClickListener(BindStep2Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
