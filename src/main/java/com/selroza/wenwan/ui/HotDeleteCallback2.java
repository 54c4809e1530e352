/*
 * Receives the result of the more-actions dialog that HotDeleteClick opens. It removes the
 * affected post from the hot fragment's shared dataList and then redraws the list. One path
 * removes by post id, the other removes the Post object itself.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotDeleteCallback2 implements ContentActions.DeleteCallback {

    HotDeleteCallback2(HotDeleteClick hotdeleteclick) {
        parent = hotdeleteclick;
    }

    @Override
    public void onIdResult(int postId) {
        // Removal goes through the iterator, because removing from the list while looping over it
        // would throw ConcurrentModificationException. Every entry whose id matches is removed,
        // not only the first.
        for (final Iterator iterator = parent.adapter.fragment.dataList.iterator(); iterator.hasNext(); ) {
            Post post = (Post) iterator.next();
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
        if (parent.adapter.fragment.dataList != null) {
            // List.remove(Object) compares with Post.equals and drops only the first match.
            parent.adapter.fragment.dataList.remove(post);
        }
        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.notifyDataSetChanged();
        }
    }

    final HotDeleteClick parent;
}
