/*
 * Loads the category list for YindaoActivity. The raw reply is stored through PrefsCache.SortCache
 * before parsing. Top-level entries then become section titles, and the rest become CategoryItem
 * rows in activity.items. Outcomes go to YindaoHandler as 3 for content, 1 for an empty body or
 * empty data, and 0 for failure, a non-success status or malformed JSON.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.PrefsCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class YindaoCategoryCallback extends RequestCallBack<String> {
	final YindaoActivity activity;

	YindaoCategoryCallback(YindaoActivity yindaoActivity) {
		activity = yindaoActivity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!TextUtils.isEmpty(result)) {
			PrefsCache.SortCache
					.saveSortData(activity.getApplicationContext(), result);
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					JSONArray array = json.getJSONArray("data");
					if (array != null && array.length() > 0) {
						// Both collections are cleared only after data is known to be non-empty,
						// so an empty "data" array keeps the previous content.
						activity.sectionTitles.clear();
						activity.items.clear();

						for (int i = 0; i < array.length(); i++) {
							// A JSONException here leaves the lists partly filled, since they were
							// already cleared.
							JSONObject item = array.getJSONObject(i);

							// top-level entries only supply section titles
							if ("0".equals(item.getString("upid"))) {
								activity.sectionTitles.put(item.getInt("id"),
										item.getString("name"));
							} else {
								CategoryItem t = new CategoryItem();
								t.setLevel(item.getInt("id"));
								t.setCateImg(item.getString("name"));
								t.setHeaderTitle(item.getString("cateimg"));
								t.setUpid(item.getString("level"));
								t.setCateRank(item.getString("upid"));
								t.setTopicName(item.getString("cate_rank"));
								t.setTopicId(item.getString("findid"));
								t.setHasSub(item.getInt("hassub"));
								t.setId(item.getInt("upid"));
								// The title lookup depends on array order: a child whose parent
								// entry has not yet appeared gets a null name, for example an
								// entry with upid 5 placed before the entry with id 5.
								t.setName(activity.sectionTitles.get(item
										.getInt("upid")));
								activity.items.add(t);
							}
						}
						activity.handler.sendEmptyMessage(3);
					} else {
						activity.handler.sendEmptyMessage(1);
					}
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
}
