/*
 * Handles the server reply to a sex change for MineEditSexActivity. A non-empty JSON reply with
 * status exactly "success" copies the activity's sex onto the user from getUser_2 and saves it
 * through the user DAO. It then shows the success result and posts code 3 to the activity's
 * handler after 2000 ms. Otherwise the server's msg is shown if it is non-empty, and else the
 * generic sex error, which parse errors, empty bodies and transport failures also show.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class SexRequestCallback extends RequestCallBack<String> {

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
                // A reply without status, or a failure reply without msg, throws JSONException and
                // ends at the catch block's generic error.
                String status = jsonObject.getString("status");
                if ("success".equals(status)) {
                    // With no current user nothing is saved, yet success is still shown and the
                    // close is still scheduled.
                    if (activity.app.getUser_2() != null) {
                        activity.app.getUser_2().setSex(activity.sex);
                        activity.app.getUserDao().saveUser(activity.app.getUser_2());
                    }
                    activity.showResult(
                            R.drawable.ic_success_white,
                            R.string.modify_sex_success, true);
                    // This posts code 3, not the 7 used on the name and signature screens, and
                    // SexHandler finishes the activity only on code 3.
                    activity.handler.sendEmptyMessageDelayed(3, 2000L);
                } else {
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        activity.showResultText(
                                R.drawable.ic_alert_white, msg,
                                true);
                    } else {
                        activity.showResult(
                                R.drawable.ic_alert_white,
                                R.string.modify_sex_error, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showResult(
                        R.drawable.ic_alert_white,
                        R.string.modify_sex_error, true);
            }
        } else {
            activity.showResult(
                    R.drawable.ic_alert_white,
                    R.string.modify_sex_error, true);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.showResult(R.drawable.ic_alert_white,
                R.string.modify_sex_error, true);
    }

    final MineEditSexActivity activity;

    SexRequestCallback(MineEditSexActivity activity) {
        super();
        this.activity = activity;
    }
}
