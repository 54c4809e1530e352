/*
 * Closes the shared content menu dialog and does nothing else.
 */
package com.selroza.wenwan.ui.utils;

import android.view.View;

class MoreCancelListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ContentDialogs.contentMoreDialog.dismiss();
	}
}
