/*
 * Handles the reply to ForgetStep2Activity's password-reset request. A "success" status shows the
 * success text and sends message 1000 two seconds later, which Step2Handler turns into RESULT_OK
 * and finishing the screen. Every other outcome (a server message, bad JSON, an empty body or a
 * network error) shows an error text that message 999 hides after two seconds.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback extends RequestCallBack<String> {
	final ForgetStep2Activity activity;

	ResetPasswordCallback(ForgetStep2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// The progress dialog is closed first, so every following result appears as page text
		// rather than inside the dialog.
		activity.loadingDialog.dismiss();
		String data = info.result;
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				if ("success".equalsIgnoreCase(json.getString("status"))) {
					activity.successText.setText("修改密码成功");
					UiUtils.showView(activity.successText);
					// The two-second delay keeps the success text visible before the screen
					// closes.
					activity.handler.sendEmptyMessageDelayed(1000, 2000);
				} else {
					// A missing "msg" key throws and falls to the catch, which shows the generic
					// failure text instead.
					String errorMessage = json.getString("msg");

					if (!TextUtils.isEmpty(errorMessage)) {
						activity.errorText.setText(errorMessage);
					} else {
						activity.errorText.setText("修改密码失败");
					}
					UiUtils.showView(activity.errorText);
					activity.handler.sendEmptyMessageDelayed(999, 2000);
				}
			} catch (JSONException e) {
				activity.errorText.setText("修改密码失败");
				UiUtils.showView(activity.errorText);
				activity.handler.sendEmptyMessageDelayed(999, 2000);
			}
		} else {
			activity.errorText.setText("修改密码失败");
			UiUtils.showView(activity.errorText);
			activity.handler.sendEmptyMessageDelayed(999, 2000);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.loadingDialog.dismiss();
		activity.errorText.setText("修改密码失败");
		UiUtils.showView(activity.errorText);
		activity.handler.sendEmptyMessageDelayed(999, 2000);
	}
}
