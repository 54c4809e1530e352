/*
 * Turns the category-list reply into CategoryItem objects for the caller, keeping only entries
 * whose "upid" is "0". The raw reply is saved to the sort cache only after every entry has been
 * parsed. The callback receives the filtered list on success. It receives null on an empty body, a
 * non-success status, any JSON error or a transport failure, so callers must treat null as "no
 * data", which differs from an empty list.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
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

class CategoryLoadCallback extends RequestCallBack<String> {

    private final ContentActions.CategoryCallback callback;
    private final Context context;

    CategoryLoadCallback(ContentActions.CategoryCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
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
                    JSONArray list = resInfo.getJSONArray("data");
                    // If any single entry lacks one of the keys read below, the exception aborts
                    // the whole parse: the callback gets null and nothing is cached.
                    for (int index = 0; index < list.length(); index++) {
                        JSONObject item = list.getJSONObject(index);
                        // only top-level categories
                        if("0".equals(item.getString("upid"))){
                            CategoryItem catItem = new CategoryItem();
                            catItem.setId(item.getInt("id"));
                            catItem.setName(item.getString("name"));
                            catItem.setCateImg(item.getString("cateimg"));
                            catItem.setLevel(item.getString("level"));
                            catItem.setUpid(item.getString("upid"));
                            catItem.setCateRank(item.getString("cate_rank"));
                            catItem.setFindId(item.getString("findid"));
                            catItem.setHasSub(item.getInt("hassub"));
                            // The same upid is stored twice, as text through setUpid and as an int
                            // through setParentId. For every kept item both hold 0.
                            catItem.setParentId(item.getInt("upid"));
                            categories.add(catItem);

                        }
                    }
                    // The cache stores the raw reply string, not the filtered list, so it still
                    // contains sub-categories.
                    PrefsCache.SortCache.saveSortData(context, result);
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
