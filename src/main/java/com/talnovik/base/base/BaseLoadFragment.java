/*
 * Runs a fragment's load cycle: after setup it may start a first refresh, asks the subclass for a
 * Deferred for each load, and routes the result to the content view or to an error view in the
 * LoaderLayout. Pull-down and pull-up gestures on the SmartRefreshLayout call the public startLoad
 * with a load type that travels unchanged into getDataCallback, initView and initFailView.
 * isViewInit becomes true after the first successful load, makes later initPage calls reload, and
 * is handed to each LoaderLayout state call. Login-gated fragments subscribe to login events and
 * rerun initPage whenever the login state changes.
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

public abstract class BaseLoadFragment extends BaseFragment {
    /**
     * Load type for one cycle: 0 for the first load, retries, login changes and pull-down, 1 for
     * pull-up load-more.
     */
    public static final int LOAD_TYPE_REFRESH = 0;
    public static final int LOAD_TYPE_MORE = 1;

    /**
     * Never reset here; after one successful load initPage reloads even when isAutoLoad returns
     * false.
     */
    public boolean isViewInit = false;

    public static final String EXTRA_NEED_LOGIN = "needLogin";

    //模板的3个元素
    LoaderLayout mLoadingContainer;
    SmartRefreshLayout mRefreshLayout;

    /**
     * The in-flight Deferred, kept so that a newer load can reject a still-pending one before
     * replacing it.
     */
    Deferred mDataCallback;

    /**
     * Builds the given subclass through its no-argument constructor by reflection; any failure is
     * logged and null is returned, so callers must check the result.
     */
    public static BaseLoadFragment newInstance(Class clazz) {

        BaseLoadFragment fragment = null;

        try {
            fragment = (BaseLoadFragment) clazz.newInstance();
        } catch (Exception e) {
            Helper.log(e.getMessage());
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {

        // Called before the getters below, so the subclass can set up the views they look up.
        initViewBeforeInit(savedInstanceState);

        mLoadingContainer = getLoadConainer();
        mRefreshLayout = getRefreshLayout();

        // Either getter may return null; then the fragment has no pull gestures or the show
        // methods do nothing.
        iniRefreshView();

        initViewBeforeLoad(savedInstanceState);

        // Only login-gated fragments subscribe, with registration tied to both the host and this
        // fragment.
        if(getNeedLogin()){//需要登录就注册
            EventUtils.getInstance().register(mContext, this);
        }

        // The first load is decided by the no-argument initPage once all setup above is done.
        initPage();
    }

    //登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateFragmentLoginEvent(LoginEvent event) {

        Helper.log("BaseLoadFragment:onLoginEvent");

        // Events that leave the login state unchanged are ignored; a change reruns initPage, which
        // reloads when auto-load is on or a load has already succeeded.
        if(event.isLoginStateChange()){
            initPage();
        }
    }

    void iniRefreshView(){
        if (mRefreshLayout != null) {
            // A disabled gesture gets no listener and is switched off on the layout; load-more is
            // off by default.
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

    @Override
    protected void initPage(){

        // With isAutoLoad false the fragment waits for an outside call to startLoad, such as from
        // a host activity; once a load has succeeded every later call here reloads.
        if(isAutoLoad() || isViewInit) {//自动开始加载

            showLoading();

            startLoad(LOAD_TYPE_REFRESH);
        }
    }

    /**
     * 主动开始加载
     *
     * @param loadType
     */
    public void startLoad(final int loadType) {//开始加载

        // Without a login a gated fragment skips the request and feeds a RequestFail of type 4 to
        // the failure path, which shows the need-login view.
        if (getNeedLogin() && !BaseLib.getInstance().handler.isLogin()) {//需要登录却没有登录
            initFailView(loadType, new RequestFail(4));
            return;
        }

        // Rejecting a pending earlier load with null stops its done callback from reaching
        // initView; its fail callback only logs, since null is not a RequestFail.
        if (mDataCallback != null && mDataCallback.isPending()) {
            mDataCallback.reject(null);
        }

        // A null Deferred leaves everything as it is: no callbacks, and the loading view stays
        // shown.
        mDataCallback = getDataCallback(loadType);

        //开始加载页面
        if (mDataCallback != null) {
            mDataCallback.done(new DoneCallback() {
                @Override
                public void onDone(Object result) {

                    initView(loadType, result);
                }
            }).fail(new FailCallback() {
                @Override
                public void onFail(Object result) {
                    initFailView(loadType, result);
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

        // Results that arrive once the host is finishing are dropped without touching views.
        if (mContext != null && !mContext.isFinishing()) {
            // Both indicators are stopped as successful for either type; a result that is not a
            // RequestSuccess stops them but keeps the current view and isViewInit.
            finishLoadLayout(true);//结束刷新

            if ((result instanceof RequestSuccess)) {//请求成功
                showContent();
                initViewAfterLoad(type, (RequestSuccess) result);
                // Set after initViewAfterLoad, so the subclass still sees false while binding its
                // first successful result.
                isViewInit = true;
            }
        }
    }

    protected void initFailView(int type, Object errorInfo) {
        Helper.log("ERROR:" + errorInfo);

        if (mContext != null && !mContext.isFinishing()) {
            // Only a RequestFail changes the UI; other values, including null from a rejected
            // load, are just logged.
            if (errorInfo instanceof RequestFail) {
                finishLoadLayout(false);//结束刷新

                RequestFail requestFail = (RequestFail) errorInfo;
                // 3 shows the network error view, 4 the need-login view and 1 the general error
                // view; other types only stop the indicators.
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
        // Stops both indicators because the finished load may have come from either gesture.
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
            // Retry reruns initPage, so it shows the loading view and reloads under the same rule
            // as the first load.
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
            // Retry opens the login screen through the library handler rather than reloading; the
            // login event that follows reruns initPage for gated fragments.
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
        // Off by default; returning true enables pull-up loads with LOAD_TYPE_MORE.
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
        // When true, each startLoad checks the handler's login state first and the fragment
        // subscribes to login events.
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
    protected abstract Deferred getDataCallback(int loadType);
}
