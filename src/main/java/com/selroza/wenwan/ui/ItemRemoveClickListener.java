/*
 * On tap, opens the share dialog from ContentDialogs for the row's post, using the adapter's
 * activity as host.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class ItemRemoveClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemRemoveClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ContentDialogs.showShareDialog(holder.activity, item);
	}
}
