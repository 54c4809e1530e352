/*
 * Click handler for one action sheet item. It first reports its fixed position to the caller's
 * item listener, then dismisses the sheet's dialog.
 */
package com.selroza.wenwan.widget.dialog;

import android.view.View;

class ActionSheetItemClickListener implements View.OnClickListener {
	private final int position;
	private final ActionSheetDialog.ActionSheetItemListener listener;
	final ActionSheetDialog dialog;

	ActionSheetItemClickListener(ActionSheetDialog dialog, ActionSheetDialog.ActionSheetItemListener listener, int position) {
		this.dialog = dialog;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(position);
		dialog.dialog.dismiss();
	}

}
