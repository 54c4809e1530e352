/*
 * Holds the message list adapter for image taps; its click handler takes no action.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

	ImageClickListener(MessagePageActivity.MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}

	final MessagePageActivity.MessageListAdapter	adapter;
}
