/*
 * Sends a praise request for a list row's post through ContentActions.ContentOps. When the request
 * reports back, RemoveResultCallback redraws the feed.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class OnlyMeZanClickListener implements View.OnClickListener {
    private final Post post;
    /**
     * This field is package-visible so that RemoveResultCallback can reach the activity through
     * it.
     */
    final OnlyMeActivity.FeedAdapter adapter;

    OnlyMeZanClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        ContentActions.ContentOps ops = null;
        ops.praise(adapter.activity, post, new RemoveResultCallback(this), false);
    }
}
