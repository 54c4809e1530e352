/*
 * Handles the reply to a follow or unfollow request for user id. On a "success" status it shows
 * the matching success text, writes the new follow state (1 or 0) to the home hot cache, and
 * reports it to the caller at once. It then adjusts and saves the signed-in user's follow count
 * and raises two AppState flags. Empty bodies, JSON errors and transport failures pick the follow
 * or unfollow failure text from action. A non-success status shows the server's "msg" instead.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

class FollowCallback extends RequestCallBack<String> {

    // 0 means follow, anything else means unfollow
    private final int action;
    private final Activity activity;
    private final int id;
    private final ContentActions.FollowCallback callback;

    FollowCallback(int action, Activity activity, int id, ContentActions.FollowCallback callback) {
        this.action = action;
        this.activity = activity;
        this.id = id;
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
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_success_white);
                    // follow is derived from action: action 0 gives 1. Any other action, such as
                    // 1, leaves it at 0.
                    int follow = 0;
                    if (action == 0) {
                        follow = 1;
                        ContentActions.loadingDialog.getMessageView().setText(R.string.add_follow_success);
                    } else {
                        ContentActions.loadingDialog.getMessageView().setText(R.string.del_follow_success);
                    }
                    // Dismissal is requested before the cache and profile updates below. The
                    // caller is notified directly rather than through a dismiss hook, unlike the
                    // blacklist and delete flows.
                    ContentActions.loadingDialog.dismissDelayed();
                    PrefsCache.HomeHotCache.updateFocus(activity, id, follow);
                    if (callback != null) {
                        // The caller receives the new state before the signed-in user's count is
                        // changed and saved.
                        callback.onCountChanged(id, follow);
                    }
                    // ContentActions.app may still be null at this point, so it is fetched
                    // from BaseApplication before the profile is read.
                    if(ContentActions.app == null){
                        ContentActions.app= BaseApplication.getInstance();
                    }
                    if (ContentActions.app.getCurrentUser() != null) {
                        User profile = ContentActions.app.getCurrentUser();
                        // A follow adds one and an unfollow takes one away. A count of 10, for
                        // example, becomes 11 or 9.
                        int count = profile.getStatusFocus();
                        if(follow==1){
                            count++;
                            profile.setStatusFocus(count);
                        }
                        else{
                            count--;
                            profile.setStatusFocus(count);
                        }
                        ContentActions.app.getUserDao().save(profile);
                        // Both AppState flags are raised only when a user is signed in.
                        AppState.featureThree= true;
                        AppState.featureTwo= true;
                    }
                } else {
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                    // A missing "msg" throws here, and the catch falls back to the failure text
                    // chosen by action.
                    ContentActions.loadingDialog.getMessageView().setText(resInfo.getString("msg"));
                    ContentActions.loadingDialog.dismissDelayed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ContentActions.loadingDialog.setFinished(true);
                ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                if (action == 0) {
                    ContentActions.loadingDialog.getMessageView().setText(R.string.add_follow_fail);
                } else {
                    ContentActions.loadingDialog.getMessageView().setText(R.string.del_follow_fail);
                }
                ContentActions.loadingDialog.dismissDelayed();
            }
        } else {
            ContentActions.loadingDialog.setFinished(true);
            ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
            if (action == 0) {
                ContentActions.loadingDialog.getMessageView().setText(R.string.add_follow_fail);
            } else {
                ContentActions.loadingDialog.getMessageView().setText(R.string.del_follow_fail);
            }
            ContentActions.loadingDialog.dismissDelayed();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        ContentActions.loadingDialog.setFinished(true);
        ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
        if (action == 0) {
            ContentActions.loadingDialog.getMessageView().setText(R.string.add_follow_fail);
        } else {
            ContentActions.loadingDialog.getMessageView().setText(R.string.del_follow_fail);
        }
        ContentActions.loadingDialog.dismissDelayed();
    }
}
