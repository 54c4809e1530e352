/*
 * Parses a page of fans from the server and reports the outcome to the activity's handler as a
 * result code. The shared fans list is cleared for a pull-down refresh and appended to for a
 * load-more. canLoadMore is cleared once the current page equals the server's page count. Code 1
 * means rows were added, 6 an empty page, 3 a parse failure and 2 a network failure; an empty
 * response body posts no code at all.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;

import org.json.JSONArray;
import org.json.JSONObject;

class FansRequestCallback extends RequestCallBack<String> {

    final FansActivity activity;

    FansRequestCallback(FansActivity fansActivity) {
        activity = fansActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("list");
                // Clearing happens only after the list array is read, so a response without a list
                // leaves the old rows in place.
                if (activity.hasMore)
                    activity.fans.clear();
                activity.state = object.getInt("maxpage");
                // Example: with maxpage 3, loading page 3 clears canLoadMore, so a later pull-up
                // posts code 5 instead of requesting page 4.
                if (activity.page == activity.state)
                    activity.canLoadMore = false;
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Friend fans = new Friend();
                        fans.setAvatar(obj.getString("avatar"));
                        fans.setNickname(obj.getString("nickname"));
                        fans.setAddTime(obj.getString("addtime"));
                        fans.setFType(obj.getString("ftype"));
                        fans.setUid(obj.getInt("uid"));
                        fans.setGroupId(obj.getInt("group_id"));
                        fans.setGroupName(obj.getString("group_name"));
                        fans.setSignature(obj.getString("signature"));
                        fans.setChecked(false);
                        activity.fans.add(fans);
                    }
                    activity.handler.sendEmptyMessage(1);
                } else {
                    activity.handler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                // A missing or mistyped field aborts the rest of the page, and rows already added
                // from it stay in the list.
                activity.handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.handler.sendEmptyMessage(2);
        error.printStackTrace();
    }
}
