/*
 * Content callback that redraws the hot list after a praise result for a post; the returned post
 * is not read, and a null adapter is skipped.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotCollectCallback implements ContentActions.ContentCallback {

    final HotCollectClickListener owner;

    HotCollectCallback(HotCollectClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContent(Post entity) {
        if (owner.owner.fragment.listAdapter != null) {
            owner.owner.fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
