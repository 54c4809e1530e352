/*
 * Closes MemberHomeActivity when the back control is tapped, reaching the activity through the
 * adapter that built this listener.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;

    BackClickListener(MemberHomeActivity.ArticleAdapter articleAdapter) {
        this.adapter = articleAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.finish();
    }
}
