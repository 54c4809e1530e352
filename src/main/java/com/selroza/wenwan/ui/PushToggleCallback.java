/*
 * Applies the result of a request that turns push messages on or off for the current user. Only a
 * non-empty JSON reply with status "success" has any effect. It stores the new setting on the
 * cached user, if one exists, and saves it. When enabling, it then registers with the push service
 * and starts its background service; when disabling, it unregisters. Other replies, parse errors
 * and network failures leave the user record and push registration unchanged.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import org.json.JSONException;
import org.json.JSONObject;

class PushToggleCallback extends RequestCallBack<String> {

    final SettingActivity activity;
    /**
     * Holds the value the request asked for, fixed at construction; it decides both the stored
     * flag and which push call runs.
     */
    private final boolean enabled;

    PushToggleCallback(SettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        String response = result.result;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if ("success".equals(object.getString("status"))) {
                    // The setting is stored as 1 for enabled and 0 for disabled. This step is
                    // skipped when no user is cached, but push registration or unregistration
                    // still proceeds.
                    if (activity.app.getUser_2() != null) {
                        // 更新用户信息
                        activity.app.getUser_2().setCfgPushmsg(
                                enabled ? 1 : 0);// 保存推送是否开启
                        activity.app.getUserDao().saveUser(
                                activity.app.getUser_2());
                    }
                    // 处理推送
                    Context applicationContext = activity.getApplicationContext();
                    if (enabled) {// 提交成功 开启推送
                        XGPushManager
                                .registerPush(applicationContext);
                        Intent service = new Intent(applicationContext,
                                XGPushService.class);
                        applicationContext.startService(service);
                    } else {// 提交成功 关闭推送
                        XGPushManager
                                .unregisterPush(applicationContext);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
    }
}
