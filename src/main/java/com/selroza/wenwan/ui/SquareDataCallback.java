/*
 * Parses the square page response into four fragment lists: banners from "huandeng", topics from
 * "topic", channels from "cate" and user cards from "member". It then posts 3 to the fragment's
 * handler so the lists can be bound. An empty body posts 1; a non-success status, a JSON error or
 * a network failure posts 0.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.model.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SquareDataCallback extends RequestCallBack<String> {
    final SquareFragment fragment;//SquareFragment.this

    SquareDataCallback(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> resposeInfo) {
        String response = resposeInfo.result;
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Only "success", compared ignoring case, counts; any other status leaves all four
                // lists untouched.
                if("success".equalsIgnoreCase(json.getString("status"))) {
                    JSONArray data = json.getJSONArray("huandeng");

                    HomeData.Banner mHomeBanner;
                    int index;
                    // Each list is cleared just before its own array is parsed, so a failure
                    // partway leaves mixed state. If "cate" is missing, banners and topics are
                    // already replaced while sorts and users still hold the previous response.
                    fragment.banners.clear();
                    // An empty banner array is valid and leaves the banner list empty.
                    for(index = 0; index < data.length(); ++index) {
                        mHomeBanner = new HomeData.Banner();
                        mHomeBanner.setTitle(data.getJSONObject(index).getString("title"));
                        mHomeBanner.setPicUrl(data.getJSONObject(index).getString("picurl"));
                        // The exec command and type are kept as strings; SquareBannerListener
                        // interprets them when a banner is clicked.
                        mHomeBanner.setExecCmd(data.getJSONObject(index).getString("execcmd"));
                        mHomeBanner.setExecType(data.getJSONObject(index).getString("exectype"));
                        fragment.banners.add(mHomeBanner);
                    }

                    data = json.getJSONArray("topic");
                    fragment.topics.clear();

                    for(index = 0; index < data.length(); ++index) {
                        Topic topic = new Topic();
                        topic.setId(data.getJSONObject(index).getInt("id"));
                        topic.setTopicname(data.getJSONObject(index).getString("topicname"));
                        fragment.topics.add(topic);
                    }

                    data = json.getJSONArray("cate");
                    fragment.sorts.clear();

                    for(index = 0; index < data.length(); ++index) {
                        HomeData.Channel channel = new HomeData.Channel();
                        channel.setId(data.getJSONObject(index).getInt("id"));
                        channel.setName(data.getJSONObject(index).getString("name"));
                        channel.setCateImg(data.getJSONObject(index).getString("cateimg"));
                        // Every channel needs an integer "topic_id"; a missing one aborts the
                        // parse with code 0.
                        channel.setTopicId(data.getJSONObject(index).getInt("topic_id"));
                        fragment.sorts.add(channel);
                    }

                    data = json.getJSONArray("member");
                    fragment.users.clear();

                    for(index = 0; index < data.length(); ++index) {
                        HomeData.UserCard userCard = new HomeData.UserCard();
                        // A member entry may carry its id under "id" or, failing that, "uid"; an
                        // entry with neither throws and ends the parse.
                        if(data.getJSONObject(index).has("id")) {
                            userCard.setId(data.getJSONObject(index).getInt("id"));
                        } else {
                            userCard.setId(data.getJSONObject(index).getInt("uid"));
                        }

                        userCard.setAvatar(data.getJSONObject(index).getString("avatar"));
                        userCard.setNickname(data.getJSONObject(index).getString("nickname"));
                        fragment.users.add(userCard);
                    }

                    // This is sent only after all four arrays have parsed, so bindData sees a
                    // fully refilled set.
                    fragment.handler.sendEmptyMessage(3);

                } else {
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.handler.sendEmptyMessage(0);
            }
        } else {
            fragment.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.handler.sendEmptyMessage(0);
    }
}
