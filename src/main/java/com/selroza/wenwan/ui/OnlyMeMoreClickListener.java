/*
 * Opens the more-options dialog for a list row's post. A delete chosen there comes back through
 * DeleteConfirmCallback.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class OnlyMeMoreClickListener implements View.OnClickListener {
    /**
     * This field is package-visible because DeleteConfirmCallback reaches the activity and feed
     * through it.
     */
    final OnlyMeActivity.FeedAdapter adapter;
    private final Post post;

    OnlyMeMoreClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(adapter.activity, post, new DeleteConfirmCallback(
                this));
    }
}
