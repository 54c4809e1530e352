/*
 * Calls ContentActions.UserRelationOps.setFollow for the post's author, passing postId, which
 * holds the author's uid, and the post's current isFocus value, with a PostFocusToggleCallback
 * that updates the list afterwards.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class PostFocusToggleListener implements View.OnClickListener {
    private final Post post;

    final MinePostsActivity.MinePostsAdapter adapter;

    PostFocusToggleListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(adapter.activity, post.getPostId(), "",
                post.getIsFocus(), new PostFocusToggleCallback(this), false);
    }
}
