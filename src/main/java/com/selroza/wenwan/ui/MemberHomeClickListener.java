/*
 * Starts MemberHomeActivity for a comment's author, identified only by the "nickname" extra. It
 * does the same as MemberAvatarClickListener and holds the comment captured for its row.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Comment;

/**
 * 他人/自己 主页
 */
class MemberHomeClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;
  private final Comment comment;

  MemberHomeClickListener(DetailActivity.DetailAdapter holder, Comment comment) {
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
