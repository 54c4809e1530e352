/*
 * Delayed task posted by LoadingDialog.show that dismisses the dialog once its auto-dismiss delay
 * has passed.
 */
package com.selroza.wenwan.widget.dialog;

class TipDismissTask implements Runnable {
	final LoadingDialog dialog;

	TipDismissTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// Ignore
		}
	}
}
