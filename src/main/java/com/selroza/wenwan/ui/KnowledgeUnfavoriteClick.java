/*
 * Shows the share dialog for one knowledge post in the host activity. Nothing in the list changes,
 * so no redraw follows.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class KnowledgeUnfavoriteClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeUnfavoriteClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(adapter.fragment.hostActivity, post);
    }
}
