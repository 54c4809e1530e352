/*
 * Flips the comment sort order of the detail screen and reloads the first page in the new order.
 * It acts only when the post already has at least one comment.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.util.Collections;

/**
 * 切换评论正反序
 */
class OrderToggleClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;
  private final ImageView avatarView;
  private final TextView orderTextView;

  OrderToggleClickListener(DetailActivity.DetailAdapter holder, ImageView avatarView,
                           TextView orderTextView) {
      this.holder = holder;
      this.avatarView = avatarView;
      this.orderTextView = orderTextView;
  }

  @Override
  public void onClick(View v) {
      if (null != holder.detailActivity.post && null != holder.detailActivity.post.getCommentList()
              && holder.detailActivity.post.getCommentList().size() > 0) {
          // The post's list is reversed in place at once, before the server reload arrives.
          Collections.reverse(holder.detailActivity.post.getCommentList());
          // commentOrder alternates between "desc" and "asc". The icon and the label follow the
          // new value, and loadComments is called with it.
          if (holder.detailActivity.commentOrder == "desc") {
              avatarView.setBackgroundResource(R.drawable.ic_reverse_order);
              orderTextView.setText(R.string.reverse_order);
              holder.detailActivity.commentOrder = "asc";
          } else {
              avatarView.setBackgroundResource(R.drawable.ic_positive_sequence);
              orderTextView.setText(R.string.positive_order);
              holder.detailActivity.commentOrder = "desc";
          }
          // Resetting to page 1 in replace mode and setting scrollTarget makes DetailHandler, on
          // code 3, show the reloaded first page and scroll to the comments.
          holder.detailActivity.commentPage = 1;
          holder.detailActivity.isLoadMore = false;
          holder.detailActivity.scrollTarget = "comment";
          // The dialog is created only once, spinner only and not auto-dismissing. DetailHandler
          // dismisses it when the comment page arrives.
          if (null == holder.detailActivity.loadingDialog) {
              holder.detailActivity.loadingDialog = new LoadingDialog(holder.detailActivity);
              holder.detailActivity.loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
              holder.detailActivity.loadingDialog.setShowText(false);
              holder.detailActivity.loadingDialog.setAutoDismiss(false);
          }
          holder.detailActivity.loadingDialog.dismiss();
          holder.detailActivity.loadComments(holder.detailActivity.commentOrder);
      }
  }
}
