/*
 * Applies the server's answer to a username availability check on the registration screen. Only a
 * "success" status, in any letter case, that includes a username field changes anything. A
 * username value of "success" shows the hook icon and sets usernameAvailable to true; any other
 * value shows the delete icon and sets it to false. The state view is made visible in either case.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONObject;

class UsernameCheckCallback extends RequestCallBack<String> {

    final RegistStep2Activity activity;

    UsernameCheckCallback(RegistStep2Activity activity) {
        this.activity = activity;
    }

    /**
     * Network failures leave the previous icon and usernameAvailable value untouched.
     */
    @Override
    public void onFailure(HttpException arg0, String arg1) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // Replies without a success status, or without the username field, also leave the
                // earlier state in place, as do parse errors caught below.
                if ("success".equalsIgnoreCase(object.getString("status"))) {
                    if (object.has("username")) {// 有些情况下没有用户名字段
                        if ("success".equalsIgnoreCase(object
                                .getString("username"))) {// 如果可用
                            activity.usernameStateView.setBackgroundResource(R.drawable.ic_hook);
                            activity.usernameAvailable = true;
                        } else {
                            activity.usernameStateView.setBackgroundResource(R.drawable.ic_del);
                            activity.usernameAvailable = false;
                        }
                        UiUtils.showView(activity.usernameStateView);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
