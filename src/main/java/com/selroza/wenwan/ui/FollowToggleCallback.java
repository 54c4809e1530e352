/*
 * Follow-result callback for one recommended-user row: it keeps the user's focus flag and that
 * row's icon and label in step, holding direct references to the views that were bound when the
 * click listener was built.
 */
package com.selroza.wenwan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowToggleCallback implements ContentActions.FollowCallback {

    final FollowToggleClickListener owner;
    private final Friend user;
    private final ImageView icon;
    private final TextView label;

    FollowToggleCallback(FollowToggleClickListener owner,
                         Friend user,
                         ImageView icon,
                         TextView label) {
        this.owner = owner;
        this.user = user;
        this.icon = icon;
        this.label = label;
    }

    /**
     * The id and count passed in are ignored; the new state comes from the focus flag alone, so
     * focus 0 becomes 1 with the followed look, and any other value becomes 0 with the add-follow
     * look.
     */
    @Override
    public void onCountChanged(int id, int count) {
        // Flip the follow state and update the button to match
        if (user.getFocus() == 0) {
            user.setFocus(1);
            icon.setImageResource(R.drawable.ic_followed);
            label.setText(R.string.followed);
            label.setTextColor(owner.holder.fragment.getResources().getColor(R.color.color_AAAAAA));
        } else {
            user.setFocus(0);
            icon.setImageResource(R.drawable.ic_fans_add);
            label.setText(R.string.add_follow);
            label.setTextColor(owner.holder.fragment.getResources().getColor(R.color.color_9dcc64));
        }
    }
}
