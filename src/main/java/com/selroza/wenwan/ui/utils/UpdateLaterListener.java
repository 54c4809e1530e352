/*
 * "Later" button of the update dialog; only the start page moves on after it.
 */
package com.selroza.wenwan.ui.utils;

import android.view.View;

/**
 * 稍后提醒
 * 
 */
class UpdateLaterListener implements View.OnClickListener {

	final AppUpdater updater;

	UpdateLaterListener(final AppUpdater updater) {
		this.updater = updater;
	}

	public void onClick(View v) {
		if (updater.finishOnExit) {
			updater.sendJumpDelayed();
		}
	}
}
