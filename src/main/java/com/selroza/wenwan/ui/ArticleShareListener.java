/*
 * Shows the share dialog for the tapped post, with MemberHomeActivity as the dialog's context; no
 * callback is passed, so nothing is reported back to the list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class ArticleShareListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    ArticleShareListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post post) {
        this.adapter = articleAdapter;
        this.item = post;
    }

    @Override
    public void onClick(View view) {
        ContentDialogs.showShareDialog(this.adapter.activity, this.item);
    }
}
