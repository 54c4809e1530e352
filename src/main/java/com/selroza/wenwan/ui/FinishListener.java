/*
 * Delete callback that closes the detail screen on either result, whatever id or post it receives.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class FinishListener implements ContentActions.DeleteCallback {
    final DetailActivity detailActivity;

    FinishListener(DetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onIdResult(int id) {
        detailActivity.finish();
    }

    @Override
    public void onContentResult(Post p) {
        detailActivity.finish();
    }
}
