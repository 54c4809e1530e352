/*
 * Delete callback for the posts list that drops the deleted post from MinePostsActivity.postList
 * and redraws. For an id result it walks the list with an iterator and removes each post whose
 * postId equals the id, which avoids a ConcurrentModificationException; for a Post result it
 * removes that object from the list.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class PostDeleteConfirmCallback implements ContentActions.DeleteCallback {

    final PostDeleteConfirmListener clickListener;

    PostDeleteConfirmCallback(PostDeleteConfirmListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onIdResult(int objectId) {
        for (Iterator<Post> it = clickListener.adapter.activity.postList.iterator(); it.hasNext(); ) {
            Post s = it.next();
            if (s.getPostId() == objectId) {
                it.remove();
            }
        }
        if (clickListener.adapter.activity.postsAdapter != null) {
            clickListener.adapter.activity.postsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post post) {
        if (clickListener.adapter.activity.postList != null) {
            clickListener.adapter.activity.postList.remove(post);
        }
        if (clickListener.adapter.activity.postsAdapter != null) {
            clickListener.adapter.notifyDataSetChanged();
        }
    }
}
