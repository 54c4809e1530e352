/*
 * Handles the server reply to a request that binds a phone number to the account. Every path
 * dismisses BindMobileActivity's loading dialog, then either shows successText and queues handler
 * message 1000, or shows failText and queues message 999, both two seconds later. Only a "status"
 * equal to "success", ignoring case, counts as success, and only then is the phone written to the
 * app's cached user and saved through the user DAO.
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

class BindMobileCallback extends RequestCallBack<String> {
    final BindMobileActivity activity;

    /**
     * The number sent in the request, kept so it is stored on the local user only after the server
     * accepts it.
     */
    private final String phone;

    BindMobileCallback(BindMobileActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        activity.loadingDialog.dismiss();
        activity.failText.setText(R.string.bind_mobile_fail);
        UiUtils.showView(activity.failText);
        activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        activity.loadingDialog.dismiss();
        String JSONString = arg0.result;
        if (!TextUtils.isEmpty(JSONString)) {
            try {
                JSONObject j = new JSONObject(JSONString);
                // A missing "status" key makes getString throw, which lands in the catch below and
                // shows the generic failure text.
                if ("success".equalsIgnoreCase(j.getString("status"))) {
                    if (activity.app.getUser_2() != null) {
                        User profile = activity.app.getUser_2();
                        profile.setPhone(phone);
                        activity.app.getUserDao().save(profile);
                    }
                    activity.successText.setText(R.string.bind_mobile_success);
                    UiUtils.showView(activity.successText);
                    activity.handler.sendEmptyMessageDelayed(1000, 2 * 1000);
                } else {
                    // getString throws if "msg" is absent, so that case also ends in the catch,
                    // while an empty message falls back to the string resource.
                    String msg = j.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        activity.failText.setText(R.string.bind_mobile_fail);
                    } else {
                        activity.failText.setText(msg);
                    }
                    UiUtils.showView(activity.failText);
                    activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
                }
            } catch (JSONException e) {
                activity.failText.setText(R.string.bind_mobile_fail);
                UiUtils.showView(activity.failText);
                activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
            }
        } else {
            activity.failText.setText(R.string.bind_mobile_fail);
            UiUtils.showView(activity.failText);
            activity.handler.sendEmptyMessageDelayed(999, 2 * 1000);
        }
    }
}
