/*
 * Closes the shared content menu, then hands the activity, post and delete callback to the content
 * delete operation, with no login check.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.model.Post;

class DeleteClickListener implements View.OnClickListener {
	private final Activity activity;
	private final Post content;
	private final ContentActions.DeleteCallback callback;

	DeleteClickListener(Activity activity, Post content,
			ContentActions.DeleteCallback callback) {
		this.activity = activity;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Closed before the delete call so the menu is already gone when the delete operation
		// runs.
		ContentDialogs.contentMoreDialog.dismiss();
		((ContentActions.ContentOps) null).deleteContent(activity, content,
				callback);
	}
}
