/*
 * Handles the reply for one page requested by requestPage, adds the parsed comments to
 * activity.comments and reports through the activity handler. It relies on
 * MineCommentRefreshListener setting isRefreshing and pageFirst before the request, and the
 * handler reads the same flags when the code arrives.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Comment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of the user's comments into activity.comments and posts result codes: 1 data, 6
 * empty, 3 parse error, 2 network error or a reply that is not success.
 */
class MineCommentListCallback extends RequestCallBack<String> {

	final MineCommentActivity activity;

	MineCommentListCallback(MineCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String resultStr = responseInfo.result;
		if (!TextUtils.isEmpty(resultStr)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				String status = jsonObject.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					// A pull-down clears the list before adding rows, so the new page replaces it;
					// a pull-up keeps earlier pages.
					if (activity.isRefreshing) {
						activity.comments.clear();
					}
					activity.pageLast = jsonObject.getInt("maxpage");
					// This check can only switch more-data off: pageFirst 1 with maxpage 3 leaves
					// the footer as it is, while pageFirst 3 with maxpage 3 turns it off.
					if (activity.pageFirst >= activity.pageLast) {
						activity.pullListView.setHasMoreData(false);
					}
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Comment comment = new Comment();
							comment.setCid(obj.getInt("cid"));
							comment.setTitle(obj.getString("title"));
							comment.setCommentId(obj.getInt("commentid"));
							comment.setCommentBody(obj.getString("comment_body"));
							comment.setPostTime(obj.getString("posttime"));
							activity.comments.add(comment);
						}
						activity.handler.sendEmptyMessage(1);
					} else {
						activity.handler.sendEmptyMessage(6);
					}
				} else {
					activity.handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(3);
			}
		} else {
			// An empty body is reported as 1, the data code, even though nothing was added.
			activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Code 2 makes the handler step pageFirst back on a pull-up, so the same page is asked for
		// again.
		activity.handler.sendEmptyMessage(2);
		error.printStackTrace();
	}
}
