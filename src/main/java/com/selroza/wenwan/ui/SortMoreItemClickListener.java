package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.IntentUtils;

/**
 * Opens the post list of one category, with its id and name and the "cate" type (as the square's category cells do).
 */
class SortMoreItemClickListener implements View.OnClickListener {
    final SortMoreActivity.SortMoreAdapter adapter;
    private final CategoryItem item;

    SortMoreItemClickListener(SortMoreActivity.SortMoreAdapter adapter, CategoryItem item){
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        IntentUtils.startTopicListActivity(adapter.activity, this.item.getId(), this.item.getName(), "cate");
    }
}
