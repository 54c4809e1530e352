/*
 * Parses one page of recommended users into the activity's recommends list and reports the outcome
 * as a handler message. The codes are 1 when users were added, 6 for an empty page, 3 when parsing
 * fails and 2 on a transport failure. A first load clears the list before adding, and a later page
 * appends to it. The reply's maxpage is stored in state and turns off automatic loading once the
 * current page equals it.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class RecommendFeedCallback extends RequestCallBack<String> {
    final RecommendFollowsActivity activity;

    RecommendFeedCallback(RecommendFollowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String result = response.result;
        // An empty body posts no message at all.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("list");
                // The list is cleared only after "list" has been read, so a reply without it keeps
                // the old rows and posts 3.
                if (activity.firstLoad) {
                    activity.recommends.clear();
                }
                activity.state = object.getInt("maxpage");
                // This is an equality test only. With maxpage 3, loading page 3 turns autoLoad
                // off, but a page past maxpage leaves it on.
                if (activity.page == activity.state) {
                    activity.autoLoad = false;
                }
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userObj = array.getJSONObject(i);
                        Friend user = new Friend();
                        // The avatar value is kept in the lastTime field of Friend.
                        user.setLastTime(userObj.optString("avatar"));
                        user.setNickname(userObj.optString("nickname"));
                        user.setAddTime(userObj.optString("addtime"));
                        user.setFType(userObj.optString("ftype"));
                        user.setUid(userObj.optInt("uid"));
                        user.setGroupId(userObj.optInt("group_id"));
                        user.setGroupName(userObj.optString("group_name"));
                        // An absent or empty linkman becomes the fixed signature 系统推荐.
                        String signature = userObj.optString("linkman", "");
                        if (StringUtils.isEmpty(signature)) {
                            signature = "系统推荐";
                        }
                        user.setSignature(signature);
                        user.setChecked(false);
                        // optInt gives 0 when isFocus is absent. The follow click later sends this
                        // value as the current state.
                        user.setFocus(userObj.optInt("isFocus"));
                        activity.recommends.add(user);
                    }
                    activity.handler.sendEmptyMessage(1);
                } else {
                    activity.handler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                // Any exception, including a missing "list" or "maxpage", posts 3, and the message
                // is logged.
                activity.handler.sendEmptyMessage(3);
                UiUtils.logDebug(e.getMessage());
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(HttpException e, String s) {
        activity.handler.sendEmptyMessage(2);
        e.printStackTrace();
    }
}
