/*
 * Opens the member home screen with the current post's id and nickname. Both are read at click
 * time, so the most recently loaded post is used.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.ui.utils.IntentUtils;

class ProfileActionClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;

  ProfileActionClickListener(DetailActivity.DetailAdapter holder) {
      this.holder = holder;
  }

  @Override
  public void onClick(View v) {
      IntentUtils.startMemberHomeActivity(holder.detailActivity, holder.detailActivity.post.getPostId(),
              holder.detailActivity.post.getNickname());
  }
}
