/*
 * Closes the shared member menu dialog and does nothing else.
 */
package com.selroza.wenwan.ui.utils;

import android.view.View;

class MemberCancelListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ContentDialogs.memberMoreDialog.dismiss();
	}
}
