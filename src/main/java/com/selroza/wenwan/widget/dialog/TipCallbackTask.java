/*
 * Delayed task that dismisses a LoadingDialog and then runs the optional callback, skipping it
 * when null; exceptions, including those from the callback, are swallowed.
 */
package com.selroza.wenwan.widget.dialog;

class TipCallbackTask implements Runnable {
	final LoadingDialog dialog;
	private final LoadingDialog.DismissCallback callback;

	TipCallbackTask(LoadingDialog dialog, LoadingDialog.DismissCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			dialog.dismiss();
			if (callback != null) {
				callback.onDismiss();
			}
		} catch (Exception e) {
			// Ignore
		}
	}
}
