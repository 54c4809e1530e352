/*
 * Dismisses the dialog stored on the praise activity, so the dialog field must be set before this
 * listener fires.
 */
package com.selroza.wenwan.ui;

import android.view.View;

//dismiss
class PraiseMeDismissClickListener implements View.OnClickListener {

    final MsgPraiseMeActivity activity;

    PraiseMeDismissClickListener(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
