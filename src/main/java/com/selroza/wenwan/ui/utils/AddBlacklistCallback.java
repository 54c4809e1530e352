/*
 * Handles the server reply to a request that adds user targetId to the blacklist, and reports the
 * result through the shared ContentActions.loadingDialog. A reply counts as success only when it
 * is non-empty JSON whose "status" equals "success", ignoring case. On success the signed-in
 * user's blacklist count goes up by one and is saved, the target's entries are removed from the
 * home hot cache, and AddBlacklistConfirm is attached so the caller's DeleteCallback runs once the
 * dialog closes. Every other path shows the alert icon and a failure text, then dismisses the
 * dialog without calling back.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class AddBlacklistCallback extends RequestCallBack<String> {

    private final Activity activity;
    private final int targetId;
    private final ContentActions.DeleteCallback callback;

    AddBlacklistCallback(Activity activity, int targetId, ContentActions.DeleteCallback callback) {
        this.activity = activity;
        this.targetId = targetId;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        // A null or empty body is treated as a failure and handled by the final else.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {

                    if (ContentActions.app.getCurrentUser() != null) {
                        // The count is raised by one locally and saved through the user DAO. The
                        // refresh flags below are set only when a user is signed in.
                        ContentActions.app.getCurrentUser().setStatusBlack(ContentActions.app.getCurrentUser().getStatusBlack() + 1);
                        ContentActions.app.getUserDao().save(ContentActions.app.getCurrentUser());
                        AppState.needRefresh= true;
                        AppState.featureTwo= true;
                    }
                    // This runs whether or not a user is signed in, so the home cache loses the
                    // blocked user's entries in either case.
                    PrefsCache.HomeHotCache.removeByUid(activity, targetId);
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_success_white);
                    ContentActions.loadingDialog.getMessageView().setText("添加成功");
                    // The caller is not called here. AddBlacklistConfirm reports targetId only
                    // when the dialog is dismissed, so the list changes after the success message
                    // has been seen.
                    ContentActions.loadingDialog.dismissAfterDelay(new AddBlacklistConfirm(this, callback, targetId));
                } else {
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                    // The server's "msg" is shown as it is. If the key is missing, getString
                    // throws and the catch below shows the generic add_black_fail text instead.
                    ContentActions.loadingDialog.getMessageView().setText(resInfo.getString("msg"));
                    ContentActions.loadingDialog.dismissDelayed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ContentActions.loadingDialog.setFinished(true);
                ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                ContentActions.loadingDialog.getMessageView().setText(R.string.add_black_fail);
                ContentActions.loadingDialog.dismissDelayed();
            }
        } else {
            ContentActions.loadingDialog.setFinished(true);
            ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
            ContentActions.loadingDialog.getMessageView().setText(R.string.add_black_fail);
            ContentActions.loadingDialog.dismissDelayed();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        ContentActions.loadingDialog.setFinished(true);
        ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
        ContentActions.loadingDialog.getMessageView().setText(R.string.add_black_fail);
        ContentActions.loadingDialog.dismissDelayed();
    }
}
