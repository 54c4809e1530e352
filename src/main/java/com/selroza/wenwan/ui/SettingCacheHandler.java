/*
 * On any message it receives, closes the settings activity's loading dialog if one was created.
 * For message -1 it also shows the tip_load_wifi_failure toast.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class SettingCacheHandler extends Handler {

    final SettingActivity activity;

    SettingCacheHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();// 关闭加载框
        }
        switch (msg.what) {
            case -1:// 提示没有wifi
                UiUtils.showShortToast(activity.getApplicationContext(),
                        R.string.tip_load_wifi_failure);
                break;
        }
    }
}
