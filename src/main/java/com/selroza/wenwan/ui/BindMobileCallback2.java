package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号
 * @see BindMobileActivity
 */
class BindMobileCallback2 extends RequestCallBack<String> {

    final BindMobileActivity activity;

    BindMobileCallback2(BindMobileActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request is shown in the loading dialog as a wrong code, and the dialog then
     * closes by itself so the user can retry.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        activity.loadingDialog.dismiss();
        activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
        activity.loadingDialog.getTextView().setText("验证码错误");
        activity.loadingDialog.setAutoDismiss(true);
        activity.loadingDialog.showTip();
    }

    /**
     * Only a "success" status (any case) sends message 3. Any other status shows the server's msg
     * text.
     */
    @Override
    public void onSuccess(ResponseInfo<String> info) {
        activity.loadingDialog.dismiss();
        String responseText = info.result;
        if (!TextUtils.isEmpty(responseText)) {
            try {
                JSONObject response = new JSONObject(responseText);
                // The msg field is read before status is checked; a reply without msg gives "".
                String message = response.optString("msg");
                if ("success".equalsIgnoreCase(response.getString("status"))) {
                    activity.handler.sendEmptyMessage(3);
                } else {
                    activity.failText.setText(message);
                    UiUtils.showView(activity.failText);
                    // Message 999 is sent after 2000 ms, after the message text has been shown.
                    activity.handler.sendEmptyMessageDelayed(999, 2000);
                }
            } catch (JSONException e) {
                activity.failText.setText("验证码有误");
                UiUtils.showView(activity.failText);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
            }
        } else {
            activity.failText.setText("验证码有误");
            UiUtils.showView(activity.failText);
            activity.handler.sendEmptyMessageDelayed(999, 2000);
        }
    }
}
