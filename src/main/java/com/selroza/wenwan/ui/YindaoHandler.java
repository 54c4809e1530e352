/*
 * Maps YindaoCategoryCallback's outcome codes onto YindaoActivity's container. 0 shows the error
 * view, 1 the empty view, and 3 the content with the adapter refreshed. Other codes are ignored.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class YindaoHandler extends Handler {
	final YindaoActivity activity;

	YindaoHandler(YindaoActivity yindaoActivity) {
		activity = yindaoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.loadableContainer.showError();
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
