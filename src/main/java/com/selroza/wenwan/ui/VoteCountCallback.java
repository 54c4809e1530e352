/*
 * Applies a follow result to the activity's topics: every post whose post id equals itemId gets
 * the new isFocus, then the list redraws if its adapter exists.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class VoteCountCallback implements ContentActions.FollowCallback {

    final VoteClickListener owner;

    VoteCountCallback(VoteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCountChanged(int itemId, int isFocus) {
        for (Post content : owner.owner.activity.topics) {
            if (content.getPostId() == itemId) {
                content.setIsFocus(isFocus);
            }
        }
        if (owner.owner.activity.adapter != null) {
            owner.owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
