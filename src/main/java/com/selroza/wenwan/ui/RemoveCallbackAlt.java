/*
 * Handles the result of the more-actions dialog opened by RemoveClickListenerAlt, which arrives
 * either as a post id or as the post itself.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

/**
 * Removes a deleted post from the shared topics list. It then redraws through the view holder.
 */
class RemoveCallbackAlt implements ContentActions.DeleteCallback {

    final RemoveClickListenerAlt owner;

    RemoveCallbackAlt(RemoveClickListenerAlt owner) {
        this.owner = owner;
    }

    @Override
    public void onIdResult(int postId) {
        // This path needs topics to be non-null; only onContentResult checks for null.
        Iterator<Post> tmp = owner.owner.activity.topics.iterator();
        while (tmp.hasNext()) {
            Post content = tmp.next();
            if (content.getPostId() == postId) {
                // Iterator removal keeps the loop valid and drops every post sharing that id.
                tmp.remove();
            }
        }
        if (owner.owner.activity.adapter != null) {
            // The redraw goes to the list adapter that owns the click listener, reached as
            // owner.owner.
            owner.owner.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post topic) {
        if (owner.owner.activity.topics != null) {
            // remove(Object) drops only the first element equal to topic under Post's equals.
            owner.owner.activity.topics.remove(topic);
        }
        if (owner.owner.activity.adapter != null) {
            owner.owner.notifyDataSetChanged();
        }
    }

}
