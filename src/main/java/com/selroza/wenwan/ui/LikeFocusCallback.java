/*
 * Follow callback for the likes list that stores the reported follow state on the row's Friend and
 * redraws the adapter; the objectId argument is not read.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class LikeFocusCallback implements ContentActions.FollowCallback {
    private final Friend friend;

    final LikeFocusClickListener clickListener;

    LikeFocusCallback(LikeFocusClickListener clickListener, Friend friend) {
        this.clickListener = clickListener;
        this.friend = friend;
    }

    @Override
    public void onCountChanged(int objectId, int isFollow) {
        friend.setFocus(isFollow);
        clickListener.adapter.notifyDataSetChanged();
    }
}
