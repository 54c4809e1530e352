/*
 * Pauses banner auto-cycling on any touch action other than ACTION_UP, and restarts it when the
 * finger lifts.
 */
package com.selroza.wenwan.widget.banner;

import android.view.MotionEvent;
import android.view.View;

class CycleTouchListener implements View.OnTouchListener {
	final ImageCycleView view;

	CycleTouchListener(ImageCycleView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			view.startImageCycle();
			break;
		default:
			view.stopImageCycle();
			break;
		}
		// Returning false leaves the event unconsumed, so the touched view still processes it.
		return false;
	}
}
