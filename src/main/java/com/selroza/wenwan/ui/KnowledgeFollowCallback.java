/*
 * Handles the result of the praise call made by KnowledgeFollowClick. The post it receives is
 * ignored; it only redraws the knowledge list, and only when the fragment already has an adapter.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeFollowCallback implements ContentActions.ContentCallback {

    KnowledgeFollowCallback(KnowledgeFollowClick knowledgefollowclick) {
        parent = knowledgefollowclick;
    }

    @Override
    public void onContent(Post post) {
        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.fragment.listAdapter.notifyDataSetChanged();
        }
    }

    final KnowledgeFollowClick parent;
}
