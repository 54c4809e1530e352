/*
 * On tap, passes the tapped comment's cid to IntentUtils.startDetailActivity, with the comment
 * adapter's activity as the starting context.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.ui.utils.IntentUtils;

class CommentShareClickListener implements View.OnClickListener {
	/**
	 * Package-visible, so it can be read directly from the adapter's activity.
	 */
	final MineCommentActivity.CommentAdapter holder;
	private final  Comment item;

	CommentShareClickListener(MineCommentActivity.CommentAdapter holder, Comment item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startDetailActivity(holder.activity, item.getCid());
	}
}
