/*
 * Opens DetailActivity for the tapped post from the adapter's activity, passing only the post's
 * category id under "id" and no tag.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

// 打开主题的详情
class OpenDetailClickListenerAlt implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    OpenDetailClickListenerAlt(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, DetailActivity.class);
        // The id sent is getCateId, not the post id that the remove and follow callbacks match on.
        intent.putExtra("id", topic.getCateId());
        owner.activity.startActivity(intent);
    }

}
