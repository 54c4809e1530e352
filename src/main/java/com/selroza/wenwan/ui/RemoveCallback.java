/*
 * Takes the result of the post's more-actions dialog and drops the affected post from the
 * activity's topics list, by post id or by the post object, then redraws.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class RemoveCallback implements ContentActions.DeleteCallback {

    final RemoveClickListener owner;

    RemoveCallback(RemoveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onIdResult(int postId) {
        Iterator<Post> tmp = owner.owner.activity.topics.iterator();
        while (tmp.hasNext()) {
            Post content = tmp.next();
            if (content.getPostId() == postId) {
                // Removing through the iterator keeps the loop valid and drops every post with a
                // matching id, not just the first.
                tmp.remove();
            }
        }
        if (owner.owner.activity.adapter != null) {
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
