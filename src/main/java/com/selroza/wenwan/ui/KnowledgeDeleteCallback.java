/*
 * Receives the result of the more-actions dialog that KnowledgeDeleteClick opens. It removes the
 * affected post from the knowledge fragment's shared dataList and redraws the list if an adapter
 * exists. One path removes by post id, the other removes the Post object itself.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeDeleteCallback implements ContentActions.DeleteCallback {

    KnowledgeDeleteCallback(KnowledgeDeleteClick knowledgedeleteclick) {
        parent = knowledgedeleteclick;
    }

    @Override
    public void onIdResult(int postId) {
        // The iterator's remove is used so the list can shrink mid-loop without a
        // ConcurrentModificationException. Every post whose id matches is dropped.
        for (final Iterator iterator = parent.adapter.fragment.dataList.iterator(); iterator.hasNext(); ) {
            final Post post = (Post) iterator.next();
            if (post.getPostId() == postId) {
                iterator.remove();
            }
        }

        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post post) {
        // List.remove(Object) uses Post.equals and removes only the first equal entry.
        if (parent.adapter.fragment.dataList != null) {
            parent.adapter.fragment.dataList.remove(post);
        }
        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.notifyDataSetChanged();
        }
    }

    final KnowledgeDeleteClick parent;
}
