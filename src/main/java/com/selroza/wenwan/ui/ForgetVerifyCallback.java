/*
 * Handles the reply to ForgetActivity's code-verification request. A "success" status sends
 * message 1000, which moves on to step two. Any other status, an unparsable body or an empty body
 * shows an error text that message 999 hides two seconds later. A network failure instead turns
 * the loading dialog into an auto-dismissing alert.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetVerifyCallback extends RequestCallBack<String> {
	final ForgetActivity activity;

	ForgetVerifyCallback(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The dialog is dismissed and then shown again, so it switches from progress to an alert
		// with the new icon and text.
		activity.loadingDialog.dismiss();
		activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
		activity.loadingDialog.getTextView().setText("验证码错误");
		activity.loadingDialog.setAutoDismiss(true);
		activity.loadingDialog.show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		activity.loadingDialog.dismiss();
		String data = info.result;
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				// "msg" is read before "status"; a reply missing "msg" yields an empty message.
				String msg = json.optString("msg");
				// The comparison ignores case, so "SUCCESS" also passes; a missing "status" key
				// throws JSONException and takes the catch path.
				if ("success".equalsIgnoreCase(json.getString("status"))) {
					activity.handler.sendEmptyMessage(1000);
				} else {
					activity.errorText.setText(msg);
					UiUtils.showView(activity.errorText);
					// The 999 message queued here is what later hides this error text.
					activity.handler.sendEmptyMessageDelayed(999, 2000);
				}
			} catch (JSONException e) {
				activity.errorText.setText("验证码有误");
				UiUtils.showView(activity.errorText);
				activity.handler.sendEmptyMessageDelayed(999, 2000);
			}
		} else {
			// An empty body is handled exactly like unparsable JSON.
			activity.errorText.setText("验证码有误");
			UiUtils.showView(activity.errorText);
			activity.handler.sendEmptyMessageDelayed(999, 2000);
		}
	}
}
