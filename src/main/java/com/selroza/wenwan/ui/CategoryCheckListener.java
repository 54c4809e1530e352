/*
 * Toggles one category in YindaoActivity's selection when its row is tapped. The visibility of the
 * row's check icon serves as the selected flag, and selectedItems and the followCount label are
 * updated in step with it.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.UiUtils;

class CategoryCheckListener implements View.OnClickListener {
	final YindaoActivity.CategoryAdapter adapter;
	private final YindaoActivity.CategoryViewHolder holder;
	private final CategoryItem category;

	CategoryCheckListener(YindaoActivity.CategoryAdapter adapter, YindaoActivity.CategoryViewHolder holder,
			CategoryItem category) {
		this.adapter = adapter;
		this.holder = holder;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// The icon's visibility is the only per-row record of selection, so each hide or show must
		// stay paired with the matching remove or add.
		if (holder.selectIcon.getVisibility() == View.VISIBLE) {
			UiUtils.hideView(holder.selectIcon);
			adapter.activity.selectedItems.remove(category);

			// An empty selection blanks the label instead of showing "0".
			if (adapter.activity.selectedItems.size() == 0) {
				adapter.activity.followCount.setText("");
			} else {
				adapter.activity.followCount.setText(String
						.valueOf(adapter.activity.selectedItems.size()));
			}
		} else {
			UiUtils.showView(holder.selectIcon);
			adapter.activity.selectedItems.add(category);
			adapter.activity.followCount.setText(String
					.valueOf(adapter.activity.selectedItems.size()));
		}
	}
}
