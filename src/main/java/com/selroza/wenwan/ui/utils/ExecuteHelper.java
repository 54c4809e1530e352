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
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.Sort;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteHelper {

    public static BaseApplication mApp;

    public static TipDialog mSubmitDialog;

    public static UserExecuteCallBack mUserExecuteCallBack;
    public static ArticleExecuteCallBack mArticleExecuteCallBack;

    public interface UserExecuteCallBack {
        void userFollow(int uid, int isFocus);
    }

    public interface ArticleExecuteCallBack {
        void articleZan(Article article);
    }


    public static class ArticleHelper {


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

            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = null;

            if (article.getIsFav() == 0) { // 未添加到收藏夹
                url = "http://api.service.example:9696/app/content.php?action=addfav";
            } else {
                url = "http://api.service.example:9696/app/content.php?action=delfav";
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

                                    if ("success".equalsIgnoreCase(jsonObject
                                            .getString("status"))) {
                                        if (article.getIsFav() == 0) { // 收藏成功
                                            article.setIsFav(1);
                                        } else {
                                            article.setIsFav(0);
                                        }

                                        if (article.getIsFav() == 0) { // 收藏按钮未按下
                                            Drawable drawable = context.getResources().getDrawable(
                                                    R.drawable.ic_star);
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

                                        mSubmitDialog.setAutoHide(true);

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
                                        String msg = jsonObject.getString("msg");

                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_alert_white);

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

            if (article.getIsPraise() == 0) {
                article.setIsPraise(1);
            } else {
                article.setIsPraise(0);
            }

            if (mExecuteCallBack != null) {
                mExecuteCallBack.articleZan(article);
            }

            if (mApp == null) {
                mApp = BaseApplication.getInstance();
            }

            if (mApp.getUser_2() != null) {
                List<Praise> praiseList = article.getPraiselist();

                if (article.getIsPraise() == 0) {
                    article.setPraisetimes(article.getPraisetimes() - 1);

                    if (praiseList != null) {
                        Praise praise = null;

                        // 只移除当前用户的点赞记录
                        for (Iterator<Praise> iterator = praiseList.iterator(); iterator.hasNext(); ) {
                            Praise item = iterator.next();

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

                    if (praiseList == null) {
                        praiseList = new ArrayList<Praise>();
                    }

                    Praise praise = new Praise();
                    praise.setUid(mApp.getUser_2().getId());
                    praise.setNickname(mApp.getUser_2().getNickname());
                    praise.setAvatar(mApp.getUser_2().getAvatar());
                    praise.setPosttime(String.valueOf(new Date().getTime()));

                    praiseList.add(praise);
                    article.setPraiselist(praiseList);
                }
            }

            String url = "http://api.service.example:9696/app/content.php?action=praise";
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
                                        article.setIsPraise(jsonObject.getInt("msg"));

                                        // 更新SharedPreferences中的首页数据信息
                                        SharedPreferencesUtils.HomeData.zan(context, article.getId(),
                                                article.getIsPraise());

                                        if (!isFromHome) {
                                            Setting.needHomeFresh = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });
        }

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

            mSubmitDialog = new TipDialog(context);
            mSubmitDialog.setAutoHide(false);
            mSubmitDialog.setPicURL(R.drawable.rotate_loading_white);
            mSubmitDialog.getTxt().setText(R.string.tip_proceed);
            mSubmitDialog.show();

            String url = "http://api.service.example:9696/app/content.php?action=del";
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

                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_success_white);
                                        mSubmitDialog.getTxt().setText(R.string.delete_article_success);
                                        mSubmitDialog.show(new TipDialog.DialogHideCallback() {

                                            @Override
                                            public void onHide() {
                                                if (mMoreDialogCallBack != null) {
                                                    mMoreDialogCallBack.articleDelete(article);
                                                }
                                            }
                                        });
                                    } else {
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

    public static class UserHelper {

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

            if (type == 0) {
                url = "http://api.service.example:9696/app/user_relation.php?action=addfollows";
                requestParams = new RequestParams();
                requestParams.addQueryStringParameter("adduid", String.valueOf(uid));
                requestParams.addQueryStringParameter("token", mApp.getAccessTokenManager()
                        .getToken());

                if (!TextUtils.isEmpty(groupname)) {
                    requestParams.addQueryStringParameter("groupname", groupname);
                }
            } else {
                url = "http://api.service.example:9696/app/user_relation.php?action=delfollows";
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
                                        int isFocus = 0;

                                        if (type == 0) {
                                            isFocus = 1;
                                            mSubmitDialog.getTxt().setText(R.string.add_follow_success);
                                        } else {
                                            isFocus = 0;
                                            mSubmitDialog.getTxt().setText(R.string.del_follow_success);
                                        }

                                        mSubmitDialog.show();
                                        // 更新SharedPreferences中的首页数据里所有uid文章的关注数据
                                        SharedPreferencesUtils.HomeData.follows(context, uid, isFocus);

                                        if (mExecuteCallBack != null) {
                                            mExecuteCallBack.userFollow(uid, isFocus);
                                        }

                                        if (mApp == null) {
                                            mApp = BaseApplication.getInstance();
                                        }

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

            String url = "http://api.service.example:9696/app/user_relation.php?action=addblack";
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

                                        mSubmitDialog.setAutoHide(true);
                                        mSubmitDialog.setPicURL(R.drawable.ic_success_white);
                                        mSubmitDialog.getTxt().setText("添加成功");
                                        mSubmitDialog.show(new TipDialog.DialogHideCallback() {

                                            @Override
                                            public void onHide() {
                                                if (callBack != null) {
                                                    callBack.addBlack(adduid);
                                                }
                                            }
                                        });
                                    } else {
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

    public static class SortHelper {

        public static List<Sort> getSorts(Context context) {
            List<Sort> mSorts = null;

            // 先从SharedPreferences中读取数据
            String response = SharedPreferencesUtils.SortData.getLocationData(context);

            // 条件恒为假，本地缓存数据不会被解析
            if (TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                        mSorts = new ArrayList<Sort>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject itemJSON = null;
                        Sort sort = null;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            itemJSON = jsonArray.getJSONObject(i);

                            if ("1".equals(itemJSON.getString("upid"))) {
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

            return mSorts;
        }

        public static HttpHandler getSortsByUrl(final Context context,
                                                final SortExecuteCallBack mSortExecuteCallBack) {
            String url = "http://api.service.example:9696/app/cate.php?action=getall";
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

        public static HttpHandler getPublicSortsByUrl(final Context context,
                                                      final SortExecuteCallBack mSortExecuteCallBack) {
            String url = "http://api.service.example:9696/app/content.php?action=optionaltopic";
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

    public interface SortExecuteCallBack {

        void getSorts(List<Sort> mSorts);

    }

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

            String url = "http://api.service.example:9696/app/message.php?";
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

    public interface MessageExecuteCallBack {

        void deleteMsg(NotifyMsg mNotifyMsg);

    }

    public interface MoreDialogCallBack {
        public void addBlack(int uid);

        public void articleDelete(Article article);
    }

    public interface AddBlackListCallBack {
        public void addBlack(int uid);
    }
}
