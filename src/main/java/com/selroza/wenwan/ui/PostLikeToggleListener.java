/*
 * Click handler that passes the row's post and the adapter's activity to
 * ContentActions.ContentOps.praise, using a MinePostsDataChangeListener built from this listener
 * as the callback.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class PostLikeToggleListener implements View.OnClickListener {
    private final Post post;

    final MinePostsActivity.MinePostsAdapter adapter;

    PostLikeToggleListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ((ContentActions.ContentOps) null).praise(adapter.activity, post,
                new MinePostsDataChangeListener(this), false);
    }
}
