/*
 * Handles the result of the praise call made by KnowledgeFocusClick. Whatever post it receives, it
 * only redraws the knowledge list, and it skips that when the fragment has no adapter yet.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class KnowledgeFocusCallback implements ContentActions.ContentCallback {

    KnowledgeFocusCallback(KnowledgeFocusClick knowledgefocusclick) {
        parent = knowledgefocusclick;
    }

    @Override
    public void onContent(Post post) {
        if (parent.adapter.fragment.listAdapter != null) {
            parent.adapter.fragment.listAdapter.notifyDataSetChanged();
        }
    }

    final KnowledgeFocusClick parent;
}
