/*
 * Click handler for a follow-list post that opens DetailActivity with tag "comment" and the post's
 * category id under "id", started through the follow fragment; each row builds its own listener
 * around its post.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class FollowCommentClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeFollowFragment.FollowAdapter owner;

    FollowCommentClickListener(HomeFollowFragment.FollowAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.fragment.activity, DetailActivity.class);
        intent.putExtra("tag", "comment");
        intent.putExtra("id", topic.getCateId());
        owner.fragment.startActivity(intent);
    }
}
