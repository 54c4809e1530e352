/*
 * Handles the forward option of the shared content menu. The menu closes, then a logged-in user is
 * sent to the forward screen for the post, and a guest gets the login box.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Post;

class ForwardClickListener implements View.OnClickListener {
	private final BaseApplication application;
	private final Post content;
	private final Activity activity;

	ForwardClickListener(BaseApplication application, Post content,
			Activity activity) {
		this.application = application;
		this.content = content;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.contentMoreDialog.dismiss();
		if (application.isLoggedIn()) {
			// A null post makes the tap only close the menu.
			if (content != null) {
				IntentUtils.startForwardActivity(activity, content);
			}
		} else {
			LoginUtils.showLoginBox(activity);
		}
	}
}
