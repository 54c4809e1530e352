/*
 * Dismiss hook given to the loading dialog after a successful post deletion. When the dialog
 * closes, it passes the deleted Post to the caller's DeleteCallback through onContentResult, or
 * does nothing if no callback was supplied.
 */
package com.selroza.wenwan.ui.utils;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.widget.dialog.TipDialog;

class DeleteArticleConfirm implements TipDialog.DismissCallback {


    private final ContentActions.DeleteCallback callback;
    private final Post article;
    final DeleteArticleCallback parent;

    DeleteArticleConfirm(DeleteArticleCallback parent, ContentActions.DeleteCallback callback, Post article) {
        this.parent = parent;
        this.callback = callback;
        this.article = article;
    }


    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onContentResult(article);
        }
    }
}
