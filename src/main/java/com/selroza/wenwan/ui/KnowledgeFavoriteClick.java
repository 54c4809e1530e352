/*
 * Shows the share dialog for one knowledge post in the host activity. No list data changes here,
 * so nothing is redrawn afterwards.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class KnowledgeFavoriteClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeFavoriteClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(adapter.fragment.hostActivity, post);
    }

}
