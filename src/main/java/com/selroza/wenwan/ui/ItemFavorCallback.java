/*
 * After a praise operation reports its content, redraws the whole collect list; it does nothing
 * while the activity has no adapter.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFavorCallback implements ContentActions.ContentCallback {
	final ItemFavorClickListener listener;

	ItemFavorCallback(ItemFavorClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onContent(Post content) {
		if (listener.holder.activity.adapter != null) {
			listener.holder.activity.adapter.notifyDataSetChanged();
		}
	}
}
