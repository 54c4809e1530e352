/*
 * Handles the blacklist option of the shared member menu. It closes that menu, then passes the
 * member id and the delete callback to the blacklist operation for a logged-in user, or shows the
 * login box to a guest.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.BaseApplication;

class MemberBlackClickListener implements View.OnClickListener {
	private final BaseApplication application;
	private final Activity activity;
	private final int memberId;
	private final ContentActions.DeleteCallback callback;

	MemberBlackClickListener(BaseApplication application, Activity activity,
			int memberId, ContentActions.DeleteCallback callback) {
		this.application = application;
		this.activity = activity;
		this.memberId = memberId;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.memberMoreDialog.dismiss();
		if (application.isLoggedIn()) {
			ContentActions.UserRelationOps.addToBlacklist(activity,
					memberId, callback);
		} else {
			LoginUtils.showLoginBox(activity);
		}
	}
}
