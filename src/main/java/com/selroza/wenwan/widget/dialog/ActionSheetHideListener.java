/*
 * Click handler on the full-screen background; it hides the action sheet's dialog rather than
 * dismissing it.
 */
package com.selroza.wenwan.widget.dialog;

import android.view.View;

class ActionSheetHideListener implements View.OnClickListener {
	final ActionSheetDialog2 dialog;

	ActionSheetHideListener(ActionSheetDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.hide();
	}
}
