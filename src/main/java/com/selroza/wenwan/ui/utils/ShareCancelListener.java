/*
 * Closes the shared share dialog and does nothing else.
 */
package com.selroza.wenwan.ui.utils;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ContentDialogs.shareDialog.dismiss();
	}
}
