/*
 * Toggles the comment panel to reply to one comment.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.ui.utils.EmojiUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

/**
 * 回复评论
 */
class ReplyClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;
  private final Comment comment;

  ReplyClickListener(DetailActivity.DetailAdapter holder, Comment comment) {
      this.holder = holder;
      this.comment = comment;
  }

  @Override
  public void onClick(View v) {
      // The edit field is cleared on every tap, and replyHint is reset to "@" plus the nickname
      // before branching.
      holder.detailActivity.commentEdit.setText("");
      holder.detailActivity.replyHint = "@" + comment.getNickname();
      // A tap while the panel is open only hides it. Otherwise the hint becomes "回复" + "@nickname"
      // + ":", so nickname "x" gives "回复@x:". The panel is then shown and emojis are prepared.
      if (holder.detailActivity.commentPanel.getVisibility() == View.VISIBLE) {
          UiUtils.hideView(holder.detailActivity.commentPanel);
      } else {
          holder.detailActivity.replyHint = "回复" + holder.detailActivity.replyHint + ":";
          holder.detailActivity.commentEdit.setHint(holder.detailActivity.replyHint);
          UiUtils.showView(holder.detailActivity.commentPanel);
          EmojiUtils.prepareEmojis(holder.detailActivity.getApplicationContext());
      }
  }
}
