/*
 * Calls praise on a ContentActions.ContentOps reference for one knowledge post. It passes the host
 * activity, the post, a KnowledgeFollowCallback tied to this click, and true as the last argument.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeFollowClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeFollowClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ((ContentActions.ContentOps) null).praise(adapter.fragment.hostActivity, post, new KnowledgeFollowCallback(this), true);
    }

}
