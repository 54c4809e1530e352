/*
 * Loads the profile shown by MemberHomeActivity. On a success status it builds a new User from the
 * reply's data object into activity.memberInfo and sends message 20. Any other outcome either
 * sends a handler message (21 for bad or missing data, 22 for an empty body, 0 for a network
 * failure) or shows an error in loadableContainer whose tap finishes the activity.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

class MemberInfoCallback extends RequestCallBack<String> {
    final MemberHomeActivity activity;

    MemberInfoCallback(MemberHomeActivity memberHomeActivity) {
        this.activity = memberHomeActivity;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        // A null or empty body skips parsing and reaches message 22.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // Unlike ArticleListCallback, this check is case-sensitive, and a missing status
                // key throws into the catch.
                if ("success".equals(object.getString("status"))) {
                    // A missing data key, or a data value that is an empty string, is treated as
                    // no profile.
                    if (!object.has("data") || "".equals(object.getString("data"))) {
                        this.activity.handler.sendEmptyMessage(21);
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    // memberInfo is replaced before any field is read. A missing key below
                    // therefore throws into the catch after the assignment and leaves a partly
                    // filled User in place while 21 is sent.
                    this.activity.memberInfo = new User();
                    this.activity.memberInfo.setId(data.getInt("id"));
                    this.activity.memberInfo.setUsername(data.getString("username"));
                    this.activity.memberInfo.setNickname(data.getString("nickname"));
                    // realname is the only optional key; getString and getInt throw for every
                    // other absent key.
                    if (data.has("realname")) {
                        this.activity.memberInfo.setRealName(data.getString("realname"));
                    }
                    this.activity.memberInfo.setPhone(data.getString("phone"));
                    this.activity.memberInfo.setAvatar(data.getString("avatar"));
                    // sex 1 maps to "male" and 2 maps to "female"; any other number, such as 0,
                    // maps to "secret".
                    if (data.getInt("sex") == 1) {
                        this.activity.memberInfo.setSex("male");
                    } else if (data.getInt("sex") == 2) {
                        this.activity.memberInfo.setSex("female");
                    } else {
                        this.activity.memberInfo.setSex("secret");
                    }
                    this.activity.memberInfo.setLocation(data.getString("location"));
                    this.activity.memberInfo.setSignature(data.getString("signature"));
                    this.activity.memberInfo.setProvince(data.getString("province"));
                    this.activity.memberInfo.setProvinceId(data.getInt("provinceid"));
                    this.activity.memberInfo.setCity(data.getString("city"));
                    this.activity.memberInfo.setCityId(data.getInt("cityid"));
                    this.activity.memberInfo.setStatusSend(data.getInt("statusSend"));
                    this.activity.memberInfo.setStatusLikeds(data.getInt("statusLikeds"));
                    this.activity.memberInfo.setStatusFocus(data.getInt("statusFocus"));
                    this.activity.memberInfo.setStatusFans(data.getInt("statusFans"));
                    this.activity.memberInfo.setStatusLikes(data.getInt("statusLikes"));
                    this.activity.memberInfo.setStatusComment(data.getInt("statusComment"));
                    this.activity.memberInfo.setStatusCollect(data.getInt("statusCollect"));
                    this.activity.memberInfo.setStatusBlack(data.getInt("statusBlack"));
                    this.activity.memberInfo.setIsFocus(data.getInt("isFocus"));
                    this.activity.handler.sendEmptyMessage(20);
                    return;
                }
                // A non-success reply must carry a msg key; if it is absent, the catch sends 21
                // instead of showing an error.
                String string = object.getString("msg");
                if (TextUtils.isEmpty(string)) {
                    // An empty msg shows a fixed text instead. Both branches pass true and a
                    // listener that finishes the activity when tapped.
                    this.activity.loadableContainer.showError("用户不存在", true, new UserNotFoundFinisher(this));
                    return;
                } else {
                    this.activity.loadableContainer.showError(string, true, new ErrorMessageFinisher(this));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.handler.sendEmptyMessage(21);
                return;
            }
        }
        this.activity.handler.sendEmptyMessage(22);
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        // A network failure sends 0, not one of the 20 to 22 values used above.
        this.activity.handler.sendEmptyMessage(0);
    }
}
