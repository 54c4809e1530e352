/*
 * Handles the server reply to an avatar upload for MineEditInfoActivity and reports the result
 * through that activity. A non-empty JSON reply whose status is exactly "success" yields a
 * relative url that is appended to a fixed base address. The full address is stored on the user
 * from getUser_2, saved through the user DAO and loaded into avatarView. Every other outcome ends
 * in an alert, which uses the server's msg text when it has one.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadRequestCallback extends RequestCallBack<String> {

    /**
     * Transport failures skip the JSON handling entirely and show the generic avatar error.
     */
    @Override
    public void onFailure(HttpException exception, String msg) {
        activity.showResult(R.drawable.ic_alert_white,
                R.string.modify_avatar_error, true);
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String jsonStr = info.result;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A reply with no status, or with no msg on the failure branch, makes getString
                // throw JSONException, which ends in the catch block's generic error.
                String status = jsonObject.getString("status");
                if ("success".equals(status)) {
                    StringBuilder builder = new StringBuilder(
                            "http://files.sample.example:9696/");
                    // url is appended with no separator added, so "img/a.jpg" lands directly after
                    // the base address's trailing slash.
                    String path = jsonObject.getString("url");
                    builder.append(path);
                    String resultPath = builder.toString();
                    // With no current user the address is not saved locally, but success is still
                    // shown and the image is still loaded.
                    if (activity.app.getUser_2() != null) {
                        activity.app.getUser_2().setAvatar(resultPath);
                        activity.app.getUserDao().saveUser(activity.app.getUser_2());
                    }
                    activity.showResult(
                            R.drawable.ic_success_white,
                            R.string.modify_avatar_success, true);
                    if (!TextUtils.isEmpty(resultPath)) {
                        ImageLoaderUtils.displayImage(resultPath,
                                activity.avatarView);
                    }
                } else {
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        activity.showResultText(
                                R.drawable.ic_alert_white, msg,
                                true);
                    } else {
                        activity.showResult(
                                R.drawable.ic_alert_white,
                                R.string.modify_avatar_error, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showResult(
                        R.drawable.ic_alert_white,
                        R.string.modify_avatar_error, true);
            }
        } else {
            activity.showResult(
                    R.drawable.ic_alert_white,
                    R.string.modify_avatar_error, true);
        }
    }

    final MineEditInfoActivity activity;

    AvatarUploadRequestCallback(MineEditInfoActivity mineeditinfoactivity) {
        super();
        activity = mineeditinfoactivity;
    }
}
