/*
 * Click handler that opens the member home screen from the hot fragment's activity, passing the
 * post's post id and nickname.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class HotReplyClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotReplyClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startMemberHomeActivity(owner.fragment.hostActivity, topic.getPostId(), topic.getNickname());
    }
}
