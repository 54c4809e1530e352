/*
 * Handles the delayed messages posted after registration feedback. Message 999 hides both tips.
 * Message 1000 hides them, saves the registered user if one was parsed, returns RESULT_OK and
 * closes the activity.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class RegistStep2Handler extends Handler {

    final RegistStep2Activity activity;

    RegistStep2Handler(RegistStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 999:// 提示消失
                UiUtils.hideView(activity.failTip);
                UiUtils.hideView(activity.successTip);
                break;
            case 1000:// 注册成功 关闭界面
                UiUtils.hideView(activity.failTip);
                UiUtils.hideView(activity.successTip);
                if (activity.user != null) {
                    // 保存用户信息
                    activity.app.getUserDao().saveUser(activity.user);
                }
                // The result is set before finish so the calling screen receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}
