/*
 * Handles the verification-code check for UnBindMobileActivity. A successful status posts message
 * 3 to the activity's handler at once. A server rejection shows the server's msg in warnView, and
 * an empty or malformed reply shows a fixed text there; both post 999 two seconds later. A network
 * failure instead reuses the loading dialog as an auto-dismissing alert.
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

class VerifyCodeCallback extends RequestCallBack<String> {
	final UnBindMobileActivity activity;

	VerifyCodeCallback(UnBindMobileActivity unBindMobileActivity) {
		activity = unBindMobileActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Dismissing, changing the icon and text, and showing again turns the progress dialog into
		// a notice.
		this.activity.loadingDialog.dismiss();
		this.activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
		this.activity.loadingDialog.getMessageView().setText("验证码错误");
		this.activity.loadingDialog.setAutoDismiss(true);
		this.activity.loadingDialog.show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		this.activity.loadingDialog.dismiss();

		String content = responseInfo.result;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject result = new JSONObject(content);
				// msg is read before status, so a reply lacking "msg" falls into the catch even
				// when status is success.
				String msg = result.getString("msg");
				String status = result.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					activity.handler
							.sendEmptyMessage(3);
				} else {
					activity.warnView.setText(msg);
					UiUtils.showView(activity.warnView);
					activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
				}
			} catch (JSONException e) {
				activity.warnView.setText("验证码有误");
				UiUtils.showView(activity.warnView);
				activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
			}
		} else {
			activity.warnView.setText("验证码有误");
			UiUtils.showView(activity.warnView);
			activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
		}
	}
}
