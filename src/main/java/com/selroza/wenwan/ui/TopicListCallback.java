/*
 * Parses one page of the topic list reply into the activity's topics and reports the outcome to
 * its handler: code 3 after a successful parse, 0 on a transport failure, a non-success status or
 * bad JSON, and 1 when the body is empty. isLoadMore decides whether the page replaces or extends
 * the list, and maxpage from the reply decides whether the list view offers more pages.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicListCallback extends RequestCallBack<String> {
    final TopicMoreActivity owner;

    TopicListCallback(TopicMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(HttpException e, String arg1) {
        owner.handler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                    if (owner.topics == null) {
                        owner.topics = new ArrayList<Topic>();
                    }

                    // A refresh, with isLoadMore false, clears the old topics first; a load-more
                    // keeps them and appends this page.
                    if (!owner.isLoadMore) {
                        owner.topics.clear();
                    }

                    owner.maxPage = jsonObject.getInt("maxpage");

                    // With page 3 and maxpage 3, or page beyond it, the list view is told there is
                    // no more data; page 2 of 3 keeps it on.
                    if (owner.page >= owner.maxPage) {
                        owner.refreshListView.setHasMoreData(false);
                    } else {
                        owner.refreshListView.setHasMoreData(true);
                    }
                    JSONArray jTopic = jsonObject.getJSONArray("list");
                    // A missing field in any item throws into the catch after earlier items were
                    // already added, so the list can hold a partial page when code 0 is sent.
                    for (int i = 0; i < jTopic.length(); i++) {
                        Topic mTopic = new Topic();
                        mTopic.setId(jTopic.getJSONObject(i).getInt("id"));
                        mTopic.setTopicname(jTopic.getJSONObject(i).getString("topicname"));
                        mTopic.setTopictimes(jTopic.getJSONObject(i).getInt("topictimes"));
                        mTopic.setIscommend(jTopic.getJSONObject(i).getInt("iscommend"));
                        owner.topics.add(mTopic);
                    }
                    owner.handler.sendEmptyMessage(3);

                } else {
                    owner.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.handler.sendEmptyMessage(0);
            }
        } else {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
