/*
 * Handles the updater's messages on the UI thread. It decides between the update dialog, a "latest
 * version" toast, or a delayed jump. When the jump fires, it opens the main or login screen and
 * finishes the start page.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.MainActivity;
import com.selroza.wenwan.ui.StartActivity;
import com.selroza.wenwan.ui.StartLoginActivity;

/**
 * 更新处理Handler
 * 
 */
class UpdateHandler extends Handler {

	final AppUpdater updater;

	UpdateHandler(final AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// The installed version name must parse as a decimal number. Versions compare as
			// decimals, so remote 1.3 beats local 1.2, but "1.10" counts as 1.1 and is lower than
			// 1.9.
			double currentVersionName = Double.parseDouble(AppInfo.getVersionName(updater.context));
			// 判断版本号
			if (updater.remoteVersionName > currentVersionName) {
				updater.showUpdateDialog();
			} else if (updater.finishOnExit) {
				updater.sendJumpDelayed();
			} else {
				Toast.makeText(updater.context, R.string.isNew, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
		case 2:
		// "No new version", "check failed" and "retry" end the same way: a delayed jump when
		// started from the start page, nothing otherwise.
		case 5:
			if (updater.finishOnExit) {
				updater.sendJumpDelayed();
			}
			break;
		case 6:
			// 启动页已关闭（如用户已返回退出）时不再跳转
			if (((StartActivity) updater.context).isFinishing()) {
				break;
			}
			if (updater.loggedIn) {
				Intent intent = new Intent(updater.context, MainActivity.class);
				updater.context.startActivity(intent);
			} else {
				// 用户不在登录状态，需要重新登录
				Intent intent = new Intent(updater.context, StartLoginActivity.class);
				updater.context.startActivity(intent);
			}
			((StartActivity) updater.context).finish();
			break;
		}
	}
}
