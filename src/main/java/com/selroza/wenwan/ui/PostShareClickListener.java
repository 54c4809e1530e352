/*
 * IntentUtils.startDetailActivity receives the adapter's activity and getId(), the server post id,
 * not postId, which MinePostsLoadCallback sets to the author's uid.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

/**
 * Opens the detail screen using the post's id.
 */
class PostShareClickListener implements View.OnClickListener {
    private final Post post;

    final MinePostsActivity.MinePostsAdapter adapter;

    PostShareClickListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startDetailActivity(adapter.activity, post.getId());
    }
}
