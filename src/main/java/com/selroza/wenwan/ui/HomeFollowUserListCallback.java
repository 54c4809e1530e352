/*
 * Parses a user-list response into Friend objects in the fragment's friendList, paging with the
 * same page, maxPage and loadMore fields the post list uses. loadMore decides whether earlier
 * entries are cleared, and the returned maxpage sets whether the container offers more data. The
 * handler receives 14 after a filled page, 12 for an empty list or a first page with a non-success
 * status, 11 for an empty body or unparsable JSON, and 13 on HTTP failure.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeFollowUserListCallback extends RequestCallBack<String> {

    final HomeFollowFragment fragment;

    HomeFollowUserListCallback(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.handler.sendEmptyMessage(13);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                // getString throws if status is missing, so that case ends in the catch with
                // message 11, not in the non-success branch.
                if ("success".equalsIgnoreCase(o.getString("status"))) {
                    if (fragment.friendList == null) {
                        fragment.friendList = new ArrayList<>();
                    }
                    if (!fragment.loadMore) {
                        fragment.friendList.clear();
                    }
                    // maxPage is a single fragment field, so this response overwrites any value
                    // HomeFollowDataCallback set.
                    fragment.maxPage = o.getInt("maxpage");
                    if (fragment.page >= fragment.maxPage) {
                        fragment.container.setHasMoreData(false);
                    } else {
                        fragment.container.setHasMoreData(true);
                    }
                    JSONArray jsonArray = o.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Friend friend;
                        // Every field read with a get method is required; a missing key aborts the
                        // loop, keeps friends already added, and sends message 11.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            friend = new Friend();
                            friend.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                            friend.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                            // lastTime is read from the avatar key.
                            friend.setLastTime(jsonArray.getJSONObject(i).getString("avatar"));
                            String signature = jsonArray.getJSONObject(i).optString("linkman", "");
                            // A missing or empty linkman is replaced by the fixed label before it
                            // is stored as the signature.
                            if (StringUtils.isEmpty(signature)) {
                                signature = "系统推荐";
                            }
                            friend.setSignature(signature);
                            friend.setFocus(jsonArray.getJSONObject(i).getInt("isFocus"));
                            fragment.friendList.add(friend);
                        }
                        fragment.handler.sendEmptyMessage(14);
                    } else {
                        // An empty list sends 12 even during load-more, unlike the non-success
                        // branch below.
                        fragment.handler.sendEmptyMessage(12);
                    }
                } else {
                    // A non-success status during load-more only marks the container as out of
                    // data, with no handler message.
                    if (!fragment.loadMore) {
                        fragment.handler.sendEmptyMessage(12);
                    } else {
                        fragment.container.showNoMoreData();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                fragment.handler.sendEmptyMessage(11);
            }
        } else {
            fragment.handler.sendEmptyMessage(11);
        }
    }

}
