/*
 * Opens the member home screen of the tapped recommended user, passing the user's uid and nickname
 * through IntentUtils.startMemberHomeActivity from the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.IntentUtils;

class RecommendItemClickListener implements View.OnClickListener {
    final RecommendFollowsActivity.RecommendAdapter adapter;
    private final Friend user;

    RecommendItemClickListener(RecommendFollowsActivity.RecommendAdapter adapter, Friend user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startMemberHomeActivity(adapter.activity, user.getUid(), user.getNickname());
    }
}
