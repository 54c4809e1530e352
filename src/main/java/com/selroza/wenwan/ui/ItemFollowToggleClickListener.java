/*
 * On tap, sends the row author's id (postId) and current isFocus value to
 * ContentActions.UserRelationOps.setFollow, with an empty string and false;
 * ItemFollowToggleCallback updates the rows afterwards.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFollowToggleClickListener implements View.OnClickListener {
    /**
     * Package-visible so that ItemFollowToggleCallback can reach the activity's items and adapter.
     */
    final MineCollectActivity.CollectAdapter holder;
    private final Post item;

    ItemFollowToggleClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(holder.activity, item.getPostId(), "", item.getIsFocus(),
                new ItemFollowToggleCallback(ItemFollowToggleClickListener.this), false);
    }
}
