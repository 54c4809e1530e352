/*
 * Parses one page of the sub-category list into the activity's categories list and signals the
 * activity's handler: 3 on success, 1 for an empty body and 0 for any other failure. The
 * activity's loadingMore flag decides whether the page replaces the list or is appended to it. The
 * optional "maxpage" field updates the page limit and the list's has-more-data state.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SortMoreDataCallback extends RequestCallBack<String> {
    final SortMoreActivity activity;//SortMoreActivity.this

    SortMoreDataCallback(SortMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(ResponseInfo<String> resposeInfo) {

        String response = resposeInfo.result;
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if("success".equalsIgnoreCase(json.getString("status"))) {
                    // The list is created on first use, so the first response works even if the
                    // activity never allocated it.
                    if(activity.categories == null) {
                        activity.categories = new ArrayList<>();
                    }

                    // A refresh (loadingMore false) starts from an empty list; a load-more keeps
                    // earlier pages and appends.
                    if(!activity.loadingMore) {
                        activity.categories.clear();
                    }

                    if(json.has("maxpage")) {
                        activity.maxPage = json.getInt("maxpage");
                        // For example, page 2 with maxpage 2 disables loading more, while page 1
                        // with maxpage 3 keeps it enabled. Without "maxpage" the previous limit
                        // and footer state are kept.
                        if(activity.page >= activity.maxPage) {
                            activity.refreshListView.setHasMoreData(false);
                        } else {
                            activity.refreshListView.setHasMoreData(true);
                        }
                    }

                    JSONArray data = json.getJSONArray("data");

                    // An empty "data" array still reports 3, which shows the content view with
                    // whatever the list holds.
                    for(int item = 0; item < data.length(); ++item) {
                        CategoryItem categoryInfo = new CategoryItem();
                        categoryInfo.setId(data.getJSONObject(item).getInt("id"));
                        categoryInfo.setName(data.getJSONObject(item).getString("name"));
                        categoryInfo.setCateImg(data.getJSONObject(item).getString("cateimg"));
                        categoryInfo.setLevel(data.getJSONObject(item).getString("level"));
                        categoryInfo.setUpId(data.getJSONObject(item).getString("upid"));
                        categoryInfo.setTopicId(data.getJSONObject(item).getInt("topic_id"));
                        categoryInfo.setCateRank(data.getJSONObject(item).getString("cate_rank"));
                        categoryInfo.setFindId(data.getJSONObject(item).getString("findid"));
                        categoryInfo.setHasSub(data.getJSONObject(item).getInt("hassub"));
                        activity.categories.add(categoryInfo);
                    }

                    activity.handler.sendEmptyMessage(3);
                } else {
                    activity.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                // A parse error partway through leaves the items added so far in the list.
                e.printStackTrace();
                activity.handler.sendEmptyMessage(0);
            }
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
