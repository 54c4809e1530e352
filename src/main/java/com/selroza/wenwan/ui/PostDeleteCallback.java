/*
 * Delete callback for the posts list that removes the deleted post from MinePostsActivity.postList
 * and redraws. When only an id comes back, each post whose postId equals it is removed through the
 * iterator, which avoids a ConcurrentModificationException; when the Post itself comes back, that
 * object is removed from the list.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class PostDeleteCallback implements ContentActions.DeleteCallback {
    final PostDeleteClickListener clickListener;

    PostDeleteCallback(PostDeleteClickListener clickListener) {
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
