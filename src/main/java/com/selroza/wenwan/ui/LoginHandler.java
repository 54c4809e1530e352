/*
 * Main-thread handler for LoginActivity that dismisses the loading dialog on every message before
 * acting on the code. Codes 999 and 1000 hide the info and warning views, 0 and 1 toast a login
 * failure, and -1 toasts a network tip. Code 3 completes a login: it saves thirdPartyUser, stores
 * the push setting, sets shared AppState flags, registers or unregisters push, may open the guide
 * screen, and finishes the activity.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.ui.utils.UiUtils;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		
		switch (msg.what) {
		case 1000:
			UiUtils.hideView(activity.infoView);
			UiUtils.hideView(activity.warnView);
			break;
		case 999:
			UiUtils.hideView(activity.infoView);
			UiUtils.hideView(activity.warnView);
			break;
		case 0:
		case 1:
			UiUtils.showShortToast(activity.getApplicationContext(), "登陆失败");
			break;
		case 3:
			if (activity.thirdPartyUser != null) {
				activity.app.getAccountManager().saveUser(activity.thirdPartyUser);
				// cfgPushmsg 1 means push on, and any other value stores it as off.
				PrefsCache.SettingCache.setMessagePush(activity.getApplicationContext(), activity.thirdPartyUser.getCfgPushmsg() == 1);
				AppState.needRefresh = true;
				AppState.featureTwo = true;
				if (activity.thirdPartyUser.getCfgPushmsg() == 1) {
					XGPushManager.registerPush(activity);
					// 开启信鸽的后台服务
					Intent intent = new Intent(activity,XGPushService.class);
					activity.startService(intent);
				} else {
					// 反注册
					XGPushManager.unregisterPush(activity);
				}
			}

			// 退出登录后的第一次登录进入引导页
			if (AppState.isFirst) {
				// The flag is cleared before starting the guide, so only one login sees it until
				// something sets isFirst again.
				AppState.isFirst = false;
				activity.startActivity(new Intent(activity, YindaoActivity.class));
			}

			// RESULT_OK is set only when the screen was opened with fromPage "start", so that
			// caller can tell a login finished.
			if (!TextUtils.isEmpty(activity.fromPage) && "start".equals(activity.fromPage)) {
				activity.setResult(Activity.RESULT_OK);
			}
			
			// The activity finishes on code 3 even when thirdPartyUser is null.
			activity.finish();
			break;
		case -1:
			UiUtils.showShortToast(activity.getApplicationContext(), R.string.tip_load_wifi_failure);
			break;
		default:
			break;
		}
		
	}
}
