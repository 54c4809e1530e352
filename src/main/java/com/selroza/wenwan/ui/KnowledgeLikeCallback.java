/*
 * Applies a follow-state change reported by setFollow to the loaded knowledge posts, then redraws
 * the list if an adapter exists.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeLikeCallback implements ContentActions.FollowCallback {

    KnowledgeLikeCallback(KnowledgeLikeClick knowledgelikeclick) {
        parent = knowledgelikeclick;
    }

    @Override
    public void onCountChanged(int postId, int state) {
        // Each post whose post id equals postId gets the new state. KnowledgeResponseCallback
        // fills post id from the row's uid key, so several rows can match at once.
        for (final Iterator iterator = parent.adapter.fragment.dataList.iterator(); iterator.hasNext(); ) {
            final Post post = (Post) iterator.next();
            if (post.getPostId() == postId) {
                post.setIsFocus(state);
            }
        }

        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.fragment.listAdapter.notifyDataSetChanged();
        }
    }

    final KnowledgeLikeClick parent;
}
