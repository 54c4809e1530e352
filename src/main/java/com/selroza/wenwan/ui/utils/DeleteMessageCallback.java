/*
 * Handles the reply to deleting a message. On success it only stops the loading dialog's spinner
 * and hands the deleted Message2 straight to the caller, with no success text and no wait for
 * dismissal. Every failure path shows the alert icon with a failure message and dismisses the
 * dialog, and the caller is not told.
 */
package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Message2;

import org.json.JSONObject;

class DeleteMessageCallback extends RequestCallBack<String>{

    private final ContentActions.MessageCallback callback;
    private final Message2 message;

    DeleteMessageCallback(ContentActions.MessageCallback callback, Message2 message){
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    // Unlike the blacklist and post-delete flows, the caller is notified
                    // immediately here and not through a dismiss hook.
                    ContentActions.loadingDialog.stopLoading();
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                } else {
                    // A missing "msg" throws at this point and lands in the catch, which shows the
                    // generic del_msg_fail text.
                    String msg = resInfo.getString("msg");
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                    if(!TextUtils.isEmpty(msg)){
                        ContentActions.loadingDialog.getMessageView().setText(msg);
                    }
                    else{
                        ContentActions.loadingDialog.getMessageView().setText(R.string.del_msg_fail);
                    }
                    ContentActions.loadingDialog.dismissDelayed();
                }
            } catch (Exception e) {
                ContentActions.loadingDialog.setFinished(true);
                ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                ContentActions.loadingDialog.getMessageView().setText(R.string.del_msg_fail);
                ContentActions.loadingDialog.dismissDelayed();
            }
        } else {
            ContentActions.loadingDialog.setFinished(true);
            ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
            ContentActions.loadingDialog.getMessageView().setText(R.string.del_msg_fail);
            ContentActions.loadingDialog.dismissDelayed();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        ContentActions.loadingDialog.setFinished(true);
        ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
        ContentActions.loadingDialog.getMessageView().setText(R.string.del_msg_fail);
        ContentActions.loadingDialog.dismissDelayed();
    }
}
