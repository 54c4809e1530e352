/*
 * Applies a follow-state result to the detail screen. The state reported by ContentActions is
 * stored on the post and then drawn into the avatar icon and the follow label.
 */
package com.selroza.wenwan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ContentActions;

class DetailFollowResultCallback implements ContentActions.FollowCallback {
  final DetailFollowClickListener parent;
  private final ImageView avatarView;
  private final TextView followTextView;

  DetailFollowResultCallback(DetailFollowClickListener parent, ImageView avatarView,
                             TextView followTextView) {
      this.parent = parent;
      this.avatarView = avatarView;
      this.followTextView = followTextView;
  }

  @Override
  public void onCountChanged(int id, int newState) {
      // The post's flag is written first and then read back, so the views match the stored state.
      // Example: newState 1 shows ic_followed with the followed text in color_AAAAAA. 0 or any
      // other value shows ic_fans_add with the add-follow text in color_9dcc64.
      parent.holder.detailActivity.post.setIsFocus(newState);
      if (parent.holder.detailActivity.post.getIsFocus() == 1) {
          avatarView.setImageResource(R.drawable.ic_followed);
          followTextView.setText(R.string.followed);
          followTextView.setTextColor(parent.holder.detailActivity.getResources().getColor(R.color.color_AAAAAA));

      } else {
          avatarView.setImageResource(R.drawable.ic_fans_add);
          followTextView.setText(R.string.add_follow);
          followTextView.setTextColor(parent.holder.detailActivity.getResources().getColor(R.color.color_9dcc64));
      }
  }
}
