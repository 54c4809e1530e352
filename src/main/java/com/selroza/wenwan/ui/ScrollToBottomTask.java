/*
 * Jumps the chat list to its last item, scrolls by one list height to reach the very bottom, then
 * makes the list visible.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class ScrollToBottomTask implements Runnable {

	ScrollToBottomTask(MessagePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.setSelection(activity.listView.getCount() - 1);
		activity.listView.smoothScrollBy(activity.listView.getHeight(), 0);
		activity.listView.setVisibility(View.VISIBLE);
	}

	final MessagePageActivity	activity;
}
