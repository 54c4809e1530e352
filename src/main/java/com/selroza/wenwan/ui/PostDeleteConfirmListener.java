/*
 * Opens the content "more" dialog for the row's post from the adapter's activity, passing a
 * PostDeleteConfirmCallback bound to this listener so a delete made there updates the posts list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class PostDeleteConfirmListener implements View.OnClickListener {
    private final Post post;

    final MinePostsActivity.MinePostsAdapter adapter;

    PostDeleteConfirmListener(MinePostsActivity.MinePostsAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(adapter.activity, post, new PostDeleteConfirmCallback(this));
    }
}
