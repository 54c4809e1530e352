/*
 * Click handler that sends a praise request for its post from the hot fragment's activity and
 * redraws the hot list through HotCollectTapCallback when the result arrives.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotCollectTapListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotCollectTapListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ((ContentActions.ContentOps) null).praise(owner.fragment.hostActivity,
                topic,
                new HotCollectTapCallback(this),
                true);
    }
}
