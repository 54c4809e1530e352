/*
 * Finishes MemberHomeActivity when the user taps the error view that MemberInfoCallback shows with
 * the server's msg text.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class ErrorMessageFinisher implements LoadableContainer.OnLoadableClickListener {
    final MemberInfoCallback callback;

    ErrorMessageFinisher(MemberInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        this.callback.activity.finish();
    }
}
