package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.IntentUtils;

/**
 * Opens the topic list for one category, using its topic id and name with the "cate" type.
 */
class SortMoreItemClickListener implements View.OnClickListener {
    final SortMoreActivity.SortMoreAdapter adapter;
    private final CategoryItem item;

    SortMoreItemClickListener(SortMoreActivity.SortMoreAdapter adapter, CategoryItem item){
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        // The topic id comes from "topic_id", which only SortMoreDataCallback fills in.
        IntentUtils.startTopicListActivity(adapter.activity, Integer.parseInt(this.item.getTopicId()), this.item.getName(), "cate");
    }
}
