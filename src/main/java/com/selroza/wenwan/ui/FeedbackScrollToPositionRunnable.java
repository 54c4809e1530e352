/*
 * Scrolls the feedback list to the row just before the given count, which is the last row when the
 * count is the list's item count; a count of 15 selects row 14.
 */
package com.selroza.wenwan.ui;

class FeedbackScrollToPositionRunnable implements Runnable {
	private final int position;
	final FeedbackMessageHandler handler;

	FeedbackScrollToPositionRunnable(FeedbackMessageHandler feedbackMessageHandler, int i) {
		handler = feedbackMessageHandler;
		position = i;
	}

	@Override
	public void run() {
		handler.activity.listView.setSelection(position - 1);
	}
}
