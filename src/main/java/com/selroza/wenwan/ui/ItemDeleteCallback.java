/*
 * Applies results from the more-actions dialog to the collect list. It removes posts either by id
 * or by object and then redraws the adapter.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemDeleteCallback implements ContentActions.DeleteCallback {
    /**
     * Gives access to the adapter, and through it to the activity's items list and adapter.
     */
    final ItemDeleteClickListener listener;

    ItemDeleteCallback(ItemDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdResult(int id) {
        // Posts are removed through the iterator because removing inside a for-each would throw
        // ConcurrentModificationException; every post whose postId matches is removed, and in this
        // list postId is the author's uid.
        Iterator it = listener.holder.activity.items.iterator();
        while (it.hasNext()) {
            Post post = (Post) it.next();
            if (post.getPostId() == id) {
                it.remove();
            }
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post i) {
        if (listener.holder.activity.items != null) {
            // remove(Object) drops the first element equal to i, so a post that is not in the list
            // leaves it unchanged.
            listener.holder.activity.items.remove(i);
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.notifyDataSetChanged();
        }
    }
}
