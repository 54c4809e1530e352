/*
 * Starts a follow toggle for a feed row's author. It passes the post's postId and isFocus to
 * UserRelationOps.setFollow, together with an OnlyMeItemChangeListener built on this listener to
 * receive the change.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions.UserRelationOps;

/**
 * 关注操作
 */
class OnlyMeFollowClickListener implements View.OnClickListener {

    private final Post article;
    final OnlyMeActivity.FeedAdapter adapter;

    OnlyMeFollowClickListener(OnlyMeActivity.FeedAdapter adapter, Post article) {
        this.adapter = adapter;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        UserRelationOps.setFollow(adapter.activity, article.getPostId(), "", article.getIsFocus(), new OnlyMeItemChangeListener(OnlyMeFollowClickListener.this), false);
    }
}
