/*
 * Handles the reply to saving a city on MineEditCityActivity by driving the activity's shared
 * loading dialog to its end state. Only a non-empty JSON reply with status exactly "success" shows
 * the success icon and text and passes a SaveCityDialogCallback for the kept Category to
 * dismissAfterDelay. Every other outcome shows the alert icon with modify_address_fail and calls
 * dismissDelayed, which takes no callback. Those outcomes are another status, unparsable JSON, an
 * empty body and a transport failure.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Category;

import org.json.JSONException;
import org.json.JSONObject;

class SaveCityRequestCallback extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String jsonStr = responseInfo.result;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing status key throws JSONException and takes the same failure path as a
                // malformed body.
                String status = jsonObject.getString("status");
                if ("success".equals(status)) {
                    // On success the dialog closes after a delay, then the dismiss callback
                    // updates the profile and finishes the activity.
                    activity.dialog.setIcon(R.drawable.ic_success_white);
                    activity.dialog.getMessageView().setText(R.string.modify_address_success);
                    activity.dialog.setFinished(true);
                    // Passing this lets the dismiss callback reach the activity and its province
                    // through this callback's activity field.
                    activity.dialog.dismissAfterDelay(new SaveCityDialogCallback(this, city));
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

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dialog.setIcon(R.drawable.ic_alert_white);
        activity.dialog.getMessageView().setText(R.string.modify_address_fail);
        activity.dialog.setFinished(true);
        activity.dialog.dismissDelayed();
    }

    /**
     * The Category passed on to SaveCityDialogCallback on success; nothing else here reads it.
     */
    private final Category city;
    final MineEditCityActivity activity;

    SaveCityRequestCallback(MineEditCityActivity activity, Category city) {
        super();
        this.activity = activity;
        this.city = city;
    }
}
