/*
 * On a long press on a chat message, shows an action sheet anchored at the pressed view with a
 * single delete entry, whose click goes to a DeleteClickListener.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.widget.dialog.ActionSheetDialog2;

class ContentLongClickListener implements View.OnLongClickListener {

	ContentLongClickListener(MessagePageActivity.MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		ActionSheetDialog2 sheetDialog = new ActionSheetDialog2(this.adapter.activity.context);
		TextView deleteItem = new TextView(this.adapter.activity.context);
		deleteItem.setTextAppearance(this.adapter.activity.context, R.style.SelectTipItem);
		deleteItem.setText(R.string.delete);
		deleteItem.setPadding(10, 0, 10, 0);
		sheetDialog.addItem(deleteItem);
		sheetDialog.showAtAnchor(v);
		sheetDialog.show();

		// The delete listener is set after show(), which still comes before any tap on the item.
		deleteItem.setOnClickListener(new DeleteClickListener(this));

		// Returning false reports the long press to the view as not consumed.
		return false;
	}

	final MessagePageActivity.MessageListAdapter	adapter;
}
