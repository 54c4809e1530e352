/*
 * Handles the reply to a verification-code request on the unbind-mobile screen. A reply whose
 * status is "success" in any letter case shows a success dialog and starts a resend countdown; any
 * other status shows the server's msg text. An empty body or JSON that fails to parse shows the
 * generic failure text, and a transport failure closes the dialog and posts code 11 to the
 * activity's handler.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class IdentifyCodeCallback extends RequestCallBack<String> {
    final UnBindMobileActivity activity;

    IdentifyCodeCallback(UnBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // msg is read before the status check, so a reply without msg throws and takes the
                // catch branch even when its status is success.
                String msg = jsonObject.getString("msg");
                if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                    activity.loadingDialog.setIcon(R.drawable.ic_success_white);
                    activity.loadingDialog.getMessageView().setText(R.string.get_code_success);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.show();


                    // The countdown length comes from countdownSeconds, e.g. 90 gives 90000 ms
                    // ticking every 1000 ms; the timer rewrites that field on each tick and resets
                    // it when it finishes.
                    activity.countDownTimer = new IdentifyCountDownTimer2(this,activity.countdownSeconds*1000,1000);
                    activity.countDownTimer.start();
                } else {
                    activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
                    activity.loadingDialog.getMessageView().setText(msg);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
                activity.loadingDialog.getMessageView().setText(R.string.get_code_fail);
                activity.loadingDialog.setAutoDismiss(true);
                activity.loadingDialog.show();
            }
        } else {
            activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
            activity.loadingDialog.getMessageView().setText(R.string.get_code_fail);
            activity.loadingDialog.setAutoDismiss(true);
            activity.loadingDialog.show();
        }

    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        // The null check covers a failure that arrives before the dialog was ever created.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.handler.sendEmptyMessage(11);
    }
}
