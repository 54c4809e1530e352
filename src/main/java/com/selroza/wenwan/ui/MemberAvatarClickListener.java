/*
 * Opens MemberHomeActivity for a comment's author when their avatar is tapped, passing only the
 * nickname as the "nickname" extra. The comment is fixed when the listener is built, so each row
 * needs its own instance.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Comment;

class MemberAvatarClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;
  private final Comment comment;

  MemberAvatarClickListener(DetailActivity.DetailAdapter holder, Comment comment) {
      this.holder = holder;
      this.comment = comment;
  }

  @Override
  public void onClick(View v) {
      Intent intent = new Intent(holder.detailActivity, MemberHomeActivity.class);
      intent.putExtra("nickname", comment.getNickname());
      holder.detailActivity.startActivity(intent);
  }
}
