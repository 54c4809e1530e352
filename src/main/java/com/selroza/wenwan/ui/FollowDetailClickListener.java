/*
 * Click handler that opens DetailActivity for a follow-list post with its category id under "id"
 * and no "tag" extra, unlike the comment listener, which adds tag "comment".
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class FollowDetailClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeFollowFragment.FollowAdapter owner;

    FollowDetailClickListener(HomeFollowFragment.FollowAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.fragment.activity, DetailActivity.class);
        intent.putExtra("id", topic.getCateId());
        owner.fragment.startActivity(intent);
    }
}
