/*
 * Delayed task posted by LoadingDialog2.show; it cancels the dialog and ignores any exception
 * thrown.
 */
package com.selroza.wenwan.widget.dialog;

class LoadingDismissTask implements Runnable {
	final LoadingDialog2 dialog;

	LoadingDismissTask(LoadingDialog2 dialog) {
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
