/*
 * Applies the server's praise state to a post. On a "success" reply, the integer in "msg" becomes
 * the article's isPraise value and is also written into the home hot cache. An empty body, a
 * non-success status or unparseable JSON leaves the article unchanged, with only a stack trace for
 * JSON errors, and no dialog is involved.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.model.Post;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleStatusCallback extends RequestCallBack<String> {

    private final Post article;
    private final Activity activity;
    private final boolean silent;

    ArticleStatusCallback(Post article, Activity activity, boolean silent) {
        this.article = article;
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    // "msg" must be readable as an int here; otherwise getInt throws before the
                    // article is touched, and the catch leaves the old praise value in place.
                    int value = resInfo.getInt("msg");
                    article.setIsPraise(value);
                    // The cache is written with the value just read back from the article, so the
                    // cache and the model carry the same praise state.
                    PrefsCache.HomeHotCache.updatePraise(activity, article.getCateId(), article.getIsPraise());
                    // In silent mode the article is still updated, but AppState.needRefresh is left
                    // untouched.
                    if(!silent){
                        AppState.needRefresh= true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {}
}
