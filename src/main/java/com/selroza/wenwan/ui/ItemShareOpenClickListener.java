/*
 * Opens the detail screen for the row. It passes cateId, which holds the post's id as
 * MineCollectListCallback fills it, with the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class ItemShareOpenClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemShareOpenClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startDetailActivity(holder.activity, item.getCateId());
	}
}
