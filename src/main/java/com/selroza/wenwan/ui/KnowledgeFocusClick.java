/*
 * Calls praise on a ContentActions.ContentOps reference for one knowledge post. It passes the host
 * activity, the post, a KnowledgeFocusCallback tied to this click, and true as the final argument.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeFocusClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeFocusClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ((ContentActions.ContentOps) null).praise(adapter.fragment.hostActivity, post, new KnowledgeFocusCallback(this), true);
    }

}
