/*
 * Updates UserMoreActivity after a member load. It first closes both pull indicators for any
 * message, then shows the empty view for 0 or 1. For 3 it shows the content and refreshes the
 * adapter.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class UserMoreHandler extends Handler {
	final UserMoreActivity activity;

	UserMoreHandler(UserMoreActivity userMoreActivity) {
		activity = userMoreActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		// The indicators are closed before the switch, so failures end the spinner too.
		if (activity. listView != null) {
			activity. listView.onPullDownComplete();
			activity. listView.onRefreshComplete();
		}

		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.loadableContainer.showEmpty();
			break;
		case 1:
			activity.loadableContainer.showEmpty();
			break;
		case 3:
			activity.loadableContainer.showContent();

			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}

			break;
		}
	}
}
