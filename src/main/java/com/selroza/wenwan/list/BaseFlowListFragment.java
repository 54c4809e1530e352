/*
 * Base for fragments that show a paged list fetched as JSON over HTTP in an XFlowListView, while
 * subclasses supply the views, the adapter and how each JSON item becomes a list entry.
 * onCreateView calls iniView, init, iniPage and then loadData; each HTTP callback posts an integer
 * code to mHandler, which moves mPage, toggles pull-to-load and switches the LoadableContainer
 * between loading, empty, failed, no-network and content states. mPage, hasMoreData and mLists are
 * shared by the loader, the parser and the handler. A login-state broadcast re-runs init when
 * login changes.
 */
package com.selroza.wenwan.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.UrlUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XFlowListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFlowListFragment extends BaseFragment {

    /**
     * Argument keys written by the newInstance factories and read back in onCreate.
     */
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_EMPTY_PIC = "extraEmptyPic";
    public static final String EXTRA_EMPTY_TXT = "extraEmptyTxt";
    public static final String EXTRA_CLASS = "extraClass";
    public static final String EXTRA_HEADER = "extraHeader";
    public static final String EXTRA_NEEDLOGIN = "extraNeedLogin";
    public static final String EXTRA_SHOW_HEADER = "extraShowHeader";

    protected XFlowListView mListView;
    protected int mEmptyPic;
    protected int mEmptyTxt;
    protected ArrayAdapter mAdapter;
    /**
     * Items backing the adapter; cleared by init and by refresh (code 22). Its size feeds
     * isPageHasData and the 10-item threshold of code 23.
     */
    protected List<Object> mLists = new ArrayList<Object>();
    protected String mUrl;
    /**
     * Set false once the current page reaches the response's maxpage; it decides whether mPage
     * advances and whether a pull-up loads again.
     */
    protected boolean hasMoreData = true;
    protected boolean showListHeader = false;
    protected boolean needLogin = false;
    /**
     * Layout resource inflated as the list header; 0 means no header is added.
     */
    public int headerViewId = 0;
    /**
     * One-based page number passed to the URL builder; reset to 1 by init and refresh, and
     * advanced by code 3 only while more pages remain.
     */
    protected int mPage = 1;
    public ViewGroup mHeaderView;
    protected LoadableContainer mLoadableContainer;
    protected XFlowListView.IXListViewListener mListViewListener;

    protected View mView;

    protected BroadcastReceiver mBroadcastReceiver;

    protected FragmentActivity mContext;
    protected HttpHandler mHttpHandler;

    /**
     * The overloads fill defaults: default empty picture and text, no header, header id 0 and no
     * login requirement; this one also uses an empty URL.
     */
    public static BaseFlowListFragment newInstance(Class fragmentClass) {
        return newInstance("",
                R.drawable.ic_none_default,
                R.string.empty_default, false, 0, false, fragmentClass);
    }

    public static BaseFlowListFragment newInstance(String url,
                                                   Class fragmentClass) {
        return newInstance(url,
                R.drawable.ic_none_default,
                R.string.empty_default, false, 0, false, fragmentClass);
    }

    public static BaseFlowListFragment newInstance(String url,
                                                   boolean showHeader,
                                                   boolean needLogin,
                                                   Class fragmentClass) {
        return newInstance(url,
                R.drawable.ic_none_default,
                R.string.empty_default, showHeader, 0, needLogin, fragmentClass);
    }

    public static BaseFlowListFragment newInstance(String url,
                                                   boolean showHeader,
                                                   Class fragmentClass) {
        return newInstance(url,
                R.drawable.ic_none_default,
                R.string.empty_default, showHeader, 0, false, fragmentClass);
    }

    public static BaseFlowListFragment newInstance(String url,
                                                   boolean showHeader,
                                                   int headerViewId,
                                                   Class fragmentClass) {
        return newInstance(url,
                R.drawable.ic_none_default,
                R.string.empty_default, showHeader, headerViewId, false, fragmentClass);
    }

    /**
     * Instantiates fragmentClass by reflection, so it needs a public no-argument constructor. If
     * that fails the exception is printed, frg stays null, and setArguments throws a
     * NullPointerException.
     */
    public static BaseFlowListFragment newInstance(String url,
                                                   int emptyPic, int emptyTxt,
                                                   boolean showHeader,
                                                   int headerViewId,
                                                   boolean needLogin,
                                                   Class fragmentClass) {
        BaseFlowListFragment frg = null;
        try {
            frg = (BaseFlowListFragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_EMPTY_PIC, emptyPic);
        args.putInt(EXTRA_EMPTY_TXT, emptyTxt);
        args.putInt(EXTRA_HEADER, headerViewId);
        args.putBoolean(EXTRA_NEEDLOGIN, needLogin);
        args.putBoolean(EXTRA_SHOW_HEADER, showHeader);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Must inflate mView and assign mListView and mLoadableContainer, since onCreateView and init
     * use them right after this returns.
     */
    public abstract void iniView(LayoutInflater mInflater,
                             ViewGroup mContainer,
                             Bundle mSavedInstanceState);

    public abstract void afterIniView(LayoutInflater mInflater,
                                 ViewGroup mContainer,
                                 Bundle mSavedInstanceState);

    /**
     * Runs after the first request has been sent, not after its response, because the load is
     * asynchronous.
     */
    public abstract void afterIniPage();

    public abstract void iniAdapter();

    /**
     * Called once per element of the response's "list" array, in order, on the thread that runs
     * the HTTP success callback.
     */
    public abstract void addToList(Object obj);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallbacks only apply if a key is absent; every factory writes all these keys.
        mEmptyPic = getArguments().getInt(EXTRA_EMPTY_PIC, R.drawable.ic_none_default);
        mEmptyTxt = getArguments().getInt(EXTRA_EMPTY_TXT, R.string.empty_default);
        mUrl = getArguments().getString(EXTRA_URL);
        needLogin = getArguments().getBoolean(EXTRA_NEEDLOGIN);
        showListHeader = getArguments().getBoolean(EXTRA_SHOW_HEADER);
        headerViewId = getArguments().getInt(EXTRA_HEADER);
        // Snapshot that LoginBroadCastReceiver compares against to detect a login change.
        currentLoginState = mApp.isLogin();
    }

    protected boolean currentLoginState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        iniView(inflater, container, savedInstanceState);
        // Tapping the container, such as on a failed or empty state, restarts loading from page 1.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        // The null check registers the receiver once per instance even if the view is created
        // again; onDestroy unregisters it.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new LoginBroadCastReceiver();
            IntentFilter filter = new IntentFilter("com.selroza.wenwan.loginStateChange.broadcast");
            mContext.registerReceiver(mBroadcastReceiver, filter);
        }
        // Subclasses can override startLoad to defer or replace the first load; afterIniView runs
        // after the load has been started.
        startLoad();
        afterIniView(inflater, container, savedInstanceState);
        return mView;
    }


    protected void startLoad() {
        init();
    }

    public void refresh() {
        mHandler.sendEmptyMessage(22);
    }

    public void init() {
        try {
            mLoadableContainer.setEmptyPic(mEmptyPic);
            mLoadableContainer.setEmptyTxt(mEmptyTxt);
            mPage = 1;
            hasMoreData = true;
            mLists.clear();
            // The condition reduces to needLogin && !mApp.isLogin(), so the login prompt shows
            // only when login is required and the user is logged out.
            if (needLogin && (!needLogin || !mApp.isLogin())) {
                mLoadableContainer.showLogin();
            } else {
                iniPage();
            }
        } catch (Exception e) {
        }
    }

    public void iniPage() {
        mListView.setVerticalScrollBarEnabled(false);
        // Pull-down posts code 22 (reset and reload); pull-up posts code 21 (next page if any).
        mListViewListener = new XFlowListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessage(22);
            }

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessage(21);
            }
        };
        // Load-more stays off until code 3 turns it back on for a response that left more pages.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListViewListener);
        try {
            iniAdapter();
            iniListHeaderView();
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
        }
        mLoadableContainer.showLoading(isPageHasData());
        loadData(true);
        afterIniPage();
    }

    public void iniListHeaderView() {
        // The header is inflated only when enabled, when headerViewId is nonzero and when at most
        // one header is already attached; once a second header exists, later init calls skip this.
        if (showListHeader && mListView.getHeaderViewsCount() <= 1 && headerViewId != 0) {
            mHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(headerViewId, null);
            mListView.addHeaderView(mHeaderView);
        }
    }

    public void loadData() {
        loadData(false);
    }

    /**
     * isFirst is only forwarded to the onParseJsonData hook; the request is built the same either
     * way.
     */
    public void loadData(final Boolean isFirst) {
        if (!UiUtils.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(-1);
        } else {
            // Cancels any earlier in-flight request before a new one is sent.
            if (mHttpHandler != null) {
                mHttpHandler.cancel();
            }
            String jsonName = "";
            try {
                // Any exception while reading the token leaves it empty, so the request is still
                // sent.
                jsonName = mApp.getAccessTokenManager().getToken();
            } catch (Exception e) {
                jsonName = "";
            }
            // The token and the current page number are passed, in that order, as the URL
            // arguments.
            String api = UrlUtils.getUrl(mContext,mUrl, new String[]{
                    jsonName,String.valueOf(mPage)});
            // These settings are applied to the shared XHttpUtils instance: no cache, plus
            // 8-second connect and socket timeouts.
            XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
            XHttpUtils.getInstance().configTimeout(8000);
            XHttpUtils.getInstance().configSoTimeout(8000);
            mHttpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, api,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String data = responseInfo.result;
                            ParseJsonData(data);
                            onParseJsonData(isFirst);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mHandler.sendEmptyMessage(2);
                        }
                    });
        }
    }

    public void onParseJsonData(Boolean isFirst) {
    }

    /**
     * Expects an object holding a "list" array and an int "maxpage". Empty data posts nothing, so
     * pull indicators stay as they are. A missing "list" makes length() throw, which is caught and
     * posts code 2. A missing maxpage reads as 0, so any page counts as the last. With mPage 2 and
     * maxpage 3 more data remains; with mPage 3, code 23 is posted before code 3, so the handler
     * handles it first and code 3 does not advance the page.
     */
    public void ParseJsonData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject mRoot = new JSONObject(data);

                // 解析列表
                JSONArray mJSonList = mRoot.optJSONArray("list");

                int maxPage = mRoot.optInt("maxpage");

                if (mPage >= maxPage) {
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }

                if (mJSonList.length() > 0) {
                    addListAll(mJSonList);
                    mHandler.sendEmptyMessage(3);

                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * A non-object element throws and ends the loop; items added before it stay in the list.
     */
    public void addListAll(JSONArray mJSonList) {
        try {
            for (int i = 0; i < mJSonList.length(); i++) {
                JSONObject mJsonObject = mJSonList.getJSONObject(i);
                addToList(mJsonObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Codes are 1 empty, 2 failed, 3 page added, 4 no more, 21 load more, 22 refresh, 23 last page
     * reached and -1 no network.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    stopPull();
                    mLoadableContainer.showEmpty(isPageHasData());
                    break;
                case 2:
                    stopPull();
                    mLoadableContainer.showFailed(isPageHasData());
                    break;
                case 3:
                    // On the last page mPage is left unchanged, so it still names the last page
                    // fetched.
                    if (hasMoreData) {
                        mPage++;
                    }
                    mAdapter.notifyDataSetChanged();
                    // Stopping the pull, showing content and re-enabling load-more wait 50 ms
                    // after the adapter is notified.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPull();
                            mLoadableContainer.showContent();
                            if (hasMoreData) {
                                mListView.setPullLoadEnable(true);
                            }
                        }
                    }, 50);
                    break;
                case 4:
                    stopPull();
                    showNoMore();
                    // 数据都加载完毕，不可以再加载更多
                    break;
                case 21:
                    // mPage was already advanced by code 3, so this requests the next page.
                    // Without more data, code 4 shows the no-more footer instead.
                    if (hasMoreData) {
                        stopRefresh();
                        loadData();
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                    break;
                case 22:
                    // Resets paging the same way init does, but keeps the container, listener and
                    // adapter, and loads with isFirst false.
                    mPage = 1;
                    hasMoreData = true;
                    mListView.setPullLoadEnable(false);
                    mLists.clear();
                    loadData();
                    break;
                case 23:
                    // A last page with fewer than 10 items in total turns pull-to-load off. For
                    // example, 8 items on one page gives no footer, while 25 items show the
                    // no-more footer after 100 ms.
                    if (mLists.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.showNoMore();
                            }
                        }, 100);
                    }
                    break;

                // This case has no break and falls into default, which only breaks.
                case -1:
                    stopPull();
                    mLoadableContainer.showWifi(isPageHasData());
                default:
                    break;
            }
        }
    };

    public XFlowListView getListView() {
        return mListView;
    }

    public void setListView(XFlowListView mListView) {
        this.mListView = mListView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View mHeaderView) {
        this.mHeaderView = (ViewGroup)mHeaderView;
    }

    public LoadableContainer getLoadableContainer() {
        return mLoadableContainer;
    }

    public void setLoadableContainer(LoadableContainer mLoadableContainer) {
        this.mLoadableContainer = mLoadableContainer;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Callbacks read mHandler when they send, so messages posted after this go to the new handler.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public boolean isPageHasData() {
        // An attached header counts as data, so with a header the container states always receive
        // true even when the list is empty.
        boolean boo = mHeaderView != null || mLists.size() > 0;
        return boo;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void stopPull() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void stopRefresh() {
        mListView.stopRefresh();
    }

    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    public void showNoMore() {
        mListView.showNoMore();
    }

    public ArrayAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ArrayAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Re-runs init only when the login state differs from the snapshot, then stores the new state,
     * so repeated broadcasts without a change do nothing.
     */
    protected class LoginBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            boolean newLoginState = mApp.isLogin();
            if (currentLoginState != newLoginState) {
                init();
                currentLoginState = mApp.isLogin();
            }

        }
    }

    /**
     * Cancels any pending request and unregisters the receiver; an exception from unregistering is
     * ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }
}
