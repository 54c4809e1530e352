/*
 * Turns a tap on a gallery post's praise control into a ContentActions.ContentOps.praise call.
 * ItemActionCallback then refreshes the activity's adapter so the row is redrawn.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class GalleryZanListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    GalleryZanListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post post) {
        this.adapter = articleAdapter;
        this.item = post;
    }

    @Override
    public void onClick(View view) {
        ((ContentActions.ContentOps) null).praise(this.adapter.activity, this.item, new ItemActionCallback(this), true);
    }
}
