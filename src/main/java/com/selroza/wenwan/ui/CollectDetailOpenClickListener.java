package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens DetailActivity tagged "comment" without any post id.
 */
class CollectDetailOpenClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;

	CollectDetailOpenClickListener(MineCollectActivity.CollectAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.activity.getApplicationContext(), DetailActivity.class);
		intent.putExtra("tag", "comment");
		holder.activity.startActivity(intent);
	}
}
