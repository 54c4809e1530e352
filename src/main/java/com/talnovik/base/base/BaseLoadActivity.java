/*
 * Drives an activity's load cycle: after setup it may start a first refresh, asks the subclass for
 * a Deferred for each load, and sends the outcome either to the content view or to one of several
 * error views in the LoaderLayout. Pull-down and pull-up gestures on the SmartRefreshLayout call
 * startLoad with a load type. That type is passed unchanged to getDataCallback, initView and
 * initFailView, so subclasses can tell a refresh from a page append. isViewInit turns true after
 * the first successful load and from then on makes initPage reload; it is also handed to each
 * LoaderLayout state call. Pages that need login subscribe to login events and rerun initPage when
 * the login state changes.
 */
package com.talnovik.base.base;

import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talnovik.base.BaseLib;
import com.talnovik.base.event.EventUtils;
import com.talnovik.base.event.LoginEvent;
import com.talnovik.base.http.RequestFail;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.Helper;
import com.talnovik.base.widget.LoaderLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;

public abstract class BaseLoadActivity extends BaseActivity {
    /**
     * Load type carried through one whole cycle; 0 is used for the first load, retries, login
     * changes and pull-down, and 1 for pull-up load-more.
     */
    public static final int LOAD_TYPE_REFRESH = 0;
    public static final int LOAD_TYPE_MORE = 1;

    /**
     * Only ever set to true here, never reset, so once one load has succeeded initPage reloads
     * even when isAutoLoad returns false.
     */
    public boolean isViewInit = false;
    LoaderLayout mLoadingContainer;
    SmartRefreshLayout mRefreshLayout;

    /**
     * The Deferred of the load in flight, kept so that a new load can reject a still-pending
     * previous one before replacing it.
     */
    Deferred mDataCallback;

    @Override
    protected void initPage(Bundle savedInstanceState) {

        // Runs before the container and refresh layout are fetched, so the subclass can prepare
        // the views those getters look up.
        initViewBeforeInit(savedInstanceState);

        mLoadingContainer = getLoadConainer();
        mRefreshLayout = getRefreshLayout();

        // Either getter may return null; with no refresh layout the page gets no pull gestures,
        // and with no container the show methods do nothing.
        iniRefreshView();

        initViewBeforeLoad(savedInstanceState);

        // Only login-gated pages subscribe, so only they receive onPrivateLoginEvent.
        if(getNeedLogin()){//需要登录就注册
            EventUtils.getInstance().register(mContext);
        }

        // The first load is decided in the no-argument initPage, after every setup step above has
        // run.
        initPage();
    }


    //登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateLoginEvent(LoginEvent event) {

        Helper.log("BaseLoadActivity:onLoginEvent");

        // Events that keep the login state are ignored; a change reruns initPage, which reloads
        // when auto-load is on or a load has already succeeded.
        if(event.isLoginStateChange()){
            initPage();
        }
    }

    void iniRefreshView(){
        if (mRefreshLayout != null) {
            if(mRefreshLayout != null) {
                // With refresh disabled no listener is attached and the gesture is switched off;
                // load-more below follows the same rule and is off by default.
                if (enableLoadRefresh()) {
                    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshLayout) {
                            startLoad(LOAD_TYPE_REFRESH);
                        }
                    });
                } else {
                    mRefreshLayout.setEnableRefresh(false);
                }
                if (enableLoadMore()) {
                    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshLayout) {
                            startLoad(LOAD_TYPE_MORE);
                        }
                    });
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }
        }
    }

    @Override
    protected void initPage() {

        // With isAutoLoad false nothing loads until startLoad is called directly; after one
        // successful load every later call here reloads.
        if(isAutoLoad() || isViewInit) {//自动开始加载

            showLoading();

            startLoad(LOAD_TYPE_REFRESH);
        }
    }

    /**
     * 主动开始加载
     *
     * @param type
     */
    protected void startLoad(final int type) {//开始加载

        // A login-gated page without a login makes no request; the failure path gets a RequestFail
        // of type 4, which initFailView turns into the need-login view.
        if (getNeedLogin() && !BaseLib.getInstance().handler.isLogin()) {//需要登录却没有登录
            initFailView(type, new RequestFail(4));
            return;
        }

        // A still-pending earlier load is rejected with null, so its done callback can no longer
        // reach initView; its fail callback reaches initFailView, which only logs because null is
        // not a RequestFail.
        if (mDataCallback != null && mDataCallback.isPending()) {
            mDataCallback.reject(null);
        }

        // A null Deferred means nothing is requested: no callbacks are attached and the loading
        // view stays as it is.
        mDataCallback = getDataCallback(type);

        //开始加载页面
        if (mDataCallback != null) {
            mDataCallback.done(new DoneCallback() {
                @Override
                public void onDone(Object result) {

                    initView(type, result);
                }
            }).fail(new FailCallback() {
                @Override
                public void onFail(Object result) {
                    initFailView(type, result);
                }
            });
        }
    }

    /**
     * 最后qingqiu的结果
     *
     * @param result
     */
    protected void initView(final int type, Object result) {

        // Results arriving once the activity is finishing are dropped without touching any view.
        if (mContext != null && !mContext.isFinishing()) {
            // Both indicators are stopped as successful whatever the type; a result that is not a
            // RequestSuccess stops them but leaves the current view and isViewInit unchanged.
            finishLoadLayout(true);//结束刷新

            if ((result instanceof RequestSuccess)) {//请求成功
                showContent();
                initViewAfterLoad(type, (RequestSuccess) result);
                // Set only after initViewAfterLoad returns, so during the first successful bind
                // the subclass still sees false.
                isViewInit = true;
            }
        }
    }

    protected void initFailView(int type, Object errorInfo) {
        Helper.log("ERROR:" + errorInfo);

        if (mContext != null && !mContext.isFinishing()) {
            // Only a RequestFail updates the UI; anything else, such as the null from a rejected
            // earlier load, is just logged.
            if (errorInfo instanceof RequestFail) {
                finishLoadLayout(false);//结束刷新

                RequestFail requestFail = (RequestFail) errorInfo;
                // Types 3, 4 and 1 pick the network, need-login and general error views; any other
                // type stops the indicators but keeps the current view.
                switch (requestFail.getType()){
                    case 3:
                        showNetworkError();
                        break;

                    case 4:
                        showNeedLoginError();
                        break;

                    case 1:
                        showError(requestFail);
                        break;
                }
            }
        }
    }

    /**
     * 结束刷新加载
     *
     * @param isSuccess
     */
    protected void finishLoadLayout(boolean isSuccess) {
        // Stops both indicators, since a finished load may have been started by either gesture.
        finishRefreshLayout(isSuccess);
        finishLoadMoreLayout(isSuccess);
    }

    protected void finishRefreshLayout(boolean isSuccess) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(isSuccess);
        }
    }

    protected void finishLoadMoreLayout(boolean isSuccess) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore(isSuccess);
        }
    }

    protected void showContent() {
        if(mLoadingContainer != null){
            mLoadingContainer.showContent();
        }
    }

    protected void showLoading() {
        if(mLoadingContainer != null){
            mLoadingContainer.showLoading(isViewInit);
        }
    }

    protected void showError(RequestFail requestFail) {
        if(mLoadingContainer != null){
            // Retry goes through initPage, so it shows the loading view and reloads under the same
            // condition as the first load.
            mLoadingContainer.showError(isViewInit, requestFail).setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPage();
                }
            });
        }
    }

    protected void showNetworkError() {
        if(mLoadingContainer != null){
            mLoadingContainer.showNetworkError(isViewInit).setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPage();
                }
            });
        }
    }

    protected void showNeedLoginError() {
        if(mLoadingContainer != null){
            // This retry opens the login screen through the library handler instead of reloading;
            // for login-gated pages the login event that follows reruns initPage.
            mLoadingContainer.showNeedLoginError(isViewInit).setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseLib.getInstance().handler != null){
                        BaseLib.getInstance().handler.gotoLogin(mContext);
                    }
                }
            });
        }
    }


    /**
     * 是否允许刷新
     */
    protected boolean enableLoadRefresh() {
        return true;
    }

    /**
     * 是否允许加载更多
     */
    protected boolean enableLoadMore() {
        // Off by default; a subclass returning true gets pull-up loads with LOAD_TYPE_MORE.
        return false;
    }

    /**
     * 是否自动开始加载
     *
     * @return true 创建后马上加载
     */
    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * 获取是否需要登录
     * true : 需要登录后才能加载
     */
    protected boolean getNeedLogin() {
        // When true, startLoad checks the library handler's login state before every load and the
        // page subscribes to login events.
        return false;
    }

    /**
     * 初始化View的UI,但不操作数据
     */
    protected void initViewBeforeInit(Bundle savedInstanceState){

    }

    /**
     * 初始化View的UI,但不操作数据
     */
    protected abstract void initViewBeforeLoad(Bundle savedInstanceState);

    /**
     * 开始初始化View
     */
    protected abstract void initViewAfterLoad(int type, RequestSuccess requestSuccess);

    @Override
    protected abstract int getLayoutId();

    /**
     * May return null; every container call checks for it.
     */
    protected abstract LoaderLayout getLoadConainer();

    /**
     * May return null; every refresh-layout call checks for it.
     */
    protected abstract SmartRefreshLayout getRefreshLayout();

    /**
     * 开始进入页面的加载
     */
    protected abstract Deferred getDataCallback(int type);
}
