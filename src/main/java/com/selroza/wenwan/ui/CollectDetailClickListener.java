package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens DetailActivity tagged "comment"; no post id is passed.
 */
class CollectDetailClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;

	CollectDetailClickListener(MineCollectActivity.CollectAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Uses the application context, so startActivity is still called on the activity itself.
		Intent intent = new Intent(holder.activity.getApplicationContext(), DetailActivity.class);
		intent.putExtra("tag", "comment");
		holder.activity.startActivity(intent);
	}
}
