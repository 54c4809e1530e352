/*
 * Finishes MemberHomeActivity when the user taps the error view that MemberInfoCallback shows for
 * an empty msg.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class UserNotFoundFinisher implements LoadableContainer.OnLoadableClickListener {
    final MemberInfoCallback callback;

    UserNotFoundFinisher(MemberInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        this.callback.activity.finish();
    }
}
