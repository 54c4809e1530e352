/*
 * On each touch of the input box, closes the emoji and extra panels, opens the soft keyboard, and
 * resets the face and photo buttons to their default icons.
 */
package com.selroza.wenwan.ui;

import android.view.MotionEvent;
import android.view.View;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class FeedbackTouchListener implements View.OnTouchListener {
	final FeedbackActivity activity;

	FeedbackTouchListener(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionevent) {
		activity.emojiView.setVisibility(View.GONE);
		UiUtils.hideView(activity.panelView);
		com.keyboard.utils.Utils.openSoftKeyboard(activity.inputEdit);
		activity.faceButton.setImageResource(R.drawable.ic_face);
		activity.photoButton.setImageResource(R.drawable.ic_photo);
		// Returning false lets the edit text handle the touch as well, so its normal touch
		// behaviour still runs.
		return false;
	}
}
