/*
 * Turns a topic-list reply into CategoryItem objects that carry only a name, taken from each
 * entry's "topicname", so callers receive the same CategoryItem list type as the category loader.
 * The items come from the "list" array, and nothing is filtered or cached. The caller gets the
 * list on success, and null on an empty body, a non-success status, a JSON error or a transport
 * failure.
 */
package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicLoadCallback extends RequestCallBack<String> {

    private final ContentActions.CategoryCallback callback;

    TopicLoadCallback(ContentActions.CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    List<CategoryItem> categories = new ArrayList<CategoryItem>();
                    // An empty "list" array yields an empty, non-null list, which callers can tell
                    // apart from the null sent on failure.
                    JSONArray list = resInfo.getJSONArray("list");
                    for (int index = 0; index < list.length(); index++) {
                        JSONObject catInfo = list.getJSONObject(index);
                        // Only the name is set; id and every other field keep whatever a new
                        // CategoryItem holds.
                        CategoryItem item = new CategoryItem();
                        // A single entry without "topicname" throws, which discards the whole list
                        // and sends null to the caller.
                        item.setName(catInfo.getString("topicname"));
                        categories.add(item);
                    }
                    if (callback != null) {
                         callback.onCategories(categories);
                     }
                } else {
                    if (callback != null) {
                        callback.onCategories(null);
                    }
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onCategories(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onCategories(null);
            }
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        if (callback != null) {
            callback.onCategories(null);
        }
    }

}
