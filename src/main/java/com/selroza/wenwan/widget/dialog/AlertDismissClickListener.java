/*
 * Click handler that only dismisses the alert's dialog, with no caller callback.
 */
package com.selroza.wenwan.widget.dialog;

import android.view.View;

class AlertDismissClickListener implements View.OnClickListener {
	final AlertDialog dialog;
	
	AlertDismissClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
