/*
 * Reports the outcome of ForwardActivity's forward request through its loading dialog. On a
 * "success" status it increments the current user's forward count, saves the user and sets the
 * AppState flags. It then shows a success dialog whose dismissal finishes the activity through
 * ForwardDialogListener. Every other outcome (a server message, bad JSON, an empty body or a
 * network failure) shows an auto-dismissing alert and leaves the activity open.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class ForwardCallback extends RequestCallBack<String> {
	final ForwardActivity activity;

	ForwardCallback(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String data = info.result;
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				if ("success".equalsIgnoreCase(json.getString("status"))) {

					// With no current user, the count and flags are skipped but the success dialog
					// still appears.
					if (activity.app.getCurrentUser() != null) {
						// Example: a stored count of 4 becomes 5, and that updated user is passed
						// to the store's saveUser.
						activity.app.getCurrentUser().setForwardCount(activity.app.getCurrentUser().getForwardCount() + 1);
						activity.app.getStore().saveUser(activity.app.getCurrentUser());
						AppState.needRefresh = true;
						AppState.featureTwo = true;
					}
					activity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
					activity.loadingDialog.getTextView().setText("转发成功");
					activity.loadingDialog.setAutoDismiss(true);
					// Only this path uses showWithCallback, so only a successful forward closes
					// the screen.
					activity.loadingDialog.showWithCallback(new ForwardDialogListener(this));
				} else {
					// A missing "msg" key throws here and lands in the catch, which shows the
					// generic "转发失败" text.
					String msg = json.getString("msg");
					if (!TextUtils.isEmpty(msg)) {
						activity.loadingDialog.getTextView().setText(msg);
					} else {
						activity.loadingDialog.getTextView().setText("转发失败");
					}
					activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
					activity.loadingDialog.setAutoDismiss(true);
					activity.loadingDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
				activity.loadingDialog.getTextView().setText("转发失败");
				activity.loadingDialog.setAutoDismiss(true);
				activity.loadingDialog.show();
			}
		} else {
			// An empty body gets the same generic alert as a parse failure.
			activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.getTextView().setText("转发失败");
			activity.loadingDialog.setAutoDismiss(true);
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
		activity.loadingDialog.getTextView().setText("转发失败");
		activity.loadingDialog.setAutoDismiss(true);
		activity.loadingDialog.show();
	}
}
