/*
 * Handles a tap on the blacklist option of the shared content menu. The menu dialog is closed
 * first. A logged-in user then has the post's id and the delete callback passed to the blacklist
 * operation, and a guest is shown the login box instead.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Post;

class BlackClickListener implements View.OnClickListener {
	private final BaseApplication application;
	private final Activity activity;
	private final Post content;
	private final ContentActions.DeleteCallback callback;

	BlackClickListener(BaseApplication application, Activity activity,
			Post content, ContentActions.DeleteCallback callback) {
		this.application = application;
		this.activity = activity;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.contentMoreDialog.dismiss();
		if (application.isLoggedIn()) {
			ContentActions.UserRelationOps.addToBlacklist(activity,
					content.getPostId(), callback);
		} else {
			LoginUtils.showLoginBox(activity);
		}
	}
}
