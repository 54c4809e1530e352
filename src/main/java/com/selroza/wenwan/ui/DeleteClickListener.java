/*
 * Keeps a reference to the long-click listener that created it; clicks on the delete item take no
 * action here.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(ContentLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public void onClick(View v) {
	}

	final ContentLongClickListener	longClickListener;
}
