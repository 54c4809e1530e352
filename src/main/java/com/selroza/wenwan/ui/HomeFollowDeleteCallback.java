/*
 * Updates the follow list after a post is removed through the content dialog, either by id or by
 * the Post object, then refreshes the adapter if the fragment holds one.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class HomeFollowDeleteCallback implements ContentActions.DeleteCallback {

    final HomeFollowDeleteClickListener listener;

    HomeFollowDeleteCallback(HomeFollowDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdResult(int postId) {
        // Removes every post whose postId matches, so several posts sharing that id all go at
        // once.
        Iterator<Post> iterator = listener.adapter.fragment.postList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPostId() == postId) {
                iterator.remove();
            }
        }
        if (listener.adapter.fragment.followAdapter != null) {
            listener.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post post) {
        if (listener.adapter.fragment.postList != null) {
            // List.remove(Object) drops only the first element equal to post.
            listener.adapter.fragment.postList.remove(post);
        }
        if (listener.adapter.fragment.followAdapter != null) {
            listener.adapter.notifyDataSetChanged();
        }
    }

}
