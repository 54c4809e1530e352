/*
 * On tap, opens the content more-actions dialog for the row's post and passes an
 * ItemDeleteCallback built on this listener, so the dialog's result reaches the adapter and its
 * activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class ItemDeleteClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemDeleteClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.showContentMoreDialog(holder.activity, item, 
				new ItemDeleteCallback(ItemDeleteClickListener.this));
	}
}
