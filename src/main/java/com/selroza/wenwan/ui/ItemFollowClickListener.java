/*
 * On tap, asks ContentActions to change the follow relation for the row's author. It sends postId
 * (the author's uid in this list), an empty string, the current isFocus value and false, and
 * FollowStateCallback applies the result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFollowClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemFollowClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentActions.UserRelationOps.setFollow(holder.activity, item.getPostId(), "", item.getIsFocus(),
				new FollowStateCallback(ItemFollowClickListener.this), false);
	}
}
