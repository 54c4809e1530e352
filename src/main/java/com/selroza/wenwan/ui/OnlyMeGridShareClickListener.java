/*
 * Shows the share dialog for a grid cell's post when its share button is tapped. The dialog is
 * given the adapter's activity and the post.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class OnlyMeGridShareClickListener implements View.OnClickListener {
    final OnlyMeActivity.FeedAdapter adapter;
    private final Post post;

    OnlyMeGridShareClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(adapter.activity, post);
    }
}
