/*
 * Follow button handler for a grid cell. It sends the post's id and current follow state to the
 * follow action, which reports the new state back through EditResultCallback so that the feed is
 * updated.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class OnlyMeGridFollowClickListener implements View.OnClickListener {
    final OnlyMeActivity.FeedAdapter adapter;
    private final Post post;

    OnlyMeGridFollowClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(adapter.activity, post.getPostId(), "", post.getIsFocus(), new EditResultCallback(this), false);
    }
}
