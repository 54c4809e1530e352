/*
 * Parses one page of comments into DetailActivity's shared lists, then posts code 3 so
 * DetailHandler redraws. isLoadMore, set by the caller before the request, decides whether
 * commentList is cleared first or appended to. pageComments is refilled with only this page's
 * items, and CommentPostCallback later removes them to reload that page. Empty or unparseable
 * responses and transport failures post 1 or 0 instead, and a non-success status posts nothing.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Comment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表回调
 */
class CommentListCallback extends RequestCallBack<String> {
  final DetailActivity detailActivity;

  CommentListCallback(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onLoading(long total, long current, boolean isUploading) {
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
      String json = responseInfo.result;
      if (!TextUtils.isEmpty(json)) {
          JSONObject obj;
          try {
              obj = new JSONObject(json);
              if ("success".equalsIgnoreCase(obj.getString("status"))) {
                  // Example: commentPage 3 with commentmaxpage 3 turns off further paging.
                  // commentPage 2 of 3 leaves the footer's state unchanged.
                  detailActivity.commentMaxPage = obj.getInt("commentmaxpage");
                  if (detailActivity.commentPage >= detailActivity.commentMaxPage) {
                      detailActivity.refreshListView.setHasMoreData(false);
                  }
                  JSONArray jsonArray = obj.getJSONArray("list");
                  // Clearing happens before the list check, so a refresh that returns no comments
                  // still empties the list.
                  if (!detailActivity.isLoadMore) {
                      detailActivity.commentList.clear();
                  }
                  if (null != jsonArray && jsonArray.length() > 0) {
                      detailActivity.noComments = false;
                      // pageComments is cleared only when this page has items, so an empty page
                      // leaves the previous page's items in it.
                      detailActivity.pageComments.clear();
                      for (int i = 0; i < jsonArray.length(); i++) {
                          Comment comment = new Comment();
                          comment.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                          comment.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                          comment.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                          comment.setPostTime(jsonArray.getJSONObject(i).getString("posttime"));
                          comment.setBody(jsonArray.getJSONObject(i).getString("comment_body"));
                          detailActivity.pageComments.add(comment);
                          detailActivity.commentList.add(comment);
                      }
                  } else {
                      // noComments makes DetailHandler show the no-more-data footer on code 3.
                      detailActivity.noComments = true;
                  }
                  detailActivity.handler.sendEmptyMessage(3);
              }
          } catch (JSONException e) {
              e.printStackTrace();
              detailActivity.handler.sendEmptyMessage(0);
          }
      } else {
          detailActivity.handler.sendEmptyMessage(1);
      }
  }


  @Override
  public void onFailure(HttpException error, String b) {
      detailActivity.handler.sendEmptyMessage(0);
  }
}
