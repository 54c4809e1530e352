/*
 * Follow-result callback used by HotLikeTapListener that copies the returned count into the focus
 * flag of every hot-list post with the returned id, then redraws the list; posts with other ids
 * are left unchanged.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotLikeTapCallback implements ContentActions.FollowCallback {

    final HotLikeTapListener owner;

    HotLikeTapCallback(HotLikeTapListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCountChanged(int id, int count) {
        Iterator<Post> _ir = owner.owner.fragment.dataList.iterator();
        while (_ir.hasNext()) {
            Post _e = _ir.next();
            if (_e.getPostId() == id) {
                _e.setIsFocus(count);
            }
        }
        if (owner.owner.fragment.listAdapter != null) {
            owner.owner.fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
