/*
 * Handles the reply to unbinding a third-party login for UnBindStep2Activity, with texts chosen by
 * the activity's loginType. On success it reuses the loading dialog as an auto-dismissing notice,
 * clears the matching bind flag in the cached profile and posts message 1000. UnbindStep2Handler
 * answers 1000 two seconds later by finishing the activity with RESULT_OK. Every failure path
 * shows warnView and posts 999 instead, so the handler hides the warning after two seconds.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyUnbindCallback extends RequestCallBack<String> {
	final UnBindStep2Activity activity;

	ThirdPartyUnbindCallback(UnBindStep2Activity unBindStep2Activity) {
		activity = unBindStep2Activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		this.activity.loadingDialog.dismiss();
		// getUnbindFailMessage maps loginType to the failure text, so each login kind reports its
		// own message.
		activity.warnView.setText(activity.getUnbindFailMessage(this.activity.loginType));
		UiUtils.showView(this.activity.warnView);
		this.activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The dialog is dismissed on every path; on success it is shown again below as the result
		// notice.
		this.activity.loadingDialog.dismiss();

		String content = responseInfo.result;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject result = new JSONObject(content);
				String status = result.getString("status");
				// status is compared case-sensitively here, so only the exact value "success"
				// takes this branch.
				if ("success".equals(status)) {
					this.activity.loadingDialog.setIcon(R.drawable.ic_success_white);
					this.activity.loadingDialog.getMessageView().setText(
							activity.getUnbindSuccessMessage(this.activity.loginType));
					this.activity.loadingDialog.setAutoDismiss(true);
					this.activity.loadingDialog.show();

					User user = activity.app.getUserProfile();
					if (user != null) {
						// This change reaches the cache only through a saveUser call in one of the
						// branches below; a loginType other than qq, wx or sina saves nothing.
						user.setPassword(0);
					}

					// Each known loginType clears its own bind flag and saves, and only when a
					// profile exists.
					if ("qq".equals(this.activity.loginType)) {
						if (user != null) {
							user.setBindQq(0);
							this.activity.app.getUserCache().saveUser(user);
						}
					} else if ("wx".equals(this.activity.loginType)) {
						if (user != null) {
							user.setBindWx(0);
							this.activity.app.getUserCache().saveUser(user);
						}
					} else if ("sina".equals(this.activity.loginType)) {
						if (user != null) {
							user.setBindWeibo(0);
							this.activity.app.getUserCache().saveUser(user);
						}
					}

					activity.infoView.setText(activity
							.getUnbindSuccessMessage(this.activity.loginType));
					UiUtils.showView(this.activity.infoView);
					this.activity.handler.sendEmptyMessageDelayed(1000, 2 * 1000);

				} else {
					// A reply without a "msg" key throws into the catch; an empty "msg" falls back
					// to the per-login failure text.
					String msg = result.getString("msg");
					if (!TextUtils.isEmpty(msg)) {
						activity.warnView.setText(msg);
					} else {
						activity.warnView.setText(activity
								.getUnbindFailMessage(this.activity.loginType));
					}
					UiUtils.showView(this.activity.warnView);
					this.activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.warnView.setText(activity.getUnbindFailMessage(this.activity.loginType));
				UiUtils.showView(this.activity.warnView);
				this.activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
			}
		} else {
			activity.warnView.setText(activity.getUnbindFailMessage(this.activity.loginType));
			UiUtils.showView(this.activity.warnView);
			this.activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
		}
	}
}
