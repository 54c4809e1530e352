/*
 * Handles the server reply to a nickname change for MineEditNameActivity. When a non-empty JSON
 * reply has status exactly "success", the activity's userName is written to the user from
 * getUser_2 and saved through the user DAO, a success result is shown, and message 7 is posted
 * 2000 ms later. Any other status shows the server's msg if it is non-empty, and otherwise the
 * generic nickname error. Parse failures, empty bodies and transport failures also show that
 * generic error.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class NameRequestCallback extends RequestCallBack<String> {

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String jsonStr = responseInfo.result;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // If status is absent, or msg is absent on the failure branch, getString throws,
                // so the reply ends in the catch block's generic error.
                String status = jsonObject.getString("status");
                if ("success".equals(status)) {
                    // Without a current user nothing is stored locally, but the success result and
                    // the delayed close still happen.
                    if (activity.app.getUser_2() != null) {
                        activity.app.getUser_2().setUsername(activity.userName);
                        activity.app.getUserDao().saveUser(activity.app.getUser_2());
                    }
                    activity.showResult(
                            R.drawable.ic_success_white,
                            R.string.modify_nickname_success, true);
                    // NameHandler answers code 7 by returning userName and finishing the activity.
                    activity.handler.sendEmptyMessageDelayed(7, 2000L);
                } else {
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        activity.showResultText(
                                R.drawable.ic_alert_white, msg,
                                true);
                    } else {
                        activity.showResult(
                                R.drawable.ic_alert_white,
                                R.string.modify_nickname_error, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showResult(
                        R.drawable.ic_alert_white,
                        R.string.modify_nickname_error, true);
            }
        } else {
            activity.showResult(
                    R.drawable.ic_alert_white,
                    R.string.modify_nickname_error, true);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.showResult(R.drawable.ic_alert_white,
                R.string.modify_nickname_error, true);
    }

    final MineEditNameActivity activity;

    NameRequestCallback(MineEditNameActivity activity) {
        super();
        this.activity = activity;
    }
}
