/*
 * Handles the reply to a verification-code request started by RegistStep1Activity. Every reply is
 * shown by reusing the activity's loading dialog: its icon and text are swapped and it is set to
 * dismiss itself. On success it also starts a ResendCountDown. A transport failure instead
 * dismisses the dialog and posts message 11 to the activity's handler.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
class GetCodeCallback extends RequestCallBack<String> {
    final RegistStep1Activity activity;

    GetCodeCallback(RegistStep1Activity activity) {
        this.activity = activity;
    }

    /**
     * Request progress is not shown.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String result = response.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // "msg" is read before the status is checked, so a reply without "msg" goes to the
                // JSONException branch even when its status is success.
                String errorMsg = object.getString("msg");
                // The status match ignores case. On any other status, the server's msg text is
                // shown with the alert icon.
                if ("success".equalsIgnoreCase(object.getString("status"))) {
                    activity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
                    activity.loadingDialog.getTextView().setText(R.string.get_code_success);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.show();
                    // The countdown lasts countdownSeconds converted to milliseconds and ticks
                    // every 1000 ms. For example, 60 seconds gives 60000 ms. The 1000L keeps the
                    // multiplication in long, and each success assigns a new countdown to the
                    // field.
                    activity.countDown = new ResendCountDown(this, activity.countdownSeconds * 1000L, 1000L);
                    activity.countDown.start();
                } else {
                    activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    activity.loadingDialog.getTextView().setText(errorMsg);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                activity.loadingDialog.getTextView().setText(R.string.get_code_fail);
                activity.loadingDialog.setAutoDismiss(true);
                activity.loadingDialog.show();
            }
        } else {
            // An empty body gets the same fixed get-code failure text as malformed JSON.
            activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
            activity.loadingDialog.getTextView().setText(R.string.get_code_fail);
            activity.loadingDialog.setAutoDismiss(true);
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.handler.sendEmptyMessage(11);
    }
}
