/*
 * Inspects a response and, when its list holds fewer than five entries, asks the fragment to load
 * more recommendations; the entries themselves are not stored here.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeFollowPrefetchCallback extends RequestCallBack<String> {

    final HomeFollowFragment fragment;

    HomeFollowPrefetchCallback(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                // optString makes a missing status count as not success instead of throwing.
                String status = o.optString("status", "");
                if ("success".equalsIgnoreCase(status)) {
                    JSONArray jsonArray = o.getJSONArray("list");
                    // Example: a list of 3 entries triggers loadMoreRecommend, while 5 or more do
                    // nothing.
                    if (jsonArray != null && jsonArray.length() < 5) {
                        fragment.loadMoreRecommend();
                    }
                }
            } catch (JSONException ex) {
                // A missing list key is only logged, and onFailure drops request errors entirely.
                UiUtils.logDebug(ex.getMessage());
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

}
