/*
 * Starts the member home screen for the current post's id and nickname, read from the activity
 * when the tap happens. It behaves like ProfileActionClickListener.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.ui.utils.IntentUtils;

class SecondaryActionClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;

  SecondaryActionClickListener(DetailActivity.DetailAdapter holder) {
      this.holder = holder;
  }

  @Override
  public void onClick(View v) {
      IntentUtils.startMemberHomeActivity(holder.detailActivity, holder.detailActivity.post.getPostId(),
              holder.detailActivity.post.getNickname());
  }
}
