/*
 * The post is identified by getId(), the server post id, not by postId, which
 * MinePostsLoadCallback fills with the author's uid; the intent is built with the application
 * context but started from the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

/**
 * Opens DetailActivity for the post, with the tag "comment".
 */
class PostCommentClickListener implements View.OnClickListener {
    final MinePostsActivity.MinePostsAdapter adapter;
    private final Post post;

    PostCommentClickListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        Intent detailIntent = new Intent(adapter.activity.getApplicationContext(), DetailActivity.class);
        detailIntent.putExtra("id", post.getId());
        detailIntent.putExtra("tag", "comment");
        adapter.activity.startActivity(detailIntent);
    }
}
