/*
 * Parses the server's paged comment message list into the activity's messages and reports to the
 * activity's handler by code: 0 for a failed request, a non-success status or a parse error, 1 for
 * an empty reply or an empty first page, and 3 once rows were added. It reads and writes the
 * activity's page, maxPage, loadingMore and messages, which the refresh and load-more listeners
 * set before each request.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Message2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 加载获得服务器数据并解析
class MsgCommentResponseCallback extends RequestCallBack<String> {

    final MsgCommentActivity activity;

    MsgCommentResponseCallback(MsgCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        final String responseText = info.result;
        if(!TextUtils.isEmpty(responseText)) { // 解析数据
            try {
                final JSONObject response = new JSONObject(responseText);
                // getString throws JSONException when status is missing, and the catch below turns
                // that into code 0.
                String status = response.getString("status");
                if("success".equalsIgnoreCase(status)) { // 访问成功
                    // The list is created on the first successful reply; later replies reuse the
                    // same list.
                    if(activity.messages == null) {
                        activity.messages = new ArrayList<Message2>();
                    }
                    // Only a refresh clears old rows; with loadingMore set, the new page is
                    // appended after them.
                    if(!activity.loadingMore) { // 下拉刷新
                        activity.messages.clear();
                    }
                    activity.maxPage = response.getInt("maxpage");
                    // Example: page 3 with maxpage 3 turns off further loading, while the rows of
                    // page 3 are still parsed and added below.
                    if(activity.page >= activity.maxPage) { // 当前页已到最大页
                        activity.pullToRefreshListView.setHasMoreData(false);
                    }
                    JSONArray jsonArray = response.getJSONArray("list");
                    if(jsonArray != null && jsonArray.length() > 0) { // 数组数据
                        for(int i=0; i<jsonArray.length(); i++) {
                            Message2 msg = new Message2();
                            msg.setId(jsonArray.getJSONObject(i).getInt("id"));
                            msg.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                            msg.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                            msg.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                            msg.setSubject(jsonArray.getJSONObject(i).getString("subject"));
                            msg.setMsgType(jsonArray.getJSONObject(i).getString("msgtype"));
                            msg.setMsgBody(jsonArray.getJSONObject(i).getString("msgbody"));
                            // relate is optional; an empty string or the text of an empty array
                            // means no payload, otherwise it is read as an object with img, title
                            // and content.
                            if(jsonArray.getJSONObject(i).has("relate")) {
                                if(TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("relate")) || "[]".equalsIgnoreCase(jsonArray.getJSONObject(i).getString("relate"))) {
                                } else {
                                    Message2.Payload pl = new Message2.Payload();
                                    pl.setImg(jsonArray.getJSONObject(i).getJSONObject("relate").getString("img"));
                                    pl.setTitle(jsonArray.getJSONObject(i).getJSONObject("relate").getString("title"));
                                    pl.setContent(jsonArray.getJSONObject(i).getJSONObject("relate").getString("content"));
                                    msg.setPayload(pl);
                                }
                            }
                            // The remaining fields are required: a missing one throws
                            // JSONException and the reply ends with code 0.
                            msg.setExecCmd(jsonArray.getJSONObject(i).getString("execcmd"));
                            msg.setExecType(jsonArray.getJSONObject(i).getString("exectype"));
                            msg.setSendTime(jsonArray.getJSONObject(i).getString("sendtime"));
                            msg.setReadCount(jsonArray.getJSONObject(i).getInt("readcount"));
                            activity.messages.add(msg);
                        }
                        activity.handler.sendEmptyMessage(3); // 加载成功
                    } else {
                        // An empty first page shows the error view through code 1, while an empty
                        // later page only marks the list as having no more data.
                        if(!activity.loadingMore) {
                            activity.handler.sendEmptyMessage(1);
                        } else {
                            activity.pullToRefreshListView.onNoMoreData();
                        }
                    }
                } else { // 错误
                    activity.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(0);
            }
        } else { // 数据为空
            activity.handler.sendEmptyMessage(1);
        }
    }
}
