/*
 * Follow callback for the likes list that copies the reported follow state into the row's Friend
 * and redraws the adapter; the objectId argument is not read.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class LikeFavCallback implements ContentActions.FollowCallback {
    final LikeFavClickListener clickListener;

    private final Friend friend;

    LikeFavCallback(LikeFavClickListener clickListener, Friend friend) {
        this.clickListener = clickListener;
        this.friend = friend;
    }

    @Override
    public void onCountChanged(int objectId, int isFollow) {
        friend.setFocus(isFollow);
        clickListener.adapter.notifyDataSetChanged();
    }
}
