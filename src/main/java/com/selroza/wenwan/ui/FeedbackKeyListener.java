/*
 * Sends the typed feedback text when Enter goes down in the input box, unless the text is empty or
 * a send is already in progress.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class FeedbackKeyListener implements View.OnKeyListener {
	final FeedbackActivity activity;

	FeedbackKeyListener(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String content = activity.inputEdit.getText().toString();
			if (!TextUtils.isEmpty(content) && !activity.isSending) {
				activity.sendMessage(content);
			}
			// Returning true for each Enter key-down, whether or not anything was sent, keeps the
			// edit text from handling that key itself.
			handled = true;
		}
		return handled;
	}
}
