/*
 * On tap, passes the post's cateId to IntentUtils.startDetailActivity; MineCollectListCallback
 * fills cateId with the post's own id.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class ItemShareClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final  Post item;

	ItemShareClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startDetailActivity(holder.activity, item.getCateId());
	}
}
