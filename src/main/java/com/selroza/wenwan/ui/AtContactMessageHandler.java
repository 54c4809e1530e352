/*
 * Turns result codes posted to the contact screen into container states: 0 shows the error view, 1
 * the empty view, and 3 sorts and shows the contacts; any other code is ignored.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Collections;

class AtContactMessageHandler extends Handler {
	final AtContactActivity activity;

	AtContactMessageHandler(AtContactActivity atContactActivity) {
		activity = atContactActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			activity.loadableContainer.showError();
			break;
		case 1:
			activity.loadableContainer.showEmpty();
			break;
		case 3:
			// The list is sorted before notifyDataSetChanged, so the adapter draws rows already in
			// the comparator's order.
			Collections.sort(activity.contacts, new AtContactSubAdapter(this, activity));
			activity.contactAdapter.notifyDataSetChanged();
			activity.loadableContainer.showContent();
			break;
		}
	}
}
