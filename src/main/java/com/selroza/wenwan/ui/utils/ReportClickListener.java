/*
 * Handles the report option of the shared content menu. It closes the menu, then opens the report
 * dialog for a logged-in user, or shows the login box to a guest.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Post;

class ReportClickListener implements View.OnClickListener {
	private final BaseApplication application;
	private final Activity activity;
	private final Post content;

	ReportClickListener(BaseApplication application, Activity activity,
			Post content) {
		this.application = application;
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.contentMoreDialog.dismiss();
		if (application.isLoggedIn()) {
			// Only the post's category id is passed to the report dialog.
			ContentDialogs.showReportDialog(activity, content.getCateId());
		} else {
			LoginUtils.showLoginBox(activity);
		}
	}
}
