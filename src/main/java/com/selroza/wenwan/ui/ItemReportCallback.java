/*
 * Writes a follow result from GalleryFollowListener back into MemberHomeActivity's article list,
 * then redraws the list.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class ItemReportCallback implements ContentActions.FollowCallback {
    final GalleryFollowListener listener;

    ItemReportCallback(GalleryFollowListener galleryFollowListener) {
        this.listener = galleryFollowListener;
    }

    @Override
    public void onCountChanged(int id, int isFocus) {
        // articles must be non-null, since it is iterated without a check. The loop never breaks,
        // so every matching post changes; for example, three posts with postId 7 all take the new
        // isFocus when id is 7.
        Iterator<Post> it = this.listener.adapter.activity.articles.iterator();
        while (it.hasNext()) {
            Post post = it.next();
            if (post.getPostId() == id) {
                post.setIsFocus(isFocus);
            }
        }
        if (this.listener.adapter.activity.adapter != null) {
            this.listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
