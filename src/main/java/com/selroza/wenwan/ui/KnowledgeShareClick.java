/*
 * Opens a member home screen through IntentUtils, passing the post's post id and nickname.
 * KnowledgeResponseCallback fills that post id from the row's uid key.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class KnowledgeShareClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeShareClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startMemberHomeActivity(adapter.fragment.hostActivity, post.getPostId(),
                post.getNickname());
    }

}
