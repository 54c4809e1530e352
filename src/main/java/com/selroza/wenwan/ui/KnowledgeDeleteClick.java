/*
 * Shows the more-actions dialog for one knowledge post in the host activity. It passes a
 * KnowledgeDeleteCallback, which removes the post from the list once the dialog reports a result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class KnowledgeDeleteClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeDeleteClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(adapter.fragment.hostActivity, post, new KnowledgeDeleteCallback(this));
    }

}
