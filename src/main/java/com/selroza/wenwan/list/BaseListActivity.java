/*
 * Drives a paged, pull-to-refresh list screen whose subclasses supply the views, the adapter and
 * the item conversion. onCreate reads the title, URL, empty-state resources, login requirement,
 * header layout and test data from the launching Intent, builds the views through iniView,
 * registers a login-change receiver and starts loading. init resets paging and either shows a
 * login prompt or, through iniPage, wires the list listeners and adapter and requests page one.
 * loadData fetches a page as JSON over GET (or replays test items), ParseJsonData hands each array
 * element to addToList, and each outcome is reported as a numeric message to mHandler, which
 * updates the LoadableContainer, the pull indicators and mPage.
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
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must assign mTopbarTitle, mListView and mLoadableContainer in iniView and mAdapter in
 * iniAdapter, because onCreate, init and the handler use them directly and init's catch hides any
 * exception they cause.
 */
public abstract class BaseListActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extraTitle";
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_EMPTY_PIC = "extraEmptyPic";
    public static final String EXTRA_EMPTY_TXT = "extraEmptyTxt";
    public static final String EXTRA_NEEDLOGIN = "extraNeedLogin";
    public static final String EXTRA_SHOW_HEADER = "extraShowHeader";
    public static final String EXTRA_HEADER = "extraHeader";    //头部布局
    public static final String EXTRA_ISTEST = "extraIsTest";    //是否测试
    public static final String EXTRA_TESTLIST = "extraTestList";//测试数据集合

    protected String mTitle;                                    //标题
    protected String mUrl;                                      //链接
    protected int mEmptyPic;                                    //无数据图片
    protected int mEmptyTxt;                                    //无数据文字
    /**
     * isPageHasData and message 23 read this list's size, so items added by addToList must land
     * here for those checks to see them.
     */
    protected List<Object> mLists = new ArrayList();            //数据集合
    /**
     * Cleared when the parsed page reached maxpage; it stops mPage from advancing in message 3 and
     * turns a load-more into message 4.
     */
    protected boolean hasMoreData = true;                       //是否还有更多
    protected Activity mContext;                                //上下文
    protected HttpHandler mHttpHandler;                         //Http执行接口
    protected BroadcastReceiver mBroadcastReceiver;             //广播
    protected TextView mTopbarTitle;                            //标题栏字段
    protected ArrayAdapter mAdapter;                            //适配器
    protected XListView mListView;                              //列表
    protected XListView.IXListViewListener mListViewListener;   //列表监听器
    public ViewGroup mHeaderView;                               //列表头部控件
    protected boolean showListHeader = false;                   //是否显示头部
    protected boolean needLogin = false;                        //是否需要登陆
    protected boolean currentLoginState;                        //是否登陆
    protected int headerViewId = 0;                             //头部视图id
    protected LoadableContainer mLoadableContainer;             //加载器
    /**
     * Page number sent as the second URL argument; reset to 1 by init and refresh and advanced
     * only when message 3 handles a loaded page.
     */
    protected int mPage = 1;                                    //第几页
    /**
     * When true, loadData replays mTestLists instead of calling the network.
     */
    public boolean isTestMode = false;                          //是否在测试模式
    public List<Object> mTestLists;                             //测试数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        mTitle = getIntent().getStringExtra(
                EXTRA_TITLE);
        mEmptyPic = getIntent().getIntExtra(EXTRA_EMPTY_PIC,
                R.drawable.ic_none_default);
        mEmptyTxt = getIntent().getIntExtra(EXTRA_EMPTY_TXT,
                R.string.empty_default);
        mUrl = getIntent().getStringExtra(
                EXTRA_URL);
        needLogin = getIntent().getBooleanExtra(EXTRA_NEEDLOGIN, false);
        showListHeader = getIntent().getBooleanExtra(EXTRA_SHOW_HEADER, false);
        headerViewId = getIntent().getIntExtra(EXTRA_HEADER, 0);
        isTestMode = getIntent().getBooleanExtra(EXTRA_ISTEST, false);
        // Unchecked cast of a Serializable extra; the value is null when the extra is absent.
        mTestLists = (List<Object>) getIntent().getSerializableExtra(EXTRA_TESTLIST);

        // Snapshot that the receiver compares against, so init reruns only when the login status
        // actually flips.
        currentLoginState = mApp.isLogin();
        iniView();

        // 设置空页面的点击监听，点击后重新初始化
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                // init clears mLists and resets mPage to 1, so a retry tap starts again from the
                // first page.
                init();
            }
        });

        mBroadcastReceiver = new LoginBroadCastReceiver();
        // The action string has to match the broadcast sent on login changes; onDestroy
        // unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter("com.selroza.wenwan.loginStateChange.broadcast");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        startLoad();
        afterIniView();

    }

    /**
     * Hook for subclasses to replace or delay the first init; by default it loads immediately.
     */
    protected void startLoad() {
        init();
    }

    /**
     * 重置页面状态并根据登陆要求加载页面
     */
    protected void init() {
        try {
            mTopbarTitle.setText(mTitle);
            mLoadableContainer.setEmptyPic(mEmptyPic);
            mLoadableContainer.setEmptyTxt(mEmptyTxt);
            // Reset before choosing a branch so a retry or login change never mixes old items with
            // the new first page.
            mPage = 1;
            hasMoreData = true;
            mLists.clear();
            /*
            * 判断是否需要登陆，如果需要，但是没有登陆的显示登陆页面，否则初始化列表
            * */
            if (needLogin && !(needLogin && mApp.isLogin())) {
                mLoadableContainer.showLogin();
            } else {
                iniPage();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置listView点击事件的初始化
     */
    public void iniPage() {
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        // Pull gestures are routed through mHandler: 22 reloads from page 1, 21 asks for the next
        // page.
        mListViewListener = new XListView.IXListViewListener() {
            public void onRefresh() {
                mHandler.sendEmptyMessage(22);
            }

            public void onLoadMore() {
                mHandler.sendEmptyMessage(21);
            }
        };
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);

        // 设置adapter
        try {
            // Subclass exceptions here are swallowed and loading still proceeds; the header is
            // added before setAdapter, which older ListView versions require.
            iniAdapter();
            iniListHeaderView();
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
        }
        // When reached through init the list was just cleared, so this passes false.
        mLoadableContainer.showLoading(isPageHasData()); //显示正在加载
        loadData(true);
        afterIniPage();
    }

    /**
     * @Description: 初始化列表头部布局
     *              判断当前listView
     */
    public void iniListHeaderView() {
        if (showListHeader) {
            // Adds mHeaderView only while the list reports at most one header view; once the count
            // is above one, later init calls leave the headers unchanged.
            if (mListView.getHeaderViewsCount() <= 1) {
                if (headerViewId != 0) {
                    mHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(headerViewId, null);
                    mListView.addHeaderView(mHeaderView);
                }
            }
        }
    }

    /**
     * Used for refresh and load-more, so onParseJsonData receives false for these loads.
     */
    public void loadData() {
        loadData(false);
    }

    /**
     * @Description: 发送http请求获取json数据，成功后调用ParseJsonData对json数据进行解析，
     *                请求失败或者解析出错，通知handler添加事件（2）
     */
    public void loadData(final Boolean isFirst) {

        //检测网络是否可用，不可用时显示wifi
        if (!UiUtils.isNetworkAvailable(this)) {
            // Only reports the missing network; execution continues and the test replay or request
            // still runs.
            mHandler.sendEmptyMessage(-1);
        }
        //添加测试数据
        if(isTestMode){
            // Each call appends the whole test list again, so a load-more in test mode repeats the
            // same items.
            for (Object obj:mTestLists) {
                addToList(obj);
                mAdapter.notifyDataSetChanged();}
            if (mLists.size() > 0) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }else {

            //取消上一次未完成的请求
            if (mHttpHandler != null) {
                // Cancelling keeps a slow earlier page from arriving after a refresh has cleared
                // mLists.
                mHttpHandler.cancel();
            }

            String token = "";
            // Falls back to an empty token if the token lookup throws; the request is still sent.
            try {
                token = mApp.getAccessTokenManager().getToken();
            } catch (Exception e) {
            }

            // 调入接口，url链接、参数Http方式获取数据
            String url = UrlUtils.getUrl(mContext, mUrl, new String[]{token, String.valueOf(mPage)});
            // These settings apply to the shared XHttpUtils instance: cache expiry 0 and 8000 ms
            // connect and socket timeouts.
            XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0L);
            XHttpUtils.getInstance().configTimeout(8000);
            XHttpUtils.getInstance().configSoTimeout(8000);
            mHttpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String resJson = responseInfo.result;
                    ParseJsonData(resJson);
                    // Hook called after every successful response, whatever ParseJsonData decided.
                    onParseJsonData(isFirst);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * @Description: 解析json数据，添加到集合中，如果当前页数不小于总页数，
     *              listView不再继续加载，如果列表为空给handler发送空布局（1），
     *              否则添加到mLists,最后通知handler添加事件(3)，通过Adapter显示
     *              解析出错时通知handler添加事件(2)
     * @return  void 返回类型
     */
    public void ParseJsonData(String resJson) {
        //数据不为空时才解析
        if (!TextUtils.isEmpty(resJson)) {
            // An empty or null body skips this block and sends no message.
            try {
                JSONObject jsonObject = new JSONObject(resJson);
                JSONArray jMeetings = jsonObject.optJSONArray("list");
                // A missing maxpage reads as 0, so every page counts as last; mPage 3 with maxpage
                // 3 also clears hasMoreData and sends 23.
                if (mPage >= jsonObject.optInt("maxpage")) {
                    //数据为最后一页，listView不再加载
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }

                //如果数据不为空加入到集合中并发送(3)，否则发送(1)
                if (jMeetings.length() > 0) {
                    addListAll(jMeetings);
                    mHandler.sendEmptyMessage(3);
                } else {
                    // Also sent for an empty later page, in which case showEmpty receives true
                    // because earlier items remain.
                    mHandler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * @Description: 将所有解析出来的数据添加到集合中去，不进行解析
     */
    public void addListAll(JSONArray jMeetings) {
        try {
            // A non-object element throws and ends the loop: earlier elements stay added, later
            // ones are dropped.
            for (int i = 0; i < jMeetings.length(); i++) {
                JSONObject jSong = jMeetings.getJSONObject(i);
                this.addToList(jSong);
            }
        } catch (Exception e) {
        }
    }

    // 初始Adapter
    public abstract void iniAdapter();

    // 初始控件
    public abstract void iniView();

    // 执行iniView之后，初始化过程
    public abstract void afterIniView();

    // 将Json里面的Item加入到Adapter的LIst里面
    public abstract void addToList(Object item);

    // 执行iniPage之后，初始化过程
    public abstract void afterIniPage();

    // 执行ParseJsonData后执行的操作
    public void onParseJsonData(Boolean isFirst) {

    }

    public XListView getListView() {
        return mListView;
    }

    public void setListView(XListView listView) {
        this.mListView = listView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = (ViewGroup) headerView;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setUrl(String Url) {
        this.mUrl = Url;
    }

    public LoadableContainer getLoadableContainer() {
        return mLoadableContainer;
    }

    public void setLoadableContainer(
            LoadableContainer loadableContainer) {
        this.mLoadableContainer = loadableContainer;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: -1 no network, 1 empty, 2 failure, 3 page added, 4 no more, 21 load-more, 22
            // refresh, 23 last page reached.
            switch (msg.what) {
                case -1:
                    stopPull();
                    mLoadableContainer.showWifi(isPageHasData());
                    break;
                case 1:
                    stopPull();
                    mLoadableContainer.showEmpty(isPageHasData());
                    break;
                case 2:
                    stopPull();
                    mLoadableContainer.showFailed(isPageHasData());
                    break;
                case 3:
                    // On the last page mPage stays put, and hasMoreData false sends later
                    // load-more requests to message 4 instead.
                    if (hasMoreData)
                        mPage++;
                    mAdapter.notifyDataSetChanged();
                    // stopPull and showContent run 300 ms later through a new Handler created on
                    // this thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPull();
                            mLoadableContainer.showContent();
                        }
                    }, 300);
                    break;
                case 4:
                    stopPull();
                    showNoMore();
                    break;
                case 21:
                    if (hasMoreData) {
                        // Only the refresh header is stopped here; both indicators stop when the
                        // load result message arrives.
                        stopRefresh();
                        loadData();
                        break;
                    } else {
                        mHandler.sendEmptyMessage(4); // 没有更多数据时停止加载并显示没有更多
                        break;
                    }
                case 22:
                    // Same reset as init, but keeps the existing adapter and listeners instead of
                    // calling iniPage.
                    mPage = 1;
                    hasMoreData = true;
                    mLists.clear();
                    mListView.setPullLoadEnable(true);
                    loadData();
                    break;
                case 23:
                    // With 7 items in mLists load-more is disabled entirely; with 25 the footer
                    // switches to the no-more state after 400 ms.
                    if (mLists.size() < 10) {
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

            }
        }
    };

    /**
     * Passed to the container's state methods to tell them whether items are already on screen.
     */
    protected boolean isPageHasData() {
        return mLists.size() > 0;
    }

    /**
     * @Description: 停止当前的下拉上拉动作
     */
    public void stopPull() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    /**
     * @Description: 停止下拉刷新动作
     */
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    public void showNoMore() {
        mListView.showNoMore();
    }

    //登陆状态改变
    protected class LoginBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            // Repeated broadcasts with no real change in login status do not reload the page.
            if (currentLoginState != mApp.isLogin()) {
                init();
                currentLoginState = mApp.isLogin();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            // Cancels any page request still in flight before the activity goes away.
            mHttpHandler.cancel();
        }
        if (mBroadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, hence the try.
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }
}
