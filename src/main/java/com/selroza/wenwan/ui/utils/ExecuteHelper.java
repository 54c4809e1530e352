/*
 * Runs the app's server actions through XHttpUtils and reports results to the caller: favouriting,
 * praising and deleting articles, following and blacklisting users, loading categories, deleting
 * messages, plus order, address, image-upload, topic, publish-check, server-time and courier-list
 * requests. The article, user and message helpers check login and network themselves, show a
 * shared TipDialog as a progress spinner, then reuse that same dialog for the result and patch the
 * cached user counters and the SharedPreferences home data. The order, address, upload, topic,
 * publish, server and express helpers instead go through the private request method, which adds
 * the token, checks for status "success" and passes either the parsed JSON or an error text to a
 * JsonHandler. Each action overwrites the static mApp and mSubmitDialog fields, and the response
 * callbacks read them later. Setting flags such as needHomeFresh and needMineFresh are raised so
 * other screens reload after a change.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.Setting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Express;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.PublishVerify;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.Sort;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Never instantiated: all behaviour is in static nested classes and static methods, and the only
 * state kept between calls is in the static fields below.
 */
public class ExecuteHelper {

    /**
     * Reassigned at the start of every action, from the calling Activity's application or from
     * BaseApplication.getInstance() in request; response callbacks read it later for the current
     * user and the token manager.
     */
    public static BaseApplication mApp;

    /**
     * Only one dialog is tracked: each action replaces it, and response callbacks read this field
     * when the response arrives, so they update whichever dialog the most recent action created.
     */
    public static TipDialog mSubmitDialog;

    /**
     * Default listener passed by the three-argument follows overload; callers assign it before
     * using that overload.
     */
    public static UserExecuteCallBack mUserExecuteCallBack;
    /**
     * Default listener passed by the two-argument zan overload.
     */
    public static ArticleExecuteCallBack mArticleExecuteCallBack;

    /**
     * Called only after the server confirms a follow change, with isFocus 1 after following and 0
     * after unfollowing.
     */
    public interface UserExecuteCallBack {
        void userFollow(int uid, int isFocus);
    }

    /**
     * Called synchronously inside zan, before the request is sent: the article already has its new
     * isPraise value, but praisetimes and the praise list are adjusted only after this call
     * returns.
     */
    public interface ArticleExecuteCallBack {
        void articleZan(Article article);
    }


    /**
     * Every method here returns silently on a null article, opens the login box when no one is
     * logged in, and shows a network toast when offline, before any request is sent with the
     * article id as "cid" plus the token.
     */
    public static class ArticleHelper {


        /**
         * Passing a null view means the icon is not touched and the caller must refresh its own
         * favourite button.
         */
        public static void collect(Activity context, Article article) {
            collect(context, null, article);
        }

        /**
         * The direction comes from the article's current isFav: 0 sends addfav, anything else
         * sends delfav. isFav is flipped only after a successful reply. Example: isFav 0 and a
         * user with statusCollect 4 gives addfav; on success isFav becomes 1, statusCollect
         * becomes 5, the view gets ic_fav and the dialog shows add_fav_success.
         */
        public static void collect(final Activity context, final TextView view, final Article article) {
            if (article == null) {
                return;
            }

            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) {
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) {
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            // autoHide is false so the spinner stays up until the response arrives; every result
            // path later sets autoHide to true, swaps the picture and text, and calls show again.
            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = null;

            // Any isFav value other than 0 is treated as already favourited and leads to removal.
            if (article.getIsFav() == 0) { // 未添加到收藏夹
                url = "https://api.service.example:9696/app/content.php?action=addfav";
            } else {
                url = "https://api.service.example:9696/app/content.php?action=delfav";
            }

            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("cid", String.valueOf(article.getId()));
            requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                    .getToken());
            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Compared case-insensitively; any other status takes the msg
                                    // branch, and a missing "status" key throws JSONException and
                                    // lands in the catch below.
                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {
                                        // This flip is the only place isFav changes, so it
                                        // reflects the server-confirmed state from here on.
                                        if (article.getIsFav() == 0) { // 收藏成功
                                            article.setIsFav(1);
                                        } else {
                                            article.setIsFav(0);
                                        }

                                        // The empty first branch is deliberate: with no view there
                                        // is nothing to redraw here.
                                        if (view == null) { // 调用者自己刷新收藏按钮
                                        } else if (article.getIsFav() == 0) { // 收藏按钮未按下
                                            Drawable drawable = context.getResources().getDrawable(
                                                    R.drawable.ic_star);
                                            // setCompoundDrawables uses the drawable's existing
                                            // bounds, so they are set to its minimum size first;
                                            // without this the icon would have empty bounds and
                                            // not show.
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                    drawable.getMinimumHeight());
                                            view.setCompoundDrawables(drawable, null, null, null);
                                        } else { // 收藏按钮按下
                                            Drawable drawable = context.getResources().getDrawable(
                                                    R.drawable.ic_fav);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                    drawable.getMinimumHeight());
                                            view.setCompoundDrawables(drawable, null, null, null);
                                        }

                                        // The collect counter follows the new state (+1 after
                                        // adding, -1 after removing) and the user is stored again
                                        // so the persisted profile matches.
                                        if (mApp.getUser_2() != null) {
                                            User user = mApp.getUser_2();
                                            int status = user.getStatusCollect();

                                            if (article.getIsFav() == 1) {
                                                user.setStatusCollect(status + 1);
                                            } else {
                                                user.setStatusCollect(status - 1);
                                            }

                                            // 更新本地保存的用户信息
                                            mApp.getAccessTokenManager().storeAccessToken(user);
                                        }

                                        // 更新SharedPreferences中的首页数据信息
                                        SharedPreferencesUtils.HomeData.fav(context,
                                                article.getUid(), article.getIsFav());

                                        // Switching to autoHide before show lets the result dialog
                                        // close itself, unlike the spinner.
                                        mSubmitDialog.setAutoHide(true);

                                        // isFav now holds the new state, so 0 here means the
                                        // removal succeeded.
                                        if (article.getIsFav() == 0) {
                                            mSubmitDialog
                                                    .setPicURL(R.drawable.detail_del_favorite_success);
                                            mSubmitDialog.getTxt().setText(R.string.del_fav_success);
                                        } else {
                                            mSubmitDialog
                                                    .setPicURL(R.drawable.detail_add_favorite_success);
                                            mSubmitDialog.getTxt().setText(R.string.add_fav_success);
                                        }

                                        mSubmitDialog.show();
                                    } else {
                                        // getString throws if "msg" is absent, which sends this
                                        // case to the catch and its default text instead.
                                        String msg = jsonObject.getString("msg");

                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                        // An empty server message falls back to a text chosen by
                                        // direction; isFav still holds the pre-request value here,
                                        // so 0 means the add failed.
                                        if (TextUtils.isEmpty(msg)) {

                                            if (article.getIsFav() == 0) {
                                                mSubmitDialog.getTxt().setText(R.string.add_fav_fail);
                                            } else {
                                                mSubmitDialog.getTxt().setText(R.string.del_fav_fail);
                                            }
                                        } else {
                                            mSubmitDialog.getTxt().setText(msg);
                                        }

                                        mSubmitDialog.show();
                                    }
                                } catch (JSONException e) {
                                    // Bad JSON or a missing key ends here; as in the other failure
                                    // paths, isFav was not flipped, so it still tells whether an
                                    // add or a removal was attempted.
                                    e.printStackTrace();
                                    mSubmitDialog.setAutoHide(true);
                                    mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                    if (article.getIsFav() == 0) {
                                        mSubmitDialog.getTxt().setText(R.string.add_fav_fail);
                                    } else {
                                        mSubmitDialog.getTxt().setText(R.string.del_fav_fail);
                                    }

                                    mSubmitDialog.show();
                                }
                            } else {
                                // An empty response body is reported the same way as a rejected
                                // request.
                                mSubmitDialog.setAutoHide(true);
                                mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                if (article.getIsFav() == 0) {
                                    mSubmitDialog.getTxt().setText(R.string.add_fav_fail);
                                } else {
                                    mSubmitDialog.getTxt().setText(R.string.del_fav_fail);
                                }

                                mSubmitDialog.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            // Hides the spinner, then reconfigures the same dialog and shows it
                            // again with the failure text.
                            if (mSubmitDialog != null) {
                                mSubmitDialog.hide();
                            }

                            mSubmitDialog.setAutoHide(true);
                            mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                            if (article.getIsFav() == 0) {
                                mSubmitDialog.getTxt().setText(R.string.add_fav_fail);
                            } else {
                                mSubmitDialog.getTxt().setText(R.string.del_fav_fail);
                            }

                            mSubmitDialog.show();
                        }
                    });
        }

        /**
         * Uses the static default listener; isFromHome false means a successful reply sets
         * Setting.needHomeFresh.
         */
        public static void zan(Activity context, Article article) {
            zan(context, article, mArticleExecuteCallBack, false);
        }

        /**
         * Updates the article optimistically before the request: isPraise is toggled, the listener
         * runs, then praisetimes and the praise list change. Example: isPraise 0 and praisetimes
         * 10 become isPraise 1 and praisetimes 11, with the current user appended to the praise
         * list. The server's reply then sets isPraise from its "msg" value.
         */
        public static void zan(final Activity context, final Article article,
                               ArticleExecuteCallBack mExecuteCallBack, final boolean isFromHome) {

            if (article == null) {
                return;
            }

            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) { // 标识没有登录
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) { // 没有连接网络
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            // Toggled before the network call, so the UI can reflect the tap at once.
            if (article.getIsPraise() == 0) {
                article.setIsPraise(1);
            } else {
                article.setIsPraise(0);
            }

            // The listener sees the new isPraise but the old praisetimes and praise list, because
            // those are changed below.
            if (mExecuteCallBack != null) {
                mExecuteCallBack.articleZan(article);
            }

            // mApp was already assigned from the context above; this fallback re-fetches the
            // singleton only if that left it null.
            if (mApp == null) {
                mApp = BaseApplication.getInstance();
            }

            // Count and list changes need the user object for the id, nickname and avatar; without
            // it only isPraise has changed.
            if (mApp.getUser_2() != null) {
                List<Praise> praiseList = article.getPraiselist();

                // Un-praising lowers the count by one and removes the current user's entry if one
                // is present.
                if (article.getIsPraise() == 0) {
                    article.setPraisetimes(article.getPraisetimes() - 1);

                    if (praiseList != null) {
                        Praise praise = null;

                        // 只移除当前用户的点赞记录
                        for (Iterator<Praise> iterator = praiseList.iterator(); iterator.hasNext(); ) {
                            Praise item = iterator.next();

                            // The loop stops at the first entry with the user's id, so only one
                            // entry is removed even if the list held several for that user.
                            if (item.getUid() == mApp.getUser_2().getId()) {
                                praise = item;
                                break;
                            }
                        }

                        if (praise != null) {
                            praiseList.remove(praise);
                        }
                    }
                } else {
                    article.setPraisetimes(article.getPraisetimes() + 1);

                    // A null list is replaced by a new one, which is set back on the article after
                    // the add below.
                    if (praiseList == null) {
                        praiseList = new ArrayList<Praise>();
                    }

                    Praise praise = new Praise();
                    praise.setUid(mApp.getUser_2().getId());
                    praise.setNickname(mApp.getUser_2().getNickname());
                    praise.setAvatar(mApp.getUser_2().getAvatar());
                    // Post time is stored as epoch milliseconds in text form.
                    praise.setPosttime(String.valueOf(new Date().getTime()));

                    praiseList.add(praise);
                    article.setPraiselist(praiseList);
                }
            }

            String url = "https://api.service.example:9696/app/content.php?action=praise";
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("cid", String.valueOf(article.getId()));
            requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                    .getToken());

            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                                        // The server's "msg" integer replaces the locally toggled
                                        // value; a non-integer "msg" throws JSONException, which
                                        // is caught below and leaves the local value as set.
                                        article.setIsPraise(jsonObject.getInt("msg"));

                                        // 更新SharedPreferences中的首页数据信息
                                        SharedPreferencesUtils.HomeData.zan(context, article.getId(),
                                                article.getIsPraise());

                                        // When the tap did not come from the home screen, the home
                                        // screen is told to reload.
                                        if (!isFromHome) {
                                            Setting.needHomeFresh = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        // Failures are ignored, so the article keeps the locally toggled state and
                        // count.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });
        }

        /**
         * Deletes the article on the server. On success the user's sent-count drops by one, the
         * article leaves the cached home data, and the listener's articleDelete runs once the
         * success dialog hides.
         */
        public static void delete(final Activity context, final Article article,
                                  final MoreDialogCallBack mMoreDialogCallBack) {

            if (article == null) {
                return;
            }

            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) {
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) {
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            // Same spinner setup as collect: it stays visible until the response replaces its
            // content.
            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = "https://api.service.example:9696/app/content.php?action=del";
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("cid", String.valueOf(article.getId()));
            requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                    .getToken());

            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                            mSubmitDialog.setAutoHide(true);
                            mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                            mSubmitDialog.getTxt().setText(R.string.delete_article_fail);
                            mSubmitDialog.show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {
                                        // The sent counter, its persistence and both refresh flags
                                        // all depend on the user object being present; the
                                        // home-data removal below runs either way.
                                        if (mApp.getUser_2() != null) {
                                            mApp.getUser_2().setStatusSend(
                                                    mApp.getUser_2().getStatusSend() - 1);
                                            mApp.getAccessTokenManager().storeAccessToken(
                                                    mApp.getUser_2());
                                            Setting.needHomeFresh = true;
                                            Setting.needMineFresh = true;
                                        }

                                        // 将SharedPreferences中的该文章移除
                                        SharedPreferencesUtils.HomeData.delete(context, article);

                                        // The success dialog reuses the spinner instance, now with
                                        // autoHide and the success icon.
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_success_white);
                                        mSubmitDialog.getTxt().setText(R.string.delete_article_success);
                                        // articleDelete is deferred to the dialog's hide callback,
                                        // so the caller removes the article only after the
                                        // confirmation has been shown.
                                        mSubmitDialog.show(new TipDialog.DialogHideCallback() {

                                            @Override
                                            public void onHide() {
                                                if (mMoreDialogCallBack != null) {
                                                    mMoreDialogCallBack.articleDelete(article);
                                                }
                                            }
                                        });
                                    } else {
                                        // A missing "msg" throws here and the catch shows
                                        // delete_article_fail; an empty one falls back to the same
                                        // text.
                                        String msg = jsonObject.getString("msg");
                                        if (TextUtils.isEmpty(msg)) {
                                            mSubmitDialog.getTxt().setText(R.string.delete_article_fail);
                                        } else {
                                            mSubmitDialog.getTxt().setText(msg);
                                        }
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                        mSubmitDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mSubmitDialog.setAutoHide(true);
                                    mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                    mSubmitDialog.getTxt().setText(R.string.delete_article_fail);
                                    mSubmitDialog.show();
                                }
                            } else {
                                mSubmitDialog.setAutoHide(true);
                                mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                mSubmitDialog.getTxt().setText(R.string.delete_article_fail);
                                mSubmitDialog.show();
                            }
                        }
                    });
        }
    }

    /**
     * Follow, unfollow and blacklist actions on another user, with the same login, network and
     * spinner steps as ArticleHelper.
     */
    public static class UserHelper {

        /** isFocus为0时关注，否则取消关注 */
        public static void follows(Activity context, int uid, int isFocus) {
            // Maps isFocus straight to type, sends no group name and uses the static default
            // listener.
            follows(context, uid, null, isFocus, mUserExecuteCallBack, false);
        }

        /**
         * type 0 follows uid, and any other value unfollows it. On success the dialog shows the
         * result, cached home data for uid is updated, the listener gets (uid, isFocus), and the
         * user's focus counter changes by one. Example: type 0, uid 42 and statusFocus 8 give
         * isFocus 1 and statusFocus 9.
         */
        public static void follows(final Activity context, final int uid,
                                   String groupname, final int type,
                                   final UserExecuteCallBack mExecuteCallBack, final boolean isFromHome) {

            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) { // 标识没有登录
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) { // 网络未连接
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = null;
            RequestParams requestParams = null;

            // The two actions name the target differently: "adduid" for follow and "deluid" for
            // unfollow.
            if (type == 0) {
                url = "https://api.service.example:9696/app/user_relation.php?action=addfollows";
                requestParams = new RequestParams();
                requestParams.addQueryStringParameter("adduid", String.valueOf(uid));
                requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                        .getToken());

                // A group name is sent only when following and only when it is non-empty.
                if (!TextUtils.isEmpty(groupname)) {
                    requestParams.addQueryStringParameter("groupname", groupname);
                }
            } else {
                url = "https://api.service.example:9696/app/user_relation.php?action=delfollows";
                requestParams = new RequestParams();
                requestParams.addQueryStringParameter("deluid", String.valueOf(uid));
                requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                        .getToken());
            }

            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {

                                        mSubmitDialog.setAutoHide(true);

                                        mSubmitDialog.setPicURL(R.drawable.ic_success_white);
                                        // isFocus is the state after the change: 1 after a follow
                                        // (type 0) and 0 after an unfollow.
                                        int isFocus = 0;

                                        if (type == 0) {
                                            isFocus = 1;
                                            mSubmitDialog.getTxt().setText(R.string.add_follow_success);
                                        } else {
                                            isFocus = 0;
                                            mSubmitDialog.getTxt().setText(R.string.del_follow_success);
                                        }

                                        // The result dialog is shown before the cache, listener
                                        // and counter updates, which run straight after without
                                        // waiting for it to hide.
                                        mSubmitDialog.show();
                                        // 更新SharedPreferences中的首页数据里所有uid文章的关注数据
                                        SharedPreferencesUtils.HomeData.follows(context, uid, isFocus);

                                        // Unlike zan, this listener runs only after the server
                                        // confirms.
                                        if (mExecuteCallBack != null) {
                                            mExecuteCallBack.userFollow(uid, isFocus);
                                        }

                                        if (mApp == null) {
                                            mApp = BaseApplication.getInstance();
                                        }

                                        // Counter and persistence need the user object;
                                        // needHomeNotifyDataSetChanged asks the home list to
                                        // redraw rather than reload.
                                        if (mApp.getUser_2() != null) {
                                            User user = mApp.getUser_2();
                                            int status = user.getStatusFocus();

                                            if (isFocus == 1) {
                                                user.setStatusFocus(status + 1);
                                            } else {
                                                user.setStatusFocus(status - 1);
                                            }

                                            // 更新本地保存的用户信息
                                            mApp.getAccessTokenManager().storeAccessToken(user);

                                            Setting.needHomeNotifyDataSetChanged = true;
                                            Setting.needMineFresh = true;
                                        }

                                    } else {
                                        // The server's text is shown as it is; a missing "msg"
                                        // throws and the catch shows the default failure text for
                                        // the direction.
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                        mSubmitDialog.getTxt().setText(jsonObject.getString("msg"));
                                        mSubmitDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mSubmitDialog.setAutoHide(true);
                                    mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                    if (type == 0) {
                                        mSubmitDialog.getTxt().setText(R.string.add_follow_fail);
                                    } else {
                                        mSubmitDialog.getTxt().setText(R.string.del_follow_fail);
                                    }

                                    mSubmitDialog.show();
                                }
                            } else { // 失败
                                mSubmitDialog.setAutoHide(true);
                                mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                if (type == 0) {
                                    mSubmitDialog.getTxt().setText(R.string.add_follow_fail);
                                } else {
                                    mSubmitDialog.getTxt().setText(R.string.del_follow_fail);
                                }

                                mSubmitDialog.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Transport failures pick their text from type, like the parse
                            // failures above.
                            mSubmitDialog.setAutoHide(true);
                            mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                            if (type == 0) {
                                mSubmitDialog.getTxt().setText(R.string.add_follow_fail);
                            } else {
                                mSubmitDialog.getTxt().setText(R.string.del_follow_fail);
                            }

                            mSubmitDialog.show();
                        }
                    });
        }

        /**
         * Blacklists adduid. On success the blacklist counter rises by one, home data is updated
         * for that uid, and callBack.addBlack runs after the success dialog hides.
         */
        public static void addBlack(final Activity context, final int adduid,
                                    final MoreDialogCallBack callBack) {
            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) { // 标识没有登录
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) { // 没有网络连接
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = "https://api.service.example:9696/app/user_relation.php?action=addblack";
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("adduid", String.valueOf(adduid));
            requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                    .getToken());

            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {

                                        // Counter, persistence and both refresh flags run only
                                        // with a user object present.
                                        if (mApp.getUser_2() != null) {
                                            mApp.getUser_2().setStatusBlacklist(
                                                    mApp.getUser_2().getStatusBlacklist() + 1);
                                            mApp.getAccessTokenManager().storeAccessToken(
                                                    mApp.getUser_2());
                                            Setting.needHomeFresh = true;
                                            Setting.needMineFresh = true;
                                        }

                                        // 更新HomeData中的uid信息
                                        SharedPreferencesUtils.HomeData.addBlack(context, adduid);

                                        // The success text is a literal string here rather than a
                                        // string resource.
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_success_white);
                                        mSubmitDialog.getTxt().setText("添加成功");
                                        // Deferred to the hide callback so the caller reacts after
                                        // the confirmation is shown.
                                        mSubmitDialog.show(new TipDialog.DialogHideCallback() {

                                            @Override
                                            public void onHide() {
                                                if (callBack != null) {
                                                    callBack.addBlack(adduid);
                                                }
                                            }
                                        });
                                    } else {
                                        // A missing "msg" throws and the catch shows
                                        // add_black_fail; an empty one is shown as empty text.
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                        mSubmitDialog.getTxt().setText(
                                                jsonObject.getString("msg"));
                                        mSubmitDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mSubmitDialog.setAutoHide(true);
                                    mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                    mSubmitDialog.getTxt().setText(R.string.add_black_fail);
                                    mSubmitDialog.show();
                                }
                            } else {
                                mSubmitDialog.setAutoHide(true);
                                mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                mSubmitDialog.getTxt().setText(R.string.add_black_fail);
                                mSubmitDialog.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mSubmitDialog.setAutoHide(true);
                            mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                            mSubmitDialog.getTxt().setText(R.string.add_black_fail);
                            mSubmitDialog.show();
                        }
                    });
        }
    }

    /**
     * Reads top-level categories from the cache or from the server. Both parsers keep only items
     * whose "upid" is "0".
     */
    public static class SortHelper {

        /**
         * Returns null when the cache is empty or its status is not "success". Once the status
         * passes, the list already exists, so a parse error part-way through returns the items
         * read so far, or an empty list.
         */
        public static List<Sort> getSorts(Context context) {
            List<Sort> mSorts = null;

            // 先从SharedPreferences中读取数据
            String response = SharedPreferencesUtils.SortData.getLocationData(context);

            // 本地有缓存数据时解析
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                        mSorts = new ArrayList<Sort>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject itemJSON = null;
                        Sort sort = null;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            itemJSON = jsonArray.getJSONObject(i);

                            // Only top-level entries ("upid" equal to "0") are kept, so every
                            // stored header id is 0.
                            if ("0".equals(itemJSON.getString("upid"))) {
                                sort = new Sort();
                                sort.setId(itemJSON.getInt("id"));
                                sort.setName(itemJSON.getString("name"));
                                sort.setCateimg(itemJSON.getString("cateimg"));
                                sort.setLevel(itemJSON.getString("level"));
                                sort.setUpid(itemJSON.getString("upid"));
                                sort.setCate_rank(itemJSON.getString("cate_rank"));
                                sort.setFindid(itemJSON.getString("findid"));
                                sort.setHassub(itemJSON.getInt("hassub"));
                                sort.setHeaderId(itemJSON.getInt("upid"));
                                mSorts.add(sort);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // The result is built only from the SharedPreferences cache; no network call happens
            // here.
            return mSorts;
        }

        /**
         * Fetches all categories, keeps the top-level ones and hands them to the listener. On
         * every failure path the listener gets null. The returned handler lets the caller keep a
         * reference to the pending request.
         */
        public static HttpHandler getSortsByUrl(final Context context,
                                                final SortExecuteCallBack mSortExecuteCallBack) {
            String url = "https://api.service.example:9696/app/cate.php?action=getall";
            // Sent without RequestParams, so no token or other parameter is attached.
            HttpHandler httpHandle = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (mSortExecuteCallBack != null) {
                                mSortExecuteCallBack.getSorts(null);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                                        List<Sort> mSorts = new ArrayList<Sort>();

                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        JSONObject itemJSON = null;
                                        Sort sort = null;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            itemJSON = jsonArray.getJSONObject(i);

                                            // Same filter and field mapping as getSorts, so cached
                                            // and live results match.
                                            if ("0".equals(itemJSON.getString("upid"))) {
                                                sort = new Sort();
                                                sort.setId(itemJSON.getInt("id"));
                                                sort.setName(itemJSON.getString("name"));
                                                sort.setCateimg(itemJSON.getString("cateimg"));
                                                sort.setLevel(itemJSON.getString("level"));
                                                sort.setUpid(itemJSON.getString("upid"));
                                                sort.setCate_rank(itemJSON
                                                        .getString("cate_rank"));
                                                sort.setFindid(itemJSON.getString("findid"));
                                                sort.setHassub(itemJSON.getInt("hassub"));
                                                sort.setHeaderId(itemJSON.getInt("upid"));
                                                mSorts.add(sort);
                                            }
                                        }

                                        // The raw response is cached only after every item has
                                        // parsed, so getSorts later reads a response that parsed
                                        // fully once.
                                        SharedPreferencesUtils.SortData.storeSortData(context, response);

                                        if (mSortExecuteCallBack != null) {
                                            mSortExecuteCallBack.getSorts(mSorts);
                                        }
                                    } else {
                                        if (mSortExecuteCallBack != null) {
                                            mSortExecuteCallBack.getSorts(null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    if (mSortExecuteCallBack != null) {
                                        mSortExecuteCallBack.getSorts(null);
                                    }
                                }
                            } else {
                                if (mSortExecuteCallBack != null) {
                                    mSortExecuteCallBack.getSorts(null);
                                }
                            }

                        }

                    });
            return httpHandle;
        }

        /**
         * Loads selectable topics from the "list" array; each Sort carries only a name taken from
         * "topicname", and nothing is cached.
         */
        public static HttpHandler getPublicSortsByUrl(final Context context,
                                                      final SortExecuteCallBack mSortExecuteCallBack) {
            String url = "https://api.service.example:9696/app/content.php?action=optionaltopic";
            HttpHandler httpHandle = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (mSortExecuteCallBack != null) {
                                mSortExecuteCallBack.getSorts(null);
                            }

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                                        List<Sort> mSorts = new ArrayList<Sort>();

                                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                                        JSONObject itemJSON = null;
                                        Sort sort = null;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            itemJSON = jsonArray.getJSONObject(i);

                                            // Unlike the category parsers, every item is kept with
                                            // no upid filter.
                                            sort = new Sort();
                                            sort.setName(itemJSON.getString("topicname"));
                                            mSorts.add(sort);
                                        }

                                        if (mSortExecuteCallBack != null) {
                                            mSortExecuteCallBack.getSorts(mSorts);
                                        }
                                    } else {
                                        if (mSortExecuteCallBack != null) {
                                            mSortExecuteCallBack.getSorts(null);
                                        }
                                    }

                                } catch (JSONException e) {
                                    if (mSortExecuteCallBack != null) {
                                        mSortExecuteCallBack.getSorts(null);
                                    }
                                }
                            } else {
                                if (mSortExecuteCallBack != null) {
                                    mSortExecuteCallBack.getSorts(null);
                                }
                            }

                        }

                    });
            return httpHandle;
        }

    }

    /**
     * Receives null on any failure; a successful reply with no matching items gives an empty list.
     */
    public interface SortExecuteCallBack {

        void getSorts(List<Sort> mSorts);

    }

    /**
     * Message actions, following the same login, network and spinner steps as ArticleHelper.
     */
    public static class MessageUtils {
        /**
         * 删除我的消息
         *
         * @param context
         * @param mNotifyMsg
         * @param callback
         */
        public static void deleteMsg(final Activity context, final NotifyMsg mNotifyMsg,
                                     final MessageExecuteCallBack callback) {
            // mNotifyMsg must not be null, because its id is read to build the request.
            mApp = (BaseApplication) context.getApplication();

            if (!mApp.isLogin()) {
                LoginUtils.showLoginBox(context);
                return;
            }

            if (!UiUtils.isNetworkAvailable(context)) {
                UiUtils.showShortToast(context, R.string.network_not_connect);
                return;
            }

            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            // The base URL ends in "?" and the action goes in as a normal query parameter
            // alongside msgid and the token.
            String url = "https://api.service.example:9696/app/message.php?";
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("action", "del");
            requestParams.addQueryStringParameter("msgid",
                    String.valueOf(mNotifyMsg.getId()));
            requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                    .getToken());

            XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mSubmitDialog.setAutoHide(true);
                            mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                            mSubmitDialog.getTxt().setText(R.string.del_msg_fail);
                            mSubmitDialog.show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;

                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {
                                        // Success shows no result text: the spinner is hidden and
                                        // the listener removes the message from its list.
                                        mSubmitDialog.hide();
                                        if (callback != null) {
                                            callback.deleteMsg(mNotifyMsg);
                                        }
                                    } else {
                                        String msg = jsonObject.getString("msg");
                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

                                        if (!TextUtils.isEmpty(msg)) {
                                            mSubmitDialog.getTxt().setText(msg);
                                        } else {
                                            mSubmitDialog.getTxt().setText(R.string.del_msg_fail);
                                        }

                                        mSubmitDialog.show();
                                    }
                                } catch (Exception e) {
                                    // Catches any Exception thrown in the try block, including one
                                    // thrown by callback.deleteMsg, and shows the dialog again
                                    // with del_msg_fail.
                                    mSubmitDialog.setAutoHide(true);
                                    mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                    mSubmitDialog.getTxt().setText(R.string.del_msg_fail);
                                    mSubmitDialog.show();
                                }
                            } else {
                                mSubmitDialog.setAutoHide(true);
                                mSubmitDialog.setPicURL(R.drawable.ic_alert_white);
                                mSubmitDialog.getTxt().setText(R.string.del_msg_fail);
                                mSubmitDialog.show();
                            }
                        }

                    });
        }

    }

    /**
     * Called only after the server confirms the deletion, with the same message object that was
     * passed in.
     */
    public interface MessageExecuteCallBack {

        void deleteMsg(NotifyMsg mNotifyMsg);

    }

    /**
     * ArticleHelper.delete calls articleDelete and UserHelper.addBlack calls addBlack, each after
     * its success dialog hides.
     */
    public interface MoreDialogCallBack {
        public void addBlack(int uid);

        public void articleDelete(Article article);

        public void articleDelete2(Article article);
    }

    /**
     * Takes the blacklisted uid, with the same signature as MoreDialogCallBack.addBlack.
     */
    public interface AddBlackListCallBack {
        public void addBlack(int uid);
    }
    /**
     * For each response request calls exactly one of these; a JSONException thrown from onSuccess
     * is caught there and turned into onError with error_unknown.
     */
    private interface JsonHandler {
        void onSuccess(JSONObject json) throws JSONException;

        void onError(String msg);
    }

    /** 带上token发送请求，status为success时交给handler，否则把msg交给onError */
    private static HttpHandler request(final Context context, String url, RequestParams params,
                                       final JsonHandler handler) {
        // The token is added only when someone is logged in, so these helpers send requests
        // without it otherwise.
        mApp = BaseApplication.getInstance();
        if (mApp.isLogin()) {
            params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
        }
        return XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // An empty or malformed body throws JSONException here and ends in
                            // onError with error_unknown.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                                handler.onSuccess(jsonObject);
                            } else {
                                // optString returns "" for a missing key, so both a missing and an
                                // empty msg fall back to error_unknown.
                                String msg = jsonObject.optString("msg");
                                handler.onError(TextUtils.isEmpty(msg)
                                        ? context.getString(R.string.error_unknown) : msg);
                            }
                        } catch (JSONException e) {
                            handler.onError(context.getString(R.string.error_unknown));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The transport error and its message are discarded; callers see only
                        // error_unknown.
                        handler.onError(context.getString(R.string.error_unknown));
                    }
                });
    }

    /**
     * Arguments alternate key and value, for example params("id", 7, "page", 2). Keys must be
     * Strings, values go through String.valueOf (a null value becomes the text "null"), and an odd
     * count throws ArrayIndexOutOfBoundsException when the last key has no value.
     */
    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.addQueryStringParameter((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /**
     * Comma-joins the non-empty urls, skipping empty ones without leaving gaps: urls "a", "", "b"
     * give "a,b". A null or empty list gives "".
     */
    private static String joinUrls(List<TagPic> pics) {
        StringBuilder sb = new StringBuilder();
        if (pics != null) {
            for (TagPic pic : pics) {
                if (!TextUtils.isEmpty(pic.getUrl())) {
                    sb.append(sb.length() > 0 ? "," : "").append(pic.getUrl());
                }
            }
        }
        return sb.toString();
    }

    /**
     * The methods are empty defaults, so a subclass overrides only the overloads its call uses:
     * getorder calls success(Order), save calls success(ArrayList), and the state-change actions
     * call success(String).
     */
    public static abstract class OrderExecuteCallBack {
        public void success(Order order) {
        }

        public void success(String msg) {
        }

        public void success(ArrayList<Order> orders) {
        }

        public void error(String msg) {
        }
    }

    /**
     * Every action sends "id" plus its own fields to order.php, with the action name appended to
     * URL.
     */
    public static class OrderHelper {
        private static final String URL = "https://api.service.example:9696/app/order.php?action=";

        /** 订单状态变化的操作：成功后广播订单orderId的变化，打开着的订单页随之刷新 */
        private static void message(final Activity context, final int orderId, String action, RequestParams params,
                                    final OrderExecuteCallBack callBack) {
            // callBack must not be null, because it is called without a check. On success the
            // server's msg goes to the callback first, and then the order-state broadcast for
            // orderId is sent.
            request(context, URL + action, params, new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    callBack.success(json.optString("msg"));
                    AppBroadCast.sendOrderStateChangeBroadCast(context, orderId);
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /**
         * Calls success(Order) with the order built from "data"; a missing "data" ends in error
         * with error_unknown.
         */
        public static void getorder(Activity context, int id, final OrderExecuteCallBack callBack) {
            request(context, URL + "view", params("id", id), new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    callBack.success(Order.getOrderFromJSONObject(json.getJSONObject("data")));
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /** 提交订单，一个卖家一个订单 */
        public static void save(Activity context, Address address, ArrayList<Goods> goods,
                                int isBuyback, int buybackDeposit, int points, int couponGotId,
                                String postscript, final OrderExecuteCallBack callBack) {
            // Each goods item becomes {"id":…,"num":…}; two items with ids 5 and 9 and counts 1
            // and 2 give [{"id":5,"num":1},{"id":9,"num":2}].
            JSONArray goodsArr = new JSONArray();
            try {
                for (Goods item : goods) {
                    goodsArr.put(new JSONObject().put("id", item.getId()).put("num", item.getGoods_number()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The goods array is sent as its JSON text through String.valueOf; a null postscript
            // is sent as "null".
            RequestParams params = params("address_id", address.getId(), "goods", goodsArr,
                    "is_buyback", isBuyback, "buyback_deposit", buybackDeposit, "points", points,
                    "coupon_got_id", couponGotId, "postscript", postscript);
            request(context, URL + "save", params, new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    // The server may split the purchase into several orders, so a list comes back
                    // and is passed on whole.
                    ArrayList<Order> orders = new ArrayList<Order>();
                    JSONArray list = json.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        orders.add(Order.getOrderFromJSONObject(list.getJSONObject(i)));
                    }
                    callBack.success(orders);
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /** 余额付款 */
        public static void pay(Activity context, int id, float money, String password,
                               OrderExecuteCallBack callBack) {
            // id and money go in the query; String.valueOf turns 12.5f into "12.5".
            RequestParams params = params("id", id, "money", money);
            // The password goes in as a body parameter rather than in the query string.
            params.addBodyParameter("password", password);
            message(context, id, "pay", params, callBack);
        }

        /** 确认收货 */
        public static void confirm(Activity context, int id, String password,
                                   OrderExecuteCallBack callBack) {
            // As in pay, the password goes in the body and only the id goes in the query.
            RequestParams params = params("id", id);
            params.addBodyParameter("password", password);
            message(context, id, "confirm", params, callBack);
        }

        /**
         * Cancel and delete need only the order id; both end in the shared state-change broadcast.
         */
        public static void cancel(Activity context, int id, OrderExecuteCallBack callBack) {
            message(context, id, "cancel", params("id", id), callBack);
        }

        public static void del(Activity context, int id, OrderExecuteCallBack callBack) {
            message(context, id, "del", params("id", id), callBack);
        }

        /** 卖家改价 */
        public static void edit(Activity context, int id, String goodsAmount, String shippingFee,
                                OrderExecuteCallBack callBack) {
            // Both amounts are sent as the caller's strings, with no formatting here.
            message(context, id, "edit", params("id", id, "goods_amount", goodsAmount,
                    "shipping_fee", shippingFee), callBack);
        }

        /** 卖家发货 */
        public static void send(Activity context, int id, int shippingId, String shippingName,
                                String shippingSn, OrderExecuteCallBack callBack) {
            // shipping_id, shipping_name and shipping_sn are sent next to the order id; the list
            // from ExpressHelper.get can supply them.
            message(context, id, "send", params("id", id, "shipping_id", shippingId,
                    "shipping_name", shippingName, "shipping_sn", shippingSn), callBack);
        }

        /**
         * Rating images are sent as one comma-joined string of their uploaded urls.
         */
        public static void addRate(Activity context, Order order, int score, String content,
                                   ArrayList<TagPic> imgs, OrderExecuteCallBack callBack) {
            message(context, order.getId(), "addrate", params("id", order.getId(), "score", score,
                    "content", content, "imgs", joinUrls(imgs)), callBack);
        }

        /** 提交或修改退款协商 */
        public static void addRefund(Activity context, Refund refund, OrderExecuteCallBack callBack) {
            // "id" is the refund's own id while "order_id" and the broadcast both use the order
            // id; the refund's images are comma-joined like rating images.
            message(context, refund.getOrder_id(), "addrefund", params("id", refund.getId(), "order_id", refund.getOrder_id(),
                    "action_type", refund.getAction_type(), "action_note", refund.getAction_note(),
                    "refund_money", refund.getRefund_money(), "imgs", joinUrls(refund.getAction_imgs())),
                    callBack);
        }

        public static void confirmRefund(Activity context, int orderId, int refundId,
                                         OrderExecuteCallBack callBack) {
            // Here "id" is the order id and the refund is named separately by refund_id.
            message(context, orderId, "confirmrefund", params("id", orderId, "refund_id", refundId), callBack);
        }

        /** 申请中介介入 */
        public static void callAgency(Activity context, int orderId, OrderExecuteCallBack callBack) {
            // Needs only the order id; the result comes through the same state-change path as the
            // other actions.
            message(context, orderId, "callagency", params("id", orderId), callBack);
        }
    }

    /**
     * Empty defaults as in OrderExecuteCallBack; getDefault calls success(Address), and save, del
     * and setdefault call success(String).
     */
    public static abstract class AddressExecuteCallBack {
        public void success(JSONArray jsons) {
        }

        public void success(Address address) {
        }

        public void success(String msg) {
        }

        public void error(String msg) {
        }
    }

    /**
     * Address actions on address.php, all sent through request.
     */
    public static class AddressHelper {
        private static final String URL = "https://api.service.example:9696/app/address.php?action=";

        /**
         * Shared by del and setdefault, which need only the server's msg.
         */
        private static JsonHandler messageHandler(final AddressExecuteCallBack callBack) {
            return new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    callBack.success(json.optString("msg"));
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            };
        }

        /**
         * Sent with no parameters besides the token.
         */
        public static void getDefault(Activity context, final AddressExecuteCallBack callBack) {
            request(context, URL + "getdefault", new RequestParams(), new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        callBack.success(Address.getAddressFromJSONObject(data));
                    } else {
                        // An empty message lets the caller tell "no default address" apart from
                        // request errors, which carry a server message or error_unknown.
                        callBack.error("");
                    }
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /** id为0时新增，成功后address带上服务器给的id */
        public static void save(Activity context, final Address address, final AddressExecuteCallBack callBack) {
            // A null zipcode is sent as "" and the default flag as 1 or 0.
            request(context, URL + "save", params("id", address.getId(), "consignee", address.getConsignee(),
                    "tel", address.getTel(), "province", address.getProvince(), "city", address.getCity(),
                    "area", address.getArea(), "address", address.getAddress(),
                    "zipcode", address.getZipcode() == null ? "" : address.getZipcode(), "isdefault", address.isDeafult() ? 1 : 0),
                    new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // optInt gives 0 when "id" is absent, so a reply with "data" but
                                // no id resets the address id to 0.
                                address.setId(data.optInt("id"));
                            }
                            callBack.success(json.optString("msg"));
                        }

                        @Override
                        public void onError(String msg) {
                            callBack.error(msg);
                        }
                    });
        }

        /**
         * Only the address id is sent; the handler reports the server's msg.
         */
        public static void del(Activity context, Address address, AddressExecuteCallBack callBack) {
            request(context, URL + "del", params("id", address.getId()), messageHandler(callBack));
        }

        public static void setdefault(Activity context, Address address, AddressExecuteCallBack callBack) {
            request(context, URL + "setdefault", params("id", address.getId()), messageHandler(callBack));
        }
    }

    /**
     * Receives the same TagPic it was given, on success and on failure alike.
     */
    public interface ImageUploadCallBack {
        /** 失败时tagPic的url为空 */
        void success(TagPic tagPic);
    }

    /**
     * Uploads one picture file and stores the returned url on the TagPic.
     */
    public static class UploadImgHelper {

        /**
         * Uses filetype "image"; UploadChatImgHelper sends "chat" instead.
         */
        public static void upload(Activity context, TagPic tagPic, ImageUploadCallBack callBack) {
            upload(context, tagPic, "image", callBack);
        }

        public static void upload(Activity context, final TagPic tagPic, String filetype,
                                  final ImageUploadCallBack callBack) {
            // Prefers the getMinDir path and falls back to getLocalDir when it is empty.
            String path = TextUtils.isEmpty(tagPic.getMinDir()) ? tagPic.getLocalDir() : tagPic.getMinDir();
            // A picture already on the server (a post being re-edited) has no local file and keeps its url.
            if (TextUtils.isEmpty(path)) {
                callBack.success(tagPic);
                return;
            }
            RequestParams params = new RequestParams();
            // The file is always declared as image/jpeg, whatever its extension.
            params.addBodyParameter("imgFile", new File(path), "image/jpeg");
            // request adds the token as a query parameter next to filetype when the user is logged
            // in.
            request(context, "https://upload.app.example:9696/app/upfile_api.php?filetype=" + filetype,
                    params, new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            // A reply without "url" sets the url to null.
                            tagPic.setUrl(json.optString("url", null));
                            callBack.success(tagPic);
                        }

                        @Override
                        public void onError(String msg) {
                            // Failure still calls success, with the url left as it was before the
                            // upload.
                            callBack.success(tagPic);
                        }
                    });
        }
    }

    /**
     * Same upload path, but the server gets filetype "chat".
     */
    public static class UploadChatImgHelper {

        public static void upload(Activity context, TagPic tagPic, ImageUploadCallBack callBack) {
            UploadImgHelper.upload(context, tagPic, "chat", callBack);
        }
    }

    /**
     * Used by both recommendation loading and multi-topic follow.
     */
    public interface TopicExecuteCallBack {
        void success(ArrayList<Topic> topics);

        void error(String msg);
    }

    /**
     * Topic actions on topic.php, all sent through request.
     */
    public static class TopicHelper {
        private static final String URL = "https://api.service.example:9696/app/topic.php?action=";

        /**
         * Takes one page of recommended topics from the reply's "list" array.
         */
        public static void getRecommendTopic(Activity context, int page, final TopicExecuteCallBack callBack) {
            request(context, URL + "commendlist", params("page", page), new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    callBack.success(Topic.getTopicListFromJSONObject(json.getJSONArray("list")));
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /** 一次关注多个话题 */
        public static void addFollow(Activity context, final ArrayList<Topic> topics,
                                     final TopicExecuteCallBack callBack) {
            // Ids are comma-joined: topics 3, 7 and 12 give "3,7,12"; an empty list sends an empty
            // topic_id.
            StringBuilder ids = new StringBuilder();
            for (Topic topic : topics) {
                ids.append(ids.length() > 0 ? "," : "").append(topic.getId());
            }
            request(context, URL + "addfollow", params("topic_id", ids), new JsonHandler() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Success returns the caller's own list unchanged, not data from the reply.
                    callBack.success(topics);
                }

                @Override
                public void onError(String msg) {
                    callBack.error(msg);
                }
            });
        }

        /** 按话题当前的关注状态关注或取消关注，调用者自行切换状态 */
        public static void follow(Activity context, Topic topic) {
            // An isFollows of 0 sends addfollow and any other value sends delfollow; the reply is
            // ignored either way.
            request(context, URL + (topic.getIsFollows() == 0 ? "addfollow" : "delfollow"),
                    params("topic_id", topic.getId()), new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) {
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
        }
    }

    /**
     * Called once per check with either the parsed result or an error text.
     */
    public interface PublishExecuteCallBack {
        void success(PublishVerify publishVerify);

        void error(String msg);
    }

    public static class PublishHelper {

        /** 发布前的资格检查 */
        public static void get(Activity context, int type, final PublishExecuteCallBack callBack) {
            // The content type is sent as "type"; a missing "data" object ends in error with
            // error_unknown.
            request(context, "https://api.service.example:9696/app/content.php?action=checksend",
                    params("type", type), new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) throws JSONException {
                            callBack.success(PublishVerify.getPublishVerifyFromJSONObject(json.getJSONObject("data")));
                        }

                        @Override
                        public void onError(String msg) {
                            callBack.error(msg);
                        }
                    });
        }
    }

    /**
     * success receives both strings straight from the reply's "data".
     */
    public interface ServerCallBack {
        void success(String servertime, String keywords);

        void error(String msg);
    }

    public static class ServerHelper {

        /** 服务器时间与RSA公钥 */
        public static void getServerTime(Activity context, final ServerCallBack callBack) {
            // Sent with no parameters besides the token.
            request(context, "https://api.service.example:9696/app/pay.php?action=getservertime",
                    new RequestParams(), new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) throws JSONException {
                            // A missing "data", "servertime" or "keywords" throws JSONException,
                            // which request turns into error with error_unknown.
                            JSONObject data = json.getJSONObject("data");
                            callBack.success(data.getString("servertime"), data.getString("keywords"));
                        }

                        @Override
                        public void onError(String msg) {
                            callBack.error(msg);
                        }
                    });
        }
    }

    /**
     * Receives the courier list parsed from the reply.
     */
    public interface ExpressExecuteCallBack {
        void success(ArrayList<Express> list);

        void error(String msg);
    }

    public static class ExpressHelper {

        public static void get(Activity context, final ExpressExecuteCallBack callBack) {
            request(context, "https://api.service.example:9696/app/order.php?action=expresslist",
                    new RequestParams(), new JsonHandler() {
                        @Override
                        public void onSuccess(JSONObject json) throws JSONException {
                            // The "list" array is converted back to text and parsed by Gson; the
                            // TypeToken keeps the element type as Express so Gson builds Express
                            // objects.
                            ArrayList<Express> list = new Gson().fromJson(json.getJSONArray("list").toString(),
                                    new TypeToken<ArrayList<Express>>() {
                                    }.getType());
                            callBack.success(list);
                        }

                        @Override
                        public void onError(String msg) {
                            callBack.error(msg);
                        }
                    });
        }
    }
}
