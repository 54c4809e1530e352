/*
 * Click handler that dismisses the action sheet's dialog without reporting any item.
 */
package com.selroza.wenwan.widget.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ActionSheetDialog dialog;

	DismissClickListener(ActionSheetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.dismiss();
	}
}
