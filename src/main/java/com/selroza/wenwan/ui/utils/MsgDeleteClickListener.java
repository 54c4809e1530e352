/*
 * Handles the delete option of the shared message menu. It closes that menu and passes the message
 * and callback to the message delete operation.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.model.Message2;

class MsgDeleteClickListener implements View.OnClickListener {
	private final ContentActions.MessageCallback callback;
	private final Activity activity;
	private final Message2 message;

	MsgDeleteClickListener(ContentActions.MessageCallback callback,
			Activity activity, Message2 message) {
		this.callback = callback;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.msgMoreDialog.dismiss();
		// Without a callback the tap only closes the menu and no delete starts.
		if (callback != null) {
			ContentActions.MessageOps.deleteMessage(activity, message,
					callback);
		}
	}
}
