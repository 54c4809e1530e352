/*
 * Asks UserRelationOps.setFollow to change the follow relation for one knowledge post. It passes
 * the post id, an empty string, the current focus state and a KnowledgeLikeCallback, which writes
 * the new state back into the list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeLikeClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeLikeClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {

        ContentActions.UserRelationOps.setFollow(adapter.fragment.hostActivity, post.getPostId(), "", post.getIsFocus(), new KnowledgeLikeCallback(this), true);
    }

}
