/*
 * Dismiss callback used after a successful forward: when the loading dialog closes, it finishes
 * the ForwardActivity reached through the callback.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.LoadingDialog;

class ForwardDialogListener implements LoadingDialog.DismissCallback {
	final ForwardCallback callback;

	ForwardDialogListener(ForwardCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss() {
		callback.activity.finish();
	}
}
