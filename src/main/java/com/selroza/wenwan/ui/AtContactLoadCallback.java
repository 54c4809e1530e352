/*
 * Parses the contact list response into User objects kept in the activity's contacts, then reports
 * the outcome to the activity's handler as a message code: 3 after a full parse, 0 for a request
 * failure, a non-success status or malformed JSON, and 1 for an empty body. Each contact goes
 * through bindContact before it is added.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AtContactLoadCallback extends RequestCallBack<String> {

    final AtContactActivity activity;

    AtContactLoadCallback(AtContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String _json = response.result;
        if (!TextUtils.isEmpty(_json)) {
            // The list is cleared only when the body is non-empty, so an empty body keeps the
            // earlier contacts, and a parse error partway leaves the entries added before it.
            activity.contacts.clear();
            try {
                JSONObject _obj = new JSONObject(_json);
                String _status = _obj.getString("status");
                if ("success".equalsIgnoreCase(_status)) {
                    JSONArray _list = _obj.getJSONArray("list");
                    for (int i = 0; i < _list.length(); i++) {
                        JSONObject _e = _list.getJSONObject(i);
                        User _item = new User();

                        // getString and getInt throw JSONException when a key is missing, so a
                        // single incomplete entry turns the whole response into message 0.
                        String avatar = _e.getString("avatar");
                        int id = _e.getInt("id");
                        String nickname = _e.getString("nickname");

                        _item.setAvatar(avatar);
                        _item.setId(id);
                        _item.setNickname(nickname);

                        AtContactActivity.bindContact(activity, _item);
                        activity.contacts.add(_item);
                    }

                    activity.handler.sendEmptyMessage(3);
                } else {
                    activity.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(0);
            }
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(HttpException e, String failMsg) {
        activity.handler.sendEmptyMessage(0);
    }
}
