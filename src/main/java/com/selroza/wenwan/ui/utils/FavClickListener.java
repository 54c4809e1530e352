/*
 * Handles the favourite option of the shared content menu. The menu closes first, then a logged-in
 * user's post and the label view are handed to the favourite operation, and a guest is shown the
 * login box.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Post;

class FavClickListener implements View.OnClickListener {
	private final BaseApplication application;
	private final Post content;
	private final Activity activity;
	private final TextView textView;

	FavClickListener(BaseApplication application, Post content,
			Activity activity, TextView textView) {
		this.application = application;
		this.content = content;
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.contentMoreDialog.dismiss();
		if (application.isLoggedIn()) {
			// With a null post, a logged-in user's tap only closes the menu.
			if (content != null) {
				((ContentActions.ContentOps) null).favorite(activity, textView,
						content);
			}
		} else {
			LoginUtils.showLoginBox(activity);
		}
	}
}
