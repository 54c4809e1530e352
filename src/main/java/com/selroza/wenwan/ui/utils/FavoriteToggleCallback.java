/*
 * Reacts to a favorite add or remove reply. The article's isFav flag is the one piece of state
 * that decides both what happened and which text is shown. On success the flag is flipped first,
 * and every later step (icon choice, direction of the collect-count change, home cache update and
 * success text) reads the new value. On failure paths the flag is left alone, so it still holds
 * the state from before the request and selects the matching add or remove failure text.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a favorite toggle. On success it flips the article's isFav flag, swaps the
 * icon on favoriteView, adjusts the user's collect count and reports the result through
 * ContentActions.loadingDialog.
 */
class FavoriteToggleCallback extends RequestCallBack<String> {

    private final Post article;
    private final Activity activity;
    private final TextView favoriteView;

    FavoriteToggleCallback(Post article, Activity activity, TextView favoriteView) {
        this.article = article;
        this.activity = activity;
        this.favoriteView = favoriteView;
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resInfo = new JSONObject(result);
                String status = resInfo.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    // The flip treats 0 as "not favorited" and any other value as "favorited": 0
                    // becomes 1, and 1 (or any non-zero value) becomes 0.
                    if(article.getIsFav() == 0){
                        article.setIsFav(1);
                    }
                    else{
                        article.setIsFav(0);
                    }
                    Drawable drawable ;
                    if(article.getIsFav() == 0){
                        drawable = activity.getResources().getDrawable(R.drawable.ic_star);
                        // setCompoundDrawables draws with the drawable's own bounds, so these are
                        // first set to its minimum size; otherwise the icon would have empty
                        // bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        favoriteView.setCompoundDrawables(drawable, null, null, null);
                    }
                    else{
                        drawable = activity.getResources().getDrawable(R.drawable.ic_fav);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        favoriteView.setCompoundDrawables(drawable, null, null, null);
                    }
                    // The count follows the new flag: 1 adds one and 0 takes one away. A count of
                    // 5, for example, becomes 6 after an add and 4 after a removal. This happens
                    // only for a signed-in user.
                    if (ContentActions.app.getCurrentUser() != null) {
                        User profile = ContentActions.app.getCurrentUser();
                        int count = profile.getStatusCollect();
                        if(article.getIsFav()==1){
                            count++;
                            profile.setStatusCollect(count);
                        }
                        else{
                            count--;
                            profile.setStatusCollect(count);
                        }
                        ContentActions.app.getUserDao().save(profile);
                    }
                    // The cache entry is keyed by post id and receives the flag after the flip.
                    PrefsCache.HomeHotCache.updateFav(activity, article.getPostId(), article.getIsFav());
                    ContentActions.loadingDialog.setFinished(true);
                    if(article.getIsFav() == 0){
                        ContentActions.loadingDialog.setResultIcon(R.drawable.detail_del_favorite_success);
                        ContentActions.loadingDialog.getMessageView().setText(R.string.del_fav_success);
                    }
                    else{
                        ContentActions.loadingDialog.setResultIcon(R.drawable.detail_add_favorite_success);
                        ContentActions.loadingDialog.getMessageView().setText(R.string.add_fav_success);
                    }
                    ContentActions.loadingDialog.dismissDelayed();
                } else {

                    String msg = resInfo.getString("msg");
                    ContentActions.loadingDialog.setFinished(true);
                    ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                    if (TextUtils.isEmpty(msg)) {
                        // The flag was not flipped on this path, so 0 means an add failed and
                        // shows add_fav_fail, while 1 means a removal failed and shows
                        // del_fav_fail.
                        if(article.getIsFav() == 0){
                            ContentActions.loadingDialog.getMessageView().setText(R.string.add_fav_fail);
                        }
                        else{
                            ContentActions.loadingDialog.getMessageView().setText(R.string.del_fav_fail);
                        }
                    } else {
                        ContentActions.loadingDialog.getMessageView().setText(msg);
                    }
                    ContentActions.loadingDialog.dismissDelayed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ContentActions.loadingDialog.setFinished(true);
                ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
                // The same rule applies here: the flag still holds its state from before the
                // request and picks the add or remove failure text.
                if(article.getIsFav() == 0){
                    ContentActions.loadingDialog.getMessageView().setText(R.string.add_fav_fail);
                }
                else{
                    ContentActions.loadingDialog.getMessageView().setText(R.string.del_fav_fail);
                }
                ContentActions.loadingDialog.dismissDelayed();
            }
        } else {
            ContentActions.loadingDialog.setFinished(true);
            ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
            if(article.getIsFav() == 0){
                ContentActions.loadingDialog.getMessageView().setText(R.string.add_fav_fail);
            }
            else{
                ContentActions.loadingDialog.getMessageView().setText(R.string.del_fav_fail);
            }
            ContentActions.loadingDialog.dismissDelayed();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        if (ContentActions.loadingDialog != null) {
            ContentActions.loadingDialog.stopLoading();
        }
        ContentActions.loadingDialog.setFinished(true);
        ContentActions.loadingDialog.setResultIcon(R.drawable.ic_alert_white);
        // No flip happened before a transport failure, so the flag again decides between the add
        // and remove failure texts.
        if(article.getIsFav() == 0){
            ContentActions.loadingDialog.getMessageView().setText(R.string.add_fav_fail);
        }
        else{
            ContentActions.loadingDialog.getMessageView().setText(R.string.del_fav_fail);
        }
        ContentActions.loadingDialog.dismissDelayed();
    }
}
