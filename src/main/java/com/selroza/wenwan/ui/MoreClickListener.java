/*
 * Opens the member more-actions dialog for memberInfo's id, which must already be loaded.
 * OwnerRemoveCallback then finishes the activity or removes a post, depending on the result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.ui.utils.ContentDialogs;

class MoreClickListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;

    MoreClickListener(MemberHomeActivity.ArticleAdapter articleAdapter) {
        this.adapter = articleAdapter;
    }

    @Override
    public void onClick(View view) {
        ContentDialogs.showMemberMoreDialog(this.adapter.activity, this.adapter.activity.memberInfo.getId(), new OwnerRemoveCallback(this));
    }
}
