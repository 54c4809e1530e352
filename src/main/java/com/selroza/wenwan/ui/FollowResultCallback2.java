/*
 * Applies a follow result to MemberHomeActivity by storing the new isFocus in memberInfo and
 * restyling the follow button to match.
 */
package com.selroza.wenwan.ui;

import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowResultCallback2 implements ContentActions.FollowCallback {
    final FollowClickListener listener;
    private final TextView button;

    FollowResultCallback2(FollowClickListener followClickListener, TextView textView) {
        this.listener = followClickListener;
        this.button = textView;
    }

    @Override
    public void onCountChanged(int id, int isFocus) {
        // memberInfo is updated first, so the next FollowClickListener tap sends the new state.
        this.listener.adapter.activity.memberInfo.setIsFocus(isFocus);
        // Only 1 counts as followed. Any other value falls to the add-follow style below; for
        // example, isFocus 0 gives ic_mine_addfocus, the add_follow text and color_9dcc64.
        if (isFocus == 1) {
            this.button.setBackgroundResource(R.drawable.ic_mine_focused);
            this.button.setText(R.string.focus_added);
            this.button.setTextColor(this.listener.adapter.activity.getResources().getColor(R.color.color_AAAAAA));
            return;
        }
        this.button.setBackgroundResource(R.drawable.ic_mine_addfocus);
        this.button.setText(R.string.add_follow);
        this.button.setTextColor(this.listener.adapter.activity.getResources().getColor(R.color.color_9dcc64));
    }
}
