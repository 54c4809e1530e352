/*
 * Click listener bound to one post row: a click calls ContentDialogs.showShareDialog with that
 * post, using the adapter's activity as the host.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class MinePostsItemClickListener implements View.OnClickListener {

    final MinePostsActivity.MinePostsAdapter adapter;

    private final Post item;

    MinePostsItemClickListener(MinePostsActivity.MinePostsAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(adapter.activity, item);
    }
}
