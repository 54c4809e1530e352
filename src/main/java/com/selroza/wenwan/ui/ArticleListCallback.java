/*
 * Handles the HTTP reply for the member's article list. A body whose status is success goes to
 * parseArticles, and every other outcome becomes an empty message on the activity's handler: 0 for
 * errors, and 1 for an empty body.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleListCallback extends RequestCallBack<String> {
    final MemberHomeActivity activity;

    ArticleListCallback(MemberHomeActivity memberHomeActivity) {
        this.activity = memberHomeActivity;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        // A null or empty result skips parsing and falls through to message 1.
        if (!TextUtils.isEmpty(result)) {
            try {
                // The check ignores case, so "SUCCESS" also passes, and a missing status key
                // throws into the catch. parseArticles receives the raw string, not this
                // JSONObject.
                if ("success".equalsIgnoreCase(new JSONObject(result).getString("status"))) {
                    this.activity.parseArticles(result);
                    return;
                } else {
                    this.activity.handler.sendEmptyMessage(0);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.handler.sendEmptyMessage(0);
                return;
            }
        }
        this.activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        // A network failure reports 0, the same as a non-success status.
        this.activity.handler.sendEmptyMessage(0);
    }
}
