/*
 * Parses one page of the likes list into MineLikesActivity.friendList and reports through the
 * activity handler: 1 when rows were added, 6 when the page's list is empty, 3 when parsing fails
 * and 2 on a network failure. An empty body sends no message at all.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;

import org.json.JSONArray;
import org.json.JSONObject;

class MineLikesLoadCallback extends RequestCallBack<String> {
    /**
     * The page this request asked for; it becomes the activity's currentPage only after the reply
     * parses.
     */
    private final int page;

    final MineLikesActivity activity;

    MineLikesLoadCallback(MineLikesActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        String JSONString = arg0.result;
        if (!TextUtils.isEmpty(JSONString)) {
            try {
                JSONObject j = new JSONObject(JSONString);
                // Both "maxpage" and "list" are read before the list is cleared, so a reply
                // missing either throws first and the old rows stay in place.
                activity.maxPage = j.getInt("maxpage");
                JSONArray jsonArray = j.getJSONArray("list");

                if (activity.isRefresh) {
                    activity.friendList.clear();
                }
                activity.currentPage = page;
                // Only exact equality ends paging; for example page 3 with maxpage 3 sets
                // hasMoreData false.
                if (activity.currentPage == activity.maxPage) {
                    activity.hasMoreData = false;
                }
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Friend friend = new Friend();
                        friend.setLastTime(jsonObject
                                .getString("avatar"));
                        friend.setNickname(jsonObject.getString("nickname"));
                        friend.setAddTime(jsonObject.getString("lasttime"));
                        friend.setFocus(jsonObject.getInt("isFocus"));
                        friend.setUid(jsonObject.getInt("uid"));
                        friend.setChecked(false);

                        activity.friendList.add(friend);
                    }
                    activity.handler.sendEmptyMessage(1);
                } else {
                    activity.handler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        activity.handler.sendEmptyMessage(2);
        arg0.printStackTrace();
    }
}
