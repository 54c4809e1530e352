/*
 * On tap, opens the content more-actions dialog for the row's post, with an ItemUnfavorCallback
 * that prunes the list when the dialog reports back.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class ItemUnfavorClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
    private final  Post item;

    ItemUnfavorClickListener(MineCollectActivity.CollectAdapter holder, Post item) {
		this.holder = holder;
        this.item = item;
	}

	@Override
	public void onClick(View v) {		
		ContentDialogs.showContentMoreDialog(holder.activity, item, 
				new ItemUnfavorCallback(ItemUnfavorClickListener.this));
	}	
}
