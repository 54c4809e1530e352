/*
 * Handles the server reply to a mobile-binding request started from BindStep2Activity. Every
 * outcome first dismisses the activity's loading dialog. It then shows either the success tip or
 * the fail tip and posts a handler message two seconds later: 1000 after success and 999 after any
 * failure. On success the session's user profile, if one exists, gets the new phone number and is
 * saved again.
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

class BindMobileCallback3 extends RequestCallBack<String> {
    final BindStep2Activity activity;

    BindMobileCallback3(BindStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        activity.loadingDialog.dismiss();
        activity.failTip.setText(R.string.bind_mobile_fail);
        UiUtils.showView(activity.failTip);
        activity.handler.sendEmptyMessageDelayed(999, 2000);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        activity.loadingDialog.dismiss();
        String result = response.result;
        // An empty or null body counts as a failure, and so does a body that is not JSON or has no
        // "status" (the JSONException branch).
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // Status is compared ignoring case, so "SUCCESS" also passes, and any other value
                // takes the error branch.
                if ("success".equalsIgnoreCase(object.getString("status"))) {
                    if (activity.userSession.getUserProfile() != null) {
                        User up = activity.userSession.getUserProfile();
                        up.setPhone(activity.phone);
                        up.setPassword(1);
                        // The updated profile is written back through the session's storage, so
                        // later reads of the profile see the new phone.
                        activity.userSession.getStorage().save(up);
                    }
                    activity.successTip.setText(R.string.bind_mobile_success);
                    UiUtils.showView(activity.successTip);
                    activity.handler.sendEmptyMessageDelayed(1000, 2000);
                } else {
                    // getString throws when "msg" is absent, which lands in the JSONException
                    // branch with the fixed failure text. An empty msg also falls back to that
                    // text.
                    String _e = object.getString("msg");
                    if (TextUtils.isEmpty(_e)) {
                        activity.failTip.setText(R.string.bind_mobile_fail);
                    } else {
                        activity.failTip.setText(_e);
                    }
                    UiUtils.showView(activity.failTip);
                    activity.handler.sendEmptyMessageDelayed(999, 2000);
                }
            } catch (JSONException e) {
                activity.failTip.setText(R.string.bind_mobile_fail);
                UiUtils.showView(activity.failTip);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
            }
        } else {
            activity.failTip.setText(R.string.bind_mobile_fail);
            UiUtils.showView(activity.failTip);
            activity.handler.sendEmptyMessageDelayed(999, 2000);
        }
    }
}
