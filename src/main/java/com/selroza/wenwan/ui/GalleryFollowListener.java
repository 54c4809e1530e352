/*
 * Turns a tap on a gallery post's follow control into a setFollow request, and hands the result to
 * an ItemReportCallback that writes it into MemberHomeActivity's article list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class GalleryFollowListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    GalleryFollowListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post item) {
        this.adapter = articleAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Passes the post's current isFocus, not a target value; the callback receives the new
        // value for every post with this postId.
        ContentActions.UserRelationOps.setFollow(this.adapter.activity, this.item.getPostId(), "", this.item.getIsFocus(), new ItemReportCallback(this), true);
    }
}
