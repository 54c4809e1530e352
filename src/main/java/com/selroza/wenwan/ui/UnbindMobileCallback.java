/*
 * Handles the reply to the unbind-mobile request for UnBindMobileActivity. Every path dismisses
 * the loading dialog first. Success shows infoView and posts message 1000, while any failure shows
 * warnView and posts 999, each to the activity's handler after two seconds. On success the cached
 * profile's phone is set to an empty string and saved, provided a profile exists.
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

class UnbindMobileCallback extends RequestCallBack<String> {
	final UnBindMobileActivity activity;

	UnbindMobileCallback(UnBindMobileActivity unBindMobileActivity) {
		activity = unBindMobileActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		this.activity.loadingDialog.dismiss();
		activity.warnView.setText(R.string.unbind_mobile_fail);
		UiUtils.showView(activity.warnView);
		activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		this.activity.loadingDialog.dismiss();

		String content = responseInfo.result;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject result = new JSONObject(content);
				// A missing "status" throws into the catch, which gives the same fixed failure
				// text as an empty body.
				String status = result.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					// 更新缓存
					if (activity.app.getUserProfile() != null) {
						User user = activity.app.getUserProfile();
						// Only the phone field changes here; the profile is saved right after so
						// the cleared value is persisted.
						user.setPhone(""); // 更新缓存
						activity.app.getUserCache().saveUser(user);
					}

					activity.infoView.setText(R.string.unbind_mobile_success);
					UiUtils.showView(activity.infoView);
					// 2 * 1000 milliseconds, so the info banner shows for two seconds before
					// message 1000 is handled.
					activity.handler.sendEmptyMessageDelayed(1000, 2
							* 1000);
				} else {
					String msg = result.getString("msg");
					// The server's own message is preferred; an empty one falls back to the
					// unbind-failure resource.
					if (TextUtils.isEmpty(msg)) {
						activity.warnView.setText(R.string.unbind_mobile_fail);
					} else {
						activity.warnView.setText(msg);
					}
					UiUtils.showView(activity.warnView);
					activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
				}
			} catch (JSONException e) {
				activity.warnView.setText(R.string.unbind_mobile_fail);
				UiUtils.showView(activity.warnView);
				activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
			}
		} else {
			activity.warnView.setText(R.string.unbind_mobile_fail);
			UiUtils.showView(activity.warnView);
			activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
		}
	}
}
