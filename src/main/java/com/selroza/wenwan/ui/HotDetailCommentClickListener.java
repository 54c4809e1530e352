/*
 * Click handler for a hot-list post that opens DetailActivity with tag "comment" and the post's
 * category id under "id", started through the hot fragment with its host activity as context.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HotDetailCommentClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotDetailCommentClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.fragment.hostActivity, DetailActivity.class);
        intent.putExtra("tag", "comment");
        intent.putExtra("id", topic.getCateId());
        owner.fragment.startActivity(intent);
    }
}
