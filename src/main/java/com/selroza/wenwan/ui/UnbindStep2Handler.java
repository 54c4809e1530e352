/*
 * Runs UnBindStep2Activity's delayed banner messages. 999 hides both the warning and the info
 * view. 1000 hides them and then ends the activity with RESULT_OK. Any other code does nothing.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class UnbindStep2Handler extends Handler {
	final UnBindStep2Activity activity;

	UnbindStep2Handler(UnBindStep2Activity unBindStep2Activity) {
		activity = unBindStep2Activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 999:
			UiUtils.hideView(activity.warnView);
			UiUtils.hideView(activity.infoView);
			break;
		case 1000:
			UiUtils.hideView(activity.warnView);
			UiUtils.hideView(activity.infoView);

			// The result is set before finish so the calling screen receives RESULT_OK.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		}
	}
}
