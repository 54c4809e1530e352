/*
 * Parses the category list response into the fragment's parent-name map and sort list, then posts
 * a result code to the fragment's handler. It posts 3 after a non-empty parse, 1 for an empty body
 * or an empty "data" array, and 0 for a non-success status, bad JSON or a network failure. Entries
 * whose "upid" is "0" only supply names; every other entry becomes a CategoryItem linked to its
 * parent.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.CategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SortLoadCallback extends RequestCallBack<String> {
    final SortFragment fragment;

    SortLoadCallback(SortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> resposeInfo) {
        String response = resposeInfo.result;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if ("success".equalsIgnoreCase(json.getString("status"))) {
                    JSONArray data = json.getJSONArray("data");
                    // Both collections are cleared only when new data arrived, so an empty array
                    // keeps the previous lists while the empty view is shown.
                    if (data != null && data.length() > 0) {
                        fragment.parentNames.clear();
                        fragment.sortList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            // top-level entries only supply the parent names
                            if ("0".equals(item.getString("upid"))) {
                                fragment.parentNames.put(item.getInt("id"), item.getString("name"));
                            } else {
                                CategoryItem categoryInfo = new CategoryItem();
                                categoryInfo.setId(item.getInt("id"));
                                categoryInfo.setName(item.getString("name"));
                                categoryInfo.setCateImg(item.getString("cateimg"));
                                categoryInfo.setLevel(item.getString("level"));
                                categoryInfo.setUpId(item.getString("upid"));
                                categoryInfo.setCateRank(item.getString("cate_rank"));
                                categoryInfo.setFindId(item.getString("findid"));
                                categoryInfo.setHasSub(item.getInt("hassub"));
                                // upid is read both as a string and as an int, so it must be
                                // numeric; otherwise getInt throws and the whole parse ends with
                                // code 0.
                                categoryInfo.setParentId(item.getInt("upid"));
                                // The parent name resolves only if its top-level entry came
                                // earlier in the array. For example, [{id 5, upid "0", name "A"},
                                // {id 9, upid "5"}] gives item 9 the parent name "A", but in
                                // reverse order the lookup finds nothing.
                                categoryInfo.setParentName((String) fragment.parentNames.get(Integer.valueOf(item.getInt("upid"))));
                                fragment.sortList.add(categoryInfo);
                            }
                        }
                        fragment.handler.sendEmptyMessage(3);
                    } else {
                        fragment.handler.sendEmptyMessage(1);
                    }
                } else {
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.handler.sendEmptyMessage(0);
            }
        } else {
            fragment.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.handler.sendEmptyMessage(0);
    }
}
