/*
 * Runs the caller's click listener on the clicked view and then dismisses the alert's dialog, in
 * that order.
 */
package com.selroza.wenwan.widget.dialog;

import android.view.View;

class AlertButtonListener implements View.OnClickListener {
	private final View.OnClickListener listener;
	final AlertDialog dialog;
	
	AlertButtonListener(AlertDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
		dialog.dialog.dismiss();
	}
}
