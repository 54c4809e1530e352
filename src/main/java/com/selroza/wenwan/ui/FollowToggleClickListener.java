/*
 * Click handler for a recommended user that sends a follow request for the user's uid with the
 * current focus flag, leaving FollowToggleCallback to flip the flag and restyle the row's icon and
 * label once the result returns.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowToggleClickListener implements View.OnClickListener {

    private final Friend user;
    final HomeFollowFragment.RecommendAdapter holder;
    private final ImageView icon;
    private final TextView label;

    FollowToggleClickListener(HomeFollowFragment.RecommendAdapter holder,
                              Friend user,
                              ImageView icon,
                              TextView label) {
        this.holder = holder;
        this.user = user;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        ContentActions.FollowCallback _callback = new FollowToggleCallback(
                FollowToggleClickListener.this,
                user,
                icon,
                label);
        // The flag is read at click time and not changed here, so the row keeps its old look until
        // the callback runs.
        ContentActions.UserRelationOps.setFollow(
                holder.fragment.activity,
                user.getUid(),
                "",
                user.getFocus(),
                _callback,
                false);
    }
}
