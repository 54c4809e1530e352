/*
 * Opens the more-actions dialog for a tapped gallery post. ItemRemoveCallback then either closes
 * MemberHomeActivity or removes the post from its list, depending on which result the dialog
 * reports.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class GalleryMoreListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    GalleryMoreListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post item) {
        this.adapter = articleAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ContentDialogs.showContentMoreDialog(this.adapter.activity, this.item, new ItemRemoveCallback(this));
    }
}
