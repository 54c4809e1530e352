/*
 * Turns the password-change response into one of two activity calls: showSuccess when the JSON
 * status equals "success" ignoring case, otherwise showError.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordCallback extends RequestCallBack<String> {
    final SettingModifyPasswordActivity activity;

    ModifyPasswordCallback(SettingModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override public void onFailure(HttpException error, String msg) {
        // A network failure, an empty body and unparsable JSON all report an empty message rather
        // than one from the server.
        this.activity.showError("");
    }

    @Override public void onSuccess(ResponseInfo<String> resposeInfo) {
        String response = resposeInfo.result;
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if("success".equalsIgnoreCase(json.getString("status"))) {
                    this.activity.showSuccess();
                } else {
                    // A missing "msg" key throws here and is handled by the catch as a generic
                    // error.
                    String errorInfo = json.getString("msg");
                    this.activity.showError(errorInfo);
                }
            } catch (JSONException e) {
                this.activity.showError("");
            }
        } else {
            this.activity.showError("");
        }
    }
}
