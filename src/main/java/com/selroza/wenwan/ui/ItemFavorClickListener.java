/*
 * On tap, hands the adapter's activity, the row's post, an ItemFavorCallback that redraws the
 * list, and false to the praise operation of ContentActions.ContentOps.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFavorClickListener implements View.OnClickListener {
	/**
	 * Package-visible so that ItemFavorCallback can reach the activity's adapter through it.
	 */
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemFavorClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentActions.ContentOps favor = null;
		favor.praise(holder.activity, item, new ItemFavorCallback(ItemFavorClickListener.this), false);
	}
}
