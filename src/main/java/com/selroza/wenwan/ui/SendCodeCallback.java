/*
 * Handles the reply to ForgetActivity's send-code request. A "success" status shows a success
 * dialog and starts a CodeCountDownTimer sized from the activity's countdownSeconds. Other
 * statuses show the server's message, and empty or unparsable bodies show a generic failure. A
 * network failure only closes the dialog and posts message 11 to the activity's handler.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback extends RequestCallBack<String> {
	final ForgetActivity activity;

	SendCodeCallback(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String data = info.result;
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;

			try {
				json = new JSONObject(data);
				// msg is read before status, so a reply lacking "msg" throws and is reported as a
				// generic failure even when its status is success.
				String msg = json.getString("msg");
				if ("success".equalsIgnoreCase(json.getString("status"))) {
					activity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
					activity.loadingDialog.getTextView().setText(R.string.get_code_success);
					activity.loadingDialog.setAutoDismiss(true);
					activity.loadingDialog.show();

					// With countdownSeconds at 90, the timer runs 90,000 ms and ticks every 1,000
					// ms; it reaches the activity through this callback.
					activity.countDownTimer = new CodeCountDownTimer(this, activity.countdownSeconds * 1000L, 1000L);
					activity.countDownTimer.start();
				} else {
					activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
					activity.loadingDialog.getTextView().setText(msg);
					activity.loadingDialog.setAutoDismiss(true);
					activity.loadingDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
				activity.loadingDialog.getTextView().setText(R.string.get_code_fail);
				activity.loadingDialog.setAutoDismiss(true);
				activity.loadingDialog.show();
			}
		} else {
			activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.getTextView().setText(R.string.get_code_fail);
			activity.loadingDialog.setAutoDismiss(true);
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Unlike onSuccess, this path only dismisses the dialog instead of turning it into an
		// alert.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.handler.sendEmptyMessage(11);
	}
}
