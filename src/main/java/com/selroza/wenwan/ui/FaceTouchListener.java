/*
 * On any touch of the view it is attached to, this listener hides the publish screen's keyboard
 * bar and resets the face button to its face icon.
 */
package com.selroza.wenwan.ui;

import android.view.MotionEvent;
import android.view.View;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class FaceTouchListener implements View.OnTouchListener {

    final PublishActivity activity;

    FaceTouchListener(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiUtils.hideView(activity.keyboardBar);
        activity.faceButton.setImageResource(R.drawable.ic_face);
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
