/*
 * Receives the result of a follow change, writes the new follow state into the collected posts,
 * and then redraws the list.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowStateCallback implements ContentActions.FollowCallback {
    final ItemFollowClickListener listener;

    FollowStateCallback(ItemFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCountChanged(int id, int state) {
        // In this list postId holds the author's uid, so every post by that author takes the new
        // state, not only the one tapped.
        for (Post post : listener.holder.activity.items) {
            if (post.getPostId() == id)
                post.setIsFocus(state);
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.activity.adapter.notifyDataSetChanged();
        }
    }
}
