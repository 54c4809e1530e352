/*
 * Reads a list of praise messages from the response into MsgPraiseMeActivity.messages and reports
 * to the activity's handler. It posts 0 for an HTTP failure, a status other than success or bad
 * JSON, 1 for an empty body or an empty fresh page, and 3 once rows have been added. The
 * loadingMore flag on the activity decides whether a page replaces or extends the rows, and page
 * is checked against maxpage to stop paging.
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

class PraiseMeListCallback extends RequestCallBack<String> {

    final MsgPraiseMeActivity activity;

    PraiseMeListCallback(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {

        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resp = new JSONObject(result);
                String status = resp.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    // Creating the list lazily means the first response needs no list prepared by
                    // the activity.
                    if (activity.messages == null) {
                        activity.messages = new ArrayList<Message2>();
                    }
                    // With loadingMore false the old rows are cleared; when it is true, the page
                    // is added after them.
                    if (!activity.loadingMore) {
                        activity.messages.clear();
                    }

                    // totalPage becomes maxpage. Page 4 with maxpage 4, or any later page,
                    // switches more data off.
                    activity.totalPage = resp.getInt("maxpage");
                    if (activity.page >= activity.totalPage) {
                        activity.listContainer.setHasMoreData(false);
                    }

                    JSONArray list = resp.getJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            Message2 message = new Message2();
                            message.setId(list.getJSONObject(i).getInt("id"));
                            message.setUid(list.getJSONObject(i).getInt("uid"));
                            message.setAvatar(list.getJSONObject(i).getString("avatar"));
                            message.setNickname(list.getJSONObject(i).getString("nickname"));
                            message.setSubject(list.getJSONObject(i).getString("subject"));
                            message.setMsgType(list.getJSONObject(i).getString("msgtype"));
                            message.setMsgBody(list.getJSONObject(i).getString("msgbody"));
                            // A payload is built only when relate exists and its text is neither
                            // empty nor "[]". If relate is still not a JSON object, getJSONObject
                            // throws and the whole response is reported as 0.
                            if (list.getJSONObject(i).has("relate") && !TextUtils.isEmpty(list.getJSONObject(i).getString("relate")) && !"[]".equalsIgnoreCase(list.getJSONObject(i).getString("relate"))) {
                                Message2.Payload payload = new Message2.Payload();
                                payload.setImg(list.getJSONObject(i).getJSONObject("relate").getString("img"));
                                payload.setTitle(list.getJSONObject(i).getJSONObject("relate").getString("title"));
                                payload.setContent(list.getJSONObject(i).getJSONObject("relate").getString("content"));
                                message.setPayload(payload);
                            }
                            message.setExecCmd(list.getJSONObject(i).getString("execcmd"));
                            message.setExecType(list.getJSONObject(i).getString("exectype"));
                            message.setSendTime(list.getJSONObject(i).getString("sendtime"));
                            message.setReadCount(list.getJSONObject(i).getInt("readcount"));
                            activity.messages.add(message);
                        }
                        activity.handler.sendEmptyMessage(3);
                    } else {
                        // During a load more, an empty page keeps the shown rows and only tells
                        // the footer there is nothing more.
                        if (!activity.loadingMore) {
                            activity.handler.sendEmptyMessage(1);
                        } else {
                            activity.listContainer.onNoMoreData();
                        }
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
