/*
 * A paged list screen that subclasses complete. onCreate reads the title, URL, empty-state
 * resources, login requirement, header layout and test data from the launching intent, lets the
 * subclass build its views, registers a login-state receiver and starts loading. init resets
 * paging and either shows a login prompt or builds the page. loadData then fetches one page by
 * HTTP GET, or replays the test list, and ParseJsonData adds rows through addToList. Every state
 * change is posted to mHandler, whose message codes share mPage, hasMoreData and mLists with the
 * parser.
 */
package com.selroza.wenwan.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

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

/**
 * 公共基础列表页<br> 用法：扩展该类
 */ 
public abstract class BaseFlowListActivity extends BaseActivity {

    protected BroadcastReceiver mBroadcastReceiver;
    protected boolean currentLoginState;
    /**
     * Intent extra keys read in onCreate; EXTRA_TESTLIST must carry a Serializable List.
     */
    public final static String EXTRA_TITLE = "extraTitle";
    public final static String EXTRA_EMPTY_PIC = "extraEmptyPic";
    public final static String EXTRA_EMPTY_TXT = "extraEmptyTxt";
    public final static String EXTRA_URL = "extraUrl";
    public final static String EXTRA_NEEDLOGIN = "extraNeedLogin";
    public final static String EXTRA_SHOW_HEADER = "extraShowHeader";
    public final static String EXTRA_HEADER = "extraHeader";
    public final static String EXTRA_ISTEST = "extraIsTest";
    public final static String EXTRA_TESTLIST = "extraTestList";
    protected Activity mContext;
    protected LoadableContainer mLoadableContainer;
    protected TextView mTopbarTitle;
    protected XFlowListView mListView;
    protected ArrayAdapter mAdapter;
    protected XFlowListView.IXListViewListener mListViewListener;
    /**
     * Created on the activity's thread, so work posted here from any thread runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -1: // 网络不可用
                    stopPull();
                    // isPageHasData tells the container whether rows are already shown.
                    mLoadableContainer.showWifi(isPageHasData());
                    break;

                case 1: // 暂无数据
                    stopPull();
                    mLoadableContainer.showEmpty(isPageHasData());
                    break;
                case 2: // 下载失败
                    stopPull();
                    mLoadableContainer.showFailed(isPageHasData());// 失败
                    break;
                case 3:// 更新成功
                    // With maxpage 3, the parser clears hasMoreData and sends 23 before 3 for page
                    // 3, so mPage stays 3; for page 1 it becomes 2 and the next load-more requests
                    // page 2.
                    if (hasMoreData) {
                        mPage++;
                    }// 成功时先把页码加上,再调用showcontent
                    mAdapter.notifyDataSetChanged();

                    // The adapter is notified at once, but the pull indicators stop and the
                    // content appears only 300 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPull();
                            mLoadableContainer.showContent();
                        }
                    }, 300); // 延迟显示
                    break;

                case 4: // 加载更多 无数据
                    stopPull();
                    showNoMore();
                    break;

                case 21: // 加载更多，有数据
                    // When hasMoreData is false, message 4 is sent instead, so no request goes
                    // past the last page.
                    if (hasMoreData) {
                        stopRefresh();// 开始搜索
                        loadData();
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                    break;
                case 22: // refresh
                    // Refresh resets to page 1 and clears rows before reloading; unlike init it
                    // does not rebuild the adapter or header.
                    mPage = 1;
                    hasMoreData = true;
                    mLists.clear();
                    mListView.setPullLoadEnable(true);
                    loadData();
                    break;
                case 23:
                    // For example, 7 rows after the last page disable load-more entirely; with 10
                    // or more, the footer shows its no-more state after 400 ms.
                    if (mLists.size() < 10) {  // 数据太少了的话，不允许加载更多
                        mListView.setPullLoadEnable(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.showNoMore();
                            }
                        }, 400);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    protected HttpHandler mHttpHandler;
    protected String mTitle;
    protected String mUrl;
    protected int mEmptyPic;
    protected int mEmptyTxt;
    /**
     * isPageHasData and the test-mode result only count what addToList puts here.
     */
    protected List<Object> mLists = new ArrayList<>();
    /**
     * Cleared by the parser when mPage reaches maxpage; reset by init and refresh.
     */
    protected boolean hasMoreData = true;
    protected boolean showListHeader = false;
    protected boolean needLogin = false;
    protected int headerViewId = 0;
    /**
     * 1-based page number put into the request URL; advanced only by message 3.
     */
    protected int mPage = 1;
    /**
     * When set, loadData replays mTestLists instead of sending a request, so mTestLists must then
     * be non-null.
     */
    public boolean isTestMode = false;
    public List<Object> mTestLists;
    public ViewGroup mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        this.mContext = this;
        this.mTitle = this.getIntent().getStringExtra(EXTRA_TITLE);
        // These resources are used when the extras are absent.
        this.mEmptyPic = this.getIntent().getIntExtra(EXTRA_EMPTY_PIC, R.drawable.ic_none_default);
        this.mEmptyTxt = this.getIntent().getIntExtra(EXTRA_EMPTY_TXT, R.string.empty_default);
        this.mUrl = this.getIntent().getStringExtra(EXTRA_URL);
        this.needLogin = this.getIntent().getBooleanExtra(EXTRA_NEEDLOGIN, false);
        this.showListHeader = this.getIntent().getBooleanExtra(EXTRA_SHOW_HEADER, false);
        // 0 means no header layout; iniListHeaderView checks for it.
        this.headerViewId = this.getIntent().getIntExtra(EXTRA_HEADER, 0);
        this.isTestMode = this.getIntent().getBooleanExtra(EXTRA_ISTEST, false);
        this.mTestLists = (List<Object>) this.getIntent().getSerializableExtra(EXTRA_TESTLIST);
        // A snapshot that the receiver compares against, so it reacts only to a real change of
        // login state.
        currentLoginState = mApp.isLogin(); // 当前登录状态
        iniView();

        // iniView must have set mLoadableContainer, mTopbarTitle and mListView before this point.
        // Retry reruns init, which starts again from page 1.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {  //重试按钮
            @Override
            public void onClick() {
                BaseFlowListActivity.this.init();
            }
        });

        mBroadcastReceiver = new LoginBroadCastReceiver();
        //通过action过滤请求
        String action = "com.selroza.wenwan.loginStateChange.broadcast";
        IntentFilter intentFilter = new IntentFilter(action);
        //注册
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        // The first load starts before afterIniView, so subclass post-setup runs after the request
        // is sent or the login prompt is shown.
        startLoad();
        afterIniView();
    }

    public abstract void iniView();

    public abstract void afterIniView();

    /**
     * Overridable hook; by default it loads at once through init.
     */
    protected void startLoad() {
        this.init();
    }

    protected void init() {
        // Any exception here, including one from iniPage, is swallowed.
        try {
            mTopbarTitle.setText(mTitle);
            mLoadableContainer.setEmptyPic(mEmptyPic);
            mLoadableContainer.setEmptyTxt(mEmptyTxt);
            mPage = 1;
            hasMoreData = true;
            mLists.clear();
            // In effect, the page is built when login is not required or the user is logged in.
            if (!needLogin || (this.needLogin && mApp.isLogin())) {  // 无需登录，或需要登陆才可查看且已经登陆了
                iniPage();
            } else {
                mLoadableContainer.showLogin();
            }
        } catch (Exception e) {
        }
    }

    public void iniPage() {
        mListView.setVerticalScrollBarEnabled(false);
        // The callbacks only post codes 22 and 21, so refresh and load-more logic stays in the
        // handler.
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
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener); // 设置监听器
        // iniAdapter must assign mAdapter. A failure here is swallowed, and the loading state and
        // request below still proceed.
        try {
            iniAdapter(); // 初始化适配器
            iniListHeaderView(); // 显示headerview
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
        }
        //展示加载loading
        mLoadableContainer.showLoading(isPageHasData());
        loadData();
        afterIniPage();
    }

    public void iniListHeaderView() {
        // The header is added only when requested, when a layout id is set and when the list has
        // at most one header view so far.
        if (this.showListHeader && mListView.getHeaderViewsCount() <= 1 && headerViewId != 0) {
            mHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(headerViewId, null);
            mListView.addHeaderView(mHeaderView);
        }
    }
    
    public abstract void iniAdapter();

    public abstract void afterIniPage();

    /**
     * 根据数据结构添加到列表
     */
    public abstract void addToList(Object object);


    /**
     * 读取数据
     */
    public void loadData() {
        // Posts the no-network state; execution continues into the branches below.
        if (!UiUtils.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessage(-1);
        }
        if (isTestMode) {
            // Test rows go through addToList like parsed JSON rows, and the result is 3 or 1 by
            // row count.
            for (Object object : mTestLists) {
                this.addToList(object);
            }
            if (mLists.size() > 0) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        } else {
            // The previous request, stored in httpHandler, is cancelled before a new one is sent.
            if (httpHandler != null) {
                httpHandler.cancel();
            }

            // The token stays empty if the token manager throws.
            String token = "";
            try {
                token = mApp.getAccessTokenManager().getToken();
            } catch (Exception e) {
            }

            // The token and then the decimal page number are passed to UrlUtils.getUrl with the
            // configured URL.
            String url = UrlUtils.getUrl(mContext, this.mUrl, new String[]{token, String.valueOf(mPage)});
            // Caching is turned off, and 8000 ms connect and socket timeouts are set on the shared
            // instance before each request.
            XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);  // 设置缓存
            XHttpUtils.getInstance().configTimeout(8000);
            XHttpUtils.getInstance().configSoTimeout(8000);
            // The handle is kept so the next load and onDestroy can cancel it.
            httpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String ret = responseInfo.result;
                    BaseFlowListActivity.this.ParseJsonData(ret);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * 解析下载的数据并更新列表 数据包括maxpage和list<br>
     */
    public void ParseJsonData(String ret) {
        // A null or empty body posts no message.
        if (!TextUtils.isEmpty(ret)) {
            try {
                JSONObject jsonObject = new JSONObject(ret);
                JSONArray jsonArray = jsonObject.optJSONArray("list");  // list
                // optInt yields 0 when maxpage is missing, so mPage >= 0 holds and the page is
                // treated as the last.
                int maxpage = jsonObject.optInt("maxpage");
                if (mPage >= maxpage) {
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23); // 暂无更多数据
                }

                // A missing "list" makes jsonArray null; the resulting exception is caught below
                // and reported as failure (2).
                if (jsonArray.length() > 0) {
                    addListAll(jsonArray);
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1); // 暂无您想要的数据
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2); // 更新失败
            }
        }
    }

    public void addListAll(JSONArray jsonArray) {
        try {
            // An exception on one element stops the loop, and rows already added stay.
            for (int i = 0; i < jsonArray.length(); i++) {
                addToList(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = (ViewGroup) headerView;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public LoadableContainer getLoadableContainer() {
        return mLoadableContainer;
    }

    public void setLoadableContainer(LoadableContainer loadableContainer) {
        this.mLoadableContainer = loadableContainer;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Listeners and callbacks read mHandler when they send, so they use the replacement from then
     * on.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }


    /**
     * 当前列表是否已有数据
     */
    protected boolean isPageHasData() {
        return mLists.size() > 0;
    }

    /**
     * 停止加载
     */
    public void stopPull() {
        // Stops both the refresh and the load-more indicators.
        mListView.stopRefresh();
        mListView.stopLoadMore();  // 加载完了
    }

    public void stopRefresh() {
        mListView.stopRefresh();  // 加载完了
    }

    public void showNoMore() {
        mListView.showNoMore();
    }

    /**
     * 当在当前页面登录或退出登录的时候，刷新当前页面
     */
    protected class LoginBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();

            // The screen reloads only when the login state differs from the last snapshot, then
            // records the new state.
            if (currentLoginState != mApp.isLogin()) {  //登录状态发生改变时
                BaseFlowListActivity.this.init();
                currentLoginState = mApp.isLogin();
            }
        }
    }
    
    @Override
    protected void onDestroy() {     
        // The superclass runs the finish listeners first. The pending request is then cancelled
        // and the receiver unregistered, with any unregister exception swallowed.
        super.onDestroy();
        if (httpHandler != null)
            httpHandler.cancel();
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }
}
