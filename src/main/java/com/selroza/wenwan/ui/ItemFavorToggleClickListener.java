/*
 * On tap, sends the row's post to the praise operation of ContentActions.ContentOps, together with
 * false and an ItemFavorToggleCallback that refreshes the list afterwards.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFavorToggleClickListener implements View.OnClickListener {
	/**
	 * Read by ItemFavorToggleCallback to find the activity whose adapter it refreshes.
	 */
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemFavorToggleClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentActions.ContentOps favor = null;
		favor.praise(holder.activity, item, new ItemFavorToggleCallback(
				ItemFavorToggleClickListener.this), false);
	}
}
