/*
 * Toggles following of the member shown on MemberHomeActivity by passing memberInfo's id and
 * current isFocus to setFollow. FollowResultCallback2 then restyles the given button.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.ui.utils.ContentActions;

class FollowClickListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final TextView button;

    FollowClickListener(MemberHomeActivity.ArticleAdapter articleAdapter, TextView textView) {
        this.adapter = articleAdapter;
        this.button = textView;
    }

    @Override
    public void onClick(View view) {
        // memberInfo must already have been set by MemberInfoCallback, because it is read here
        // without a check.
        ContentActions.UserRelationOps.setFollow(this.adapter.activity, this.adapter.activity.memberInfo.getId(), "", this.adapter.activity.memberInfo.getIsFocus(), new FollowResultCallback2(this, this.button), false);
    }
}
