/*
 * Handles the server reply to a logout request made from the settings screen. A JSON reply whose
 * status is exactly "success" clears the stored login data and deletes the cached user. It also
 * resets two app-wide first-entry flags and shows a tip whose dismissal finishes the activity
 * through LogoutDialogCallback. Any other outcome shows an error message and leaves the login
 * state as it was.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutRequestCallback extends RequestCallBack<String> {

    final SettingActivity activity;

    LogoutRequestCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        // The dialog is dismissed before parsing, so every branch of a received reply starts with
        // the loading dialog closed.
        activity.loadingDialog.dismiss();// 关闭提示
        String response = arg0.result;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if ("success".equals(object.getString("status"))) {
                    // 删除缓存的登陆信息
                    UiUtils.clearLoginInfo(activity.loginPrefs);
                    // 删除用户缓存信息
                    activity.app.getUserDao().deleteUser();
                    AppState.isFirst = true;//设置用户第一次进入
                    AppState.isInviteFirst = true;
                    activity.showTip("退出成功",
                            new LogoutDialogCallback(this));
                } else {
                    // A non-success reply must carry msg; if that key is missing, getString throws
                    // and the catch shows the generic failure text instead.
                    String msg = object.getString("msg");
                    activity.showMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showMessage("退出登陆失败");
            }
        } else {
            activity.showMessage("退出登陆失败");
        }
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        activity.showMessage("退出登陆失败");
    }
}
