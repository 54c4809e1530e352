/*
 * Handler bound to ForwardActivity whose switch has no cases, so messages get only Handler's
 * default handling.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class ForwardHandler extends Handler {
	final ForwardActivity activity;

	ForwardHandler(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		}
	}
}
