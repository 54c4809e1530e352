/*
 * Refreshes MemberHomeActivity's adapter after a praise from GalleryZanListener. The Post argument
 * is never read, so the row is redrawn from whatever the list already holds.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemActionCallback implements ContentActions.ContentCallback {
    final GalleryZanListener listener;

    ItemActionCallback(GalleryZanListener galleryZanListener) {
        this.listener = galleryZanListener;
    }

    @Override
    public void onContent(Post post) {
        if (this.listener.adapter.activity.adapter != null) {
            this.listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
