/*
 * Turns the server reply to the request UnBindStep2Activity sends with this callback into a timed
 * banner on that activity. Every path first dismisses the loading dialog. Success shows infoView
 * and posts message 1000; failure shows warnView and posts 999. Both messages are delayed two
 * seconds. UnbindStep2Handler hides the banner on 999, and on 1000 also finishes the activity with
 * RESULT_OK.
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

class BindMobileCallback4 extends RequestCallBack<String> {
	final UnBindStep2Activity activity;

	BindMobileCallback4(UnBindStep2Activity unBindStep2Activity) {
		activity = unBindStep2Activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		this.activity.loadingDialog.dismiss();
		activity.warnView.setText(R.string.bind_mobile_fail);
		UiUtils.showView(activity.warnView);
		// 2 * 1000 is the delay in milliseconds, so the warning stays visible for two seconds
		// before UnbindStep2Handler hides it.
		activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		this.activity.loadingDialog.dismiss();

		String content = responseInfo.result;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject result = new JSONObject(content);
				// getString throws JSONException when "status" is absent, which lands in the catch
				// below and shows the generic bind-failure text.
				String status = result.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					// 更新缓存
					if (activity.app.getUserProfile() != null) {
						User user = activity.app.getUserProfile();
						user.setPassword(0); // 修改状态
						user.setPhone(""); // 更新缓存
						activity.app.getUserCache().saveUser(user);
					}

					activity.infoView.setText(R.string.bind_mobile_success);
					UiUtils.showView(activity.infoView);
					activity.handler.sendEmptyMessageDelayed(1000, 2 * 1000);
				} else {
					// A reply without a "msg" key throws into the catch, while an empty "msg"
					// falls back to the bind-failure string resource.
					String msg = result.getString("msg");
					if (!TextUtils.isEmpty(msg)) {
						activity.warnView.setText(msg);
					} else {
						activity.warnView.setText(R.string.bind_mobile_fail);
					}
					UiUtils.showView(activity.warnView);
					activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
				}
			} catch (JSONException e) {
				activity.warnView.setText(R.string.bind_mobile_fail);
				UiUtils.showView(activity.warnView);
				activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
			}
		} else {
			activity.warnView.setText(R.string.bind_mobile_fail);
			UiUtils.showView(activity.warnView);
			activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
		}
	}
}
