/*
 * Receives the category list for the publish screen's tag picker and replaces the progress bar
 * with either the tag grid or an empty message. A null list shows the empty message. Any non-null
 * list, even an empty one, shows the grid.
 */
package com.selroza.wenwan.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.ContentActions;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.ExpandGridView;

import java.util.List;

class PublishDataCallback implements ContentActions.CategoryCallback {
    final PublishActivity activity;
    private final ProgressBar progressBar;
    private final ExpandGridView gridView;
    private final TextView emptyView;

    PublishDataCallback(PublishActivity publishActivity, ProgressBar progressBar, ExpandGridView gridView, TextView emptyView) {
        activity = publishActivity;
        this.progressBar = progressBar;
        this.gridView = gridView;
        this.emptyView = emptyView;
    }

    @Override
    public void onCategories(List<CategoryItem> lists) {
        UiUtils.hideView(progressBar);
        // The list is stored on the activity even when it is null, which replaces any earlier
        // tags.
        activity.tags = lists;
        if (activity.tags == null) {
            UiUtils.hideView(gridView);
            UiUtils.hideView(progressBar);
            UiUtils.showView(emptyView);
        } else {
            UiUtils.hideView(emptyView);
            UiUtils.hideView(progressBar);
            UiUtils.showView(gridView);
            // Notifying the adapter makes the grid, now visible, redraw with the new tags.
            activity.tagAdapter.notifyDataSetChanged();
        }
    }
}
