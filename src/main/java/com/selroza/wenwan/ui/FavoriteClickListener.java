/*
 * Sends a praise for the tapped post through ContentActions.ContentOps.praise, with a
 * FavoriteCallback that redraws the list when the result comes back.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

// 定义点赞的点击处理事件
class FavoriteClickListener implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    FavoriteClickListener(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // A new callback is built on each tap and holds this listener, which is its only path to
        // the adapter.
        ContentActions.ContentOps.praise(owner.activity, topic, new FavoriteCallback(this), true);
    }

}
