/*
 * Applies feedback-screen results on the UI thread, and clears isSending on every message it
 * receives so another send can start. Code 0 shows the error view. Code 1 shows an empty
 * conversation with the current time and a start hint. Code 3 hides that placeholder, refreshes
 * the list and schedules a scroll.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.Date;

class FeedbackMessageHandler extends Handler {
	final FeedbackActivity activity;

	FeedbackMessageHandler(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		activity.isSending = false;
		switch (message.what) {
		case 0:
			activity.loadableContainer.showError();
			break;
		case 1:
			activity.loadableContainer.showContent();
			activity.timeView.setText(TimeFormatter.formatTimeMillis(String.valueOf((new Date()).getTime())));
			activity.hintView.setText("现在可以开始聊天了.");
			UiUtils.showView(activity.placeholderView);
			break;
		case 3:
			activity.loadableContainer.showContent();
			UiUtils.hideView(activity.placeholderView);
			// refresh list
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();

                // After a load-more, loadingMore is reset and the list jumps to row recordCount -
                // 1. After a fresh load, it jumps to the last row. Both scrolls are posted to run
                // 500 ms later, after this message has been handled.
                if (activity.loadingMore) {
                    activity.moreView.setVisibility(View.GONE);
                    activity.loadingMore = false;
                    if (activity.recordCount > 0) {
                        // set to the last
                        activity.listView.postDelayed(new FeedbackScrollToLastRunnable(this), 500);
                    }
                } else {
                    int count = activity.listView.getCount();
                    if (count > 0) {
                        activity.listView.postDelayed(new FeedbackScrollToPositionRunnable(this, count), 500);
                    }
                }
			}
			break;
		}
	}
}
