/*
 * Handles the reply to deleting one of the user's posts and drives the shared
 * ContentActions.loadingDialog to its final state. On a non-empty JSON reply with status
 * "success", the signed-in user's post count drops by one and is saved, and the post is removed
 * from the home hot cache. DeleteArticleConfirm is then attached, so the caller learns of the
 * deletion only after the success dialog is dismissed. Any other outcome shows the alert icon with
 * the server's "msg" or a generic failure string, and closes the dialog without telling the
 * caller.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Post;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteArticleCallback extends RequestCallBack<String> {

    private final Post article;
    private final Activity activity;
    private final ContentActions.DeleteCallback callback;

    DeleteArticleCallback(Activity activity, Post article, ContentActions.DeleteCallback callback) {
        this.activity = activity;
        this.article = article;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {

                    if (ContentActions.app.getCurrentUser() != null) {
                        // The count is lowered by one locally, with no fresh read from the server,
                        // and then saved through the user DAO.
                        ContentActions.app.getCurrentUser().setStatusSend(ContentActions.app.getCurrentUser().getStatusSend() - 1);
                        ContentActions.app.getUserDao().save(ContentActions.app.getCurrentUser());
                        AppState.needRefresh= true;
                        AppState.featureTwo= true;
                    }

                    // This runs even without a signed-in user, so the cache is cleaned either way.
                    PrefsCache.HomeHotCache.removeById(activity, article);

                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_success_white);
                    ContentActions.loadingDialog.getMessageView().setText(R.string.delete_article_success);
                    // The caller's onContentResult is deferred to dialog dismissal through
                    // DeleteArticleConfirm and is not invoked here.
                    ContentActions.loadingDialog.dismissAfterDelay(new DeleteArticleConfirm(this, callback, article));
                } else {
                    // A blank "msg" falls back to delete_article_fail. A missing "msg" throws and
                    // reaches the catch, which shows the same generic text.
                    String msg = resInfo.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        ContentActions.loadingDialog.getMessageView().setText(R.string.delete_article_fail);
                    }else{
                        ContentActions.loadingDialog.getMessageView().setText(msg);
                    }
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                    ContentActions.loadingDialog.dismissDelayed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ContentActions.loadingDialog.setFinished(true);
                ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                ContentActions.loadingDialog.getMessageView().setText(R.string.delete_article_fail);
                ContentActions.loadingDialog.dismissDelayed();
            }
        } else {
            ContentActions.loadingDialog.setFinished(true);
            ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
            ContentActions.loadingDialog.getMessageView().setText(R.string.delete_article_fail);
            ContentActions.loadingDialog.dismissDelayed();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        ContentActions.loadingDialog.setFinished(true);
        ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
        ContentActions.loadingDialog.getMessageView().setText(R.string.delete_article_fail);
        ContentActions.loadingDialog.dismissDelayed();
    }
}
