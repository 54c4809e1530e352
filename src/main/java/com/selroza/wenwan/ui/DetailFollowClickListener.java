/*
 * Click handler for the follow control on the detail screen. It asks ContentActions to change the
 * follow relation for the current post's id.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.ui.utils.ContentActions;

class DetailFollowClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;
  private final ImageView avatarView;
  private final TextView followTextView;

  DetailFollowClickListener(
          DetailActivity.DetailAdapter holder, ImageView avatarView, TextView followTextView
  ) {
      this.holder = holder;
      this.avatarView = avatarView;
      this.followTextView = followTextView;
  }

  @Override
  public void onClick(View v) {
      // Passes the post id, an empty string, the post's current isFocus value and a
      // DetailFollowResultCallback bound to the same two views, so the result updates the views
      // this listener was built with. The final flag is true here, while the contact list's
      // listener passes false.
      ContentActions.UserRelationOps
              .setFollow(holder.detailActivity, holder.detailActivity.post.getPostId(), "",
                              holder.detailActivity.post.getIsFocus(),
                              new DetailFollowResultCallback(this, avatarView,
                                      followTextView), true);
  }
}
