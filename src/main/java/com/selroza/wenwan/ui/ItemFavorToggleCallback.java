/*
 * Callback for the praise operation that redraws the collect list once content comes back, and
 * does nothing while no adapter is set.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFavorToggleCallback implements ContentActions.ContentCallback {
	final ItemFavorToggleClickListener listener;

	ItemFavorToggleCallback(ItemFavorToggleClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onContent(Post content) {
		if (listener.holder.activity.adapter != null) {
			listener.holder.activity.adapter.notifyDataSetChanged();
		}
	}
}
