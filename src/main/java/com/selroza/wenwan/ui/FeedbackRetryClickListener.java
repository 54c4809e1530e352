/*
 * Retries the feedback history load from the error view. With a network connection it shows the
 * loading state and calls loadMessages; otherwise it posts code 0 so the error view stays shown.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.ui.utils.UiUtils;

class FeedbackRetryClickListener implements LoadableContainer.OnRetryListener {
	final FeedbackActivity activity;

	FeedbackRetryClickListener(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void onClick() {
		if (UiUtils.isNetworkAvailable(activity)) {
			activity.loadableContainer.showLoading();
			activity.loadMessages();
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
