/*
 * Handles the HTTP response for an article's detail and routes it into DetailActivity. A body
 * whose status is "success" is passed whole to parseDetail. Any other status shows the server's
 * msg, or a fixed fallback text, in the loadable container. An empty body, bad JSON or a transport
 * failure clears isLoaded and posts a code to the activity's handler: 1 for an empty body, 0
 * otherwise.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情加载回调
 */
class ArticleLoadCallback extends RequestCallBack<String> {
  final DetailActivity detailActivity;

  ArticleLoadCallback(DetailActivity detailActivity) {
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
              // The status match ignores case, and a missing status key throws JSONException,
              // which lands in the catch.
              if ("success".equalsIgnoreCase(obj.getString("status"))) {
                  detailActivity.parseDetail(json);
              } else {
                  String msg = obj.getString("msg");
                  if (TextUtils.isEmpty(msg)) {
                      detailActivity.loadableContainer.showErrorMessage("该文章不存在或禁止访问");
                  } else {
                      detailActivity.loadableContainer.showErrorMessage(msg);
                  }

              }
          } catch (JSONException e) {
              e.printStackTrace();
              // isLoaded must be false before the message is sent, so that DetailHandler picks the
              // error view instead of redisplaying content.
              detailActivity.isLoaded = false;
              detailActivity.handler.sendEmptyMessage(0);
          }
      } else {
          detailActivity.isLoaded = false;
          detailActivity.handler.sendEmptyMessage(1);
      }
  }

  @Override
  public void onFailure(HttpException error, String b) {
      detailActivity.isLoaded = false;
      detailActivity.handler.sendEmptyMessage(0);
  }
}
