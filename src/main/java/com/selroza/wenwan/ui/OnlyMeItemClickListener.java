package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

/**
 * Tapping a row opens the detail screen keyed by the post's id.
 */
class OnlyMeItemClickListener implements View.OnClickListener {
    final OnlyMeActivity.FeedAdapter adapter;
    private final Post post;

    OnlyMeItemClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startDetailActivity(adapter.activity, post.getId());
    }
}
