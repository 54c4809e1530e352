/*
 * Reacts to the result of posting a comment. Every outcome reuses DetailActivity's loadingDialog
 * as an auto-dismissing notice with a success or alert icon. On success it builds a local Comment
 * from the signed-in user and the posted text, then brings the list up to date in one of three
 * ways, chosen by commentOrder and by whether commentList exists. It also raises the user's
 * comment count, saves it through the user DAO and records the comment in AppState. A non-success
 * status shows the server's msg when present, while empty bodies, parse errors and transport
 * failures show the generic failure string.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Comment;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论回调
 */
class CommentPostCallback extends RequestCallBack<String> {
  final DetailActivity detailActivity;
  /**
   * The text the user submitted. The success path puts it into the local Comment rather than
   * reading it from the response.
   */
  private final String content;

  CommentPostCallback(DetailActivity detailActivity, String content) {
      this.detailActivity = detailActivity;
      this.content = content;
  }

  @Override
  public void onFailure(HttpException arg0, String arg1) {
      detailActivity.loadingDialog.setAutoDismiss(true);
      detailActivity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
      detailActivity.loadingDialog.getTextView().setText(R.string.add_comment_fail);
      detailActivity.loadingDialog.show();
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
      String json = responseInfo.result;
      if (!TextUtils.isEmpty(json)) {
          JSONObject obj;
          try {
              obj = new JSONObject(json);
              if ("success".equalsIgnoreCase(obj.getString("status"))) {
                  detailActivity.loadingDialog.setAutoDismiss(true);
                  detailActivity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
                  detailActivity.loadingDialog.getTextView().setText(R.string.add_comment_success);
                  detailActivity.loadingDialog.show();
                  Comment comment = new Comment();
                  comment.setId(detailActivity.app.getUser_2().getId());
                  comment.setBody(content);
                  comment.setUid(detailActivity.app.getUser_2().getUid());
                  comment.setNickname(detailActivity.app.getUser_2().getNickname());
                  // The post time is the current time in milliseconds since the epoch, as a
                  // decimal string.
                  comment.setPostTime(String.valueOf(new Date().getTime()));
                  if (null != detailActivity.commentList) {
                      // In ascending order the new comment belongs at the end, so the list is
                      // reloaded from the server instead of inserted locally.
                      if ("asc".equals(detailActivity.commentOrder)) {
                          // On page 1 a full reload in replace mode is enough.
                          if (detailActivity.commentPage == 1) {
                              detailActivity.isLoadMore = false;
                              detailActivity.loadComments(detailActivity.commentOrder);
                          } else {
                              // On a later page, the last loaded page's items are removed and that
                              // same page is fetched again in append mode, so the list ends with a
                              // fresh copy that includes the new comment. Example: with pages 1
                              // and 2 loaded, page 2's items are dropped and page 2 is requested
                              // again.
                              detailActivity.isLoadMore = true;
                              detailActivity.commentList.removeAll(detailActivity.pageComments);
                              detailActivity.loadComments(detailActivity.commentOrder);
                          }
                      } else {
                          // In descending order the newest comment goes first, so it is inserted
                          // locally at index 0 and the reply count is raised without a request.
                          detailActivity.commentList.add(0, comment);
                          if (null != detailActivity.post) {
                              detailActivity.post.setRepTimes(detailActivity.post.getRepTimes() + 1);
                          }
                          if (null != detailActivity.adapter) {
                              detailActivity.adapter.notifyDataSetChanged();
                          }
                      }
                      // The count and the DAO update run after either order branch, once per
                      // successful post.
                      detailActivity.app.getUser_2().setCommentCount(detailActivity.app.getUser_2().getCommentCount() + 1);
                      detailActivity.app.getUserDao().update(detailActivity.app.getUser_2());
                  } else {
                      // With no list yet, a new one holding only this comment is created and
                      // attached to the post. If post is also null, neither the list nor the
                      // user's count changes.
                      if (null != detailActivity.post) {
                          detailActivity.commentList = new ArrayList<Comment>();
                          detailActivity.commentList.add(comment);
                          detailActivity.post.setCommentList(detailActivity.commentList);
                          detailActivity.post.setRepTimes(detailActivity.post.getRepTimes() + 1);
                          if (null != detailActivity.adapter) {
                              detailActivity.adapter.notifyDataSetChanged();
                          }
                          detailActivity.app.getUser_2().setCommentCount(detailActivity.app.getUser_2().getCommentCount() + 1);
                          detailActivity.app.getUserDao().update(detailActivity.app.getUser_2());
                      }
                  }
                  // AppState flags that a comment was added and stores this comment under the
                  // post's category id.
                  AppState.commentAdded = true;
                  AppState.addedComments.put(detailActivity.post.getCateId(), comment);
              } else {
                  // A missing msg key throws, and the catch then shows the generic failure text.
                  String msg = obj.getString("msg");
                  detailActivity.loadingDialog.setAutoDismiss(true);
                  detailActivity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                  if (TextUtils.isEmpty(msg)) {
                      detailActivity.loadingDialog.getTextView().setText(R.string.add_comment_fail);
                  } else {
                      detailActivity.loadingDialog.getTextView().setText(msg);
                  }
                  detailActivity.loadingDialog.show();
              }
          } catch (JSONException e) {
              e.printStackTrace();
              detailActivity.loadingDialog.setAutoDismiss(true);
              detailActivity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
              detailActivity.loadingDialog.getTextView().setText(R.string.add_comment_fail);
              detailActivity.loadingDialog.show();
          }
      } else {
          detailActivity.loadingDialog.setAutoDismiss(true);
          detailActivity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
          detailActivity.loadingDialog.getTextView().setText(R.string.add_comment_fail);
          detailActivity.loadingDialog.show();
      }
  }
}
