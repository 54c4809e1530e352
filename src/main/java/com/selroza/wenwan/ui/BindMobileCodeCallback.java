/*
 * Handles the server reply to a request for a mobile-binding verification code and shows the
 * outcome in the activity's loading dialog. A success status shows a success tip and starts a
 * one-second countdown on the activity. Any other status, an empty body or unparsable JSON shows
 * an alert tip instead. A network failure dismisses the dialog and posts message 11 to the
 * activity's handler.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码的回调
 * 
 */
class BindMobileCodeCallback extends RequestCallBack<String> {

	BindMobileCodeCallback(BindMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject result = new JSONObject(response);
				// "msg" is read before the status check, so a reply without that key throws
				// JSONException and ends in the failure tip even when the status is success.
				String msg = result.getString("msg");
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					activity.loadingDialog.setIcon(R.drawable.ic_success_white);
					activity.loadingDialog.getMessageView().setText(R.string.get_code_success);
					activity.loadingDialog.setDismissible(true);
					activity.loadingDialog.showTip();
					// The 1000L literal makes the product a long, so countdownSeconds of 60 gives
					// 60000 ms in ticks of 1000 ms.
					activity.countDownTimer = new IdentifyCountDownTimer(this, activity.countdownSeconds * 1000L, 1000L);
					activity.countDownTimer.start();
				} else {
					activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
					activity.loadingDialog.getMessageView().setText(msg);
					activity.loadingDialog.setDismissible(true);
					activity.loadingDialog.showTip();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
				activity.loadingDialog.getMessageView().setText(R.string.get_code_fail);
				activity.loadingDialog.setDismissible(true);
				activity.loadingDialog.showTip();
			}
		} else {
			activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.getMessageView().setText(R.string.get_code_fail);
			activity.loadingDialog.setDismissible(true);
			activity.loadingDialog.showTip();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.handler.sendEmptyMessage(11);
	}

	final BindMobileActivity	activity;
}
