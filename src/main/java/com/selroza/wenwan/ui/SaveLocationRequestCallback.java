/*
 * Handles the reply to saving the location on MineEditLocationActivity by driving the activity's
 * loading dialog to a final state. A non-empty JSON reply whose status is exactly "success" shows
 * the success icon and modify_address_success, then dismisses with a SaveLocationDialogCallback.
 * Any other status, a JSON error, an empty body or a transport failure shows the alert icon with
 * modify_address_fail and calls dismissDelayed. No SaveLocationDialogCallback runs on those paths.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class SaveLocationRequestCallback extends RequestCallBack<String> {

    /**
     * Transport failures use the same four-step alert sequence as every non-success path in
     * onSuccess.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dialog.setIcon(R.drawable.ic_alert_white);
        activity.dialog.getMessageView().setText(R.string.modify_address_fail);
        activity.dialog.setFinished(true);
        activity.dialog.dismissDelayed();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String jsonStr = responseInfo.result;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // status is compared case-sensitively, so only lowercase "success" counts; a
                // missing key throws into the catch block.
                String status = jsonObject.getString("status");
                if ("success".equals(status)) {
                    activity.dialog.setIcon(R.drawable.ic_success_white);
                    activity.dialog.getMessageView().setText(R.string.modify_address_success);
                    // setFinished(true) is applied before the dismiss call on every path.
                    activity.dialog.setFinished(true);
                    // The dialog closes after a delay. Its dismiss callback stores the location
                    // and closes the screen.
                    activity.dialog.dismissAfterDelay(new SaveLocationDialogCallback(this));
                } else {
                    activity.dialog.setIcon(R.drawable.ic_alert_white);
                    activity.dialog.getMessageView().setText(R.string.modify_address_fail);
                    activity.dialog.setFinished(true);
                    activity.dialog.dismissDelayed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.dialog.setIcon(R.drawable.ic_alert_white);
                activity.dialog.getMessageView().setText(R.string.modify_address_fail);
                activity.dialog.setFinished(true);
                activity.dialog.dismissDelayed();
            }
        } else {
            activity.dialog.setIcon(R.drawable.ic_alert_white);
            activity.dialog.getMessageView().setText(R.string.modify_address_fail);
            activity.dialog.setFinished(true);
            activity.dialog.dismissDelayed();
        }
    }

    final MineEditLocationActivity activity;

    SaveLocationRequestCallback(MineEditLocationActivity activity) {
        super();
        this.activity = activity;
    }
}
