/*
 * Scrolls the feedback list to row recordCount - 1, read when the runnable runs; with recordCount
 * 20 it selects row 19.
 */
package com.selroza.wenwan.ui;

class FeedbackScrollToLastRunnable implements Runnable {
	final FeedbackMessageHandler handler;

	FeedbackScrollToLastRunnable(FeedbackMessageHandler feedbackMessageHandler) {
		handler = feedbackMessageHandler;
	}

	@Override
	public void run() {
		handler.activity.listView.setSelection(handler.activity.recordCount - 1);
	}
}
