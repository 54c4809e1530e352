/*
 * Updates one contact row after a follow change by flipping the row's Friend locally and redrawing
 * its icon and label.
 */
package com.selroza.wenwan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowResultCallback implements ContentActions.FollowCallback {
    final FollowClickListener2 clickListener;
    private final Friend user;
    private final   ImageView avatarView;
    private final TextView followTextView;

    FollowResultCallback(FollowClickListener2 clickListener, Friend user,
                         ImageView avatarView, TextView followTextView) {
        this.clickListener = clickListener;
        this.user = user;
        this.avatarView = avatarView;
        this.followTextView = followTextView;
    }

    @Override
    public void onCountChanged(int id, int newState) {

            // The id and newState arguments are not read, and the new state comes from the user's
            // current flag. Example: focus 0 becomes 1 and shows ic_followed with the followed
            // text. Focus 1, or any nonzero value, becomes 0 and shows ic_fans_add with the
            // add-follow text. A second call for the same change flips the row back.
            if(user.getFocus() == 0){
                user.setFocus(1);

                avatarView.setImageResource(R.drawable.ic_followed);
                followTextView.setText(R.string.followed);
                followTextView.setTextColor(clickListener.viewHolder.contactActivity.getResources().getColor(R.color.color_AAAAAA));

            }else{
                user.setFocus(0);

                avatarView.setImageResource(R.drawable.ic_fans_add);
                followTextView.setText(R.string.add_follow);
                followTextView.setTextColor(clickListener.viewHolder.contactActivity.getResources().getColor(R.color.color_9dcc64));
            }
    }
}
