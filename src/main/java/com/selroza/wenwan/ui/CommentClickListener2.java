/*
 * Opens DetailActivity when a post's comment control is tapped, starting it from the adapter's
 * activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

// 定义评论的点击处理事件
class CommentClickListener2 implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    CommentClickListener2(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, DetailActivity.class);
        // The "comment" tag is the only extra that the plain detail openers do not send; the id
        // extra is the same in both.
        intent.putExtra("tag", "comment");
        intent.putExtra("id", topic.getCateId());
        owner.activity.startActivity(intent);
    }

}
