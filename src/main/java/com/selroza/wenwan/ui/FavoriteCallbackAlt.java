/*
 * Redraws the topic list once a praise action reports back, reaching the adapter through the
 * listener that created it and that listener's list adapter.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class FavoriteCallbackAlt implements ContentActions.ContentCallback {

    final FavoriteClickListenerAlt owner;

    FavoriteCallbackAlt(FavoriteClickListenerAlt owner) {
        this.owner = owner;
    }

    @Override
    public void onContent(Post content) {
        if (owner.owner.activity.adapter != null) {
            owner.owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
