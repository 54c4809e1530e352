/*
 * Handles the cancel button of the bound-account dialog that LoginCallback builds, and the click
 * performs no action of its own.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final LoginCallback parent;
	
	CancelClickListener(LoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		return;
	}
}
