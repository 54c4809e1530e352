/*
 * Hands the adapter's activity and getId(), the server post id, to
 * IntentUtils.startDetailActivity; postId is not used because MinePostsLoadCallback fills it with
 * the author's uid.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

/**
 * Opens the detail screen for the post's id.
 */
class PostShareOpenListener implements View.OnClickListener {
    private final Post post;

    final MinePostsActivity.MinePostsAdapter adapter;

    PostShareOpenListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        IntentUtils.startDetailActivity(adapter.activity, post.getId());
    }
}
