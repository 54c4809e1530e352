/*
 * Loads a screen in two stages: first a header request whose JSON is handed to the subclass, then
 * a paged flow list shown under a rebuilt header view. iniView inflates the layout, shows the
 * loading state and calls loadHeader. Header outcomes arrive as codes on mHeaderHandle, and code 3
 * runs startLoadList, which registers mListHandler with the base list fragment. mListHandler then
 * turns list codes into paging, pull-load and empty or error header states, while subclasses
 * supply URLs, views, title bar and items through the abstract methods.
 */
package com.selroza.wenwan.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XFlowListView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is set up only when code 3 reaches mHeaderHandle, so the header stage always comes
 * before any list request.
 */
public abstract class BaseHeaderFlowListFrgment extends BaseFlowListFragment {

    // headerview
    protected ViewGroup mTempHeaderView;
    protected ViewGroup mTempHeaderEmptyView; // 没有查询到数据的view
    protected ViewGroup mTempHeaderErrorView; // 加载失败的view
    /**
     * loadHeader reads this right after getHeaderUrl returns, so getHeaderUrl has to assign it.
     */
    protected String mHeaderUrl;
    /**
     * When already non-null, loadHeader skips the request and posts 3, so a retry goes straight to
     * the list.
     */
    protected Serializable mHeaderObject;

    /**
     * Stays null when the header request was skipped or there was no network, so onDestroy only
     * cancels a request that was really sent.
     */
    private HttpHandler mloadHeaderHandler;

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs first because the next lines look up views in mView.
        inflateView(inflater, container, savedInstanceState);

        mLoadableContainer = (LoadableContainer) mView
                .findViewById(R.id.loadableContainer);
        mListView = (XFlowListView) mView.findViewById(R.id.list);
        // Asks the base list for a header slot with this layout id; addHeaderView later fills
        // mHeaderView with the subclass content.
        showListHeader = true;
        headerViewId = R.layout.view_empty;
        iniTitleBar();
        // Loading stays visible until a handler switches the container to content, failed or
        // no-network.
        mLoadableContainer.showLoading();

        // Must set mHeaderUrl before loadHeader sends the request.
        getHeaderUrl();
        loadHeader();
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLoadableContainer
                .setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {

                    @Override
                    public void onClick() {
                        // A retry from the failed or no-network screen repeats only the header
                        // stage; the list follows when code 3 arrives.
                        mLoadableContainer.showLoading();
                        loadHeader();
                    }
                });
    }

    /**
     * Reached through code 3 of mHeaderHandle, so it runs only after the header stage succeeded or
     * was skipped; the list URL is set before init.
     */
    public void startLoadList() {
        getListUrl();
        setHandler(mListHandler);
        init();
        iniTitleBar();
        addHeaderView();
    }

    /**
     * Rebuilds the header while keeping whether the empty or error view was showing. The state is
     * read from the current views before iniHeaderView may replace them, then reapplied to the new
     * ones. It only turns views visible, never hides them, and does nothing without mHeaderView.
     */
    public void addHeaderView() {
        if (mHeaderView != null) {
            // 0 means neither view visible, 1 the empty view, 2 the error view; if both are
            // visible the later check wins, giving 2.
            int emptyState = 0;
            if (mTempHeaderEmptyView != null
                    && mTempHeaderEmptyView.getVisibility() == View.VISIBLE) {
                emptyState = 1;
            }
            if (mTempHeaderErrorView != null
                    && mTempHeaderErrorView.getVisibility() == View.VISIBLE) {
                emptyState = 2;
            }
            if (mHeaderView.getChildCount() > 0) {
                mHeaderView.removeAllViews();
            }
            // iniHeaderView must assign mTempHeaderView, since it is added right after.
            iniHeaderView();
            mHeaderView.addView(mTempHeaderView);
            if (mTempHeaderEmptyView != null && emptyState == 1) {
                mTempHeaderEmptyView.setVisibility(View.VISIBLE);
            }
            if (mTempHeaderErrorView != null && emptyState == 2) {
                mTempHeaderErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载headerview的数据组织
     */
    private void loadHeader() {
        // Three outcomes: held header data posts 3 at once, no network posts -1, otherwise an HTTP
        // request whose every failure posts 0.
        if (mHeaderObject != null) {
            mHeaderHandle.sendEmptyMessage(3);
            return;
        }
        if (!UiUtils.isNetworkAvailable(mContext)) {
            mHeaderHandle.sendEmptyMessage(-1);
        } else {
            // The handle is kept in mloadHeaderHandler, so onDestroy cancels this request.
            mloadHeaderHandler = XHttpUtils.getInstance().send(
                    Constants.REQUEST_METHOD, mHeaderUrl,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String response = responseInfo.result;
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    String status = jo.getString("status");
                                    // getString throws JSONException when "status" is missing,
                                    // which the catch turns into 0. The success path posts nothing
                                    // itself, so iniHeaderObject decides when the list starts,
                                    // e.g. by sending 3 to the protected mHeaderHandle.
                                    if ("success".equals(status)) {
                                        iniHeaderObject(jo);
                                    } else {
                                        mHeaderHandle.sendEmptyMessage(0);
                                    }
                                } catch (JSONException e) {
                                    mHeaderHandle.sendEmptyMessage(0);
                                }
                            } else {
                                mHeaderHandle.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mHeaderHandle.sendEmptyMessage(0);
                        }
                    });
        }
    }

    /**
     * Codes: 1 empty, 2 error, 3 page loaded, 21 load more, 22 refresh, 4 no more, 23 end-of-list
     * check, -1 no network. Cases 1, 2, 3 and -1 set both header views without null checks, so
     * iniHeaderView must have created them.
     */
    Handler mListHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                onDataEmpty();
                mListView.setPullLoadEnable(false);
                mLoadableContainer.showContent();
                mTempHeaderEmptyView.setVisibility(View.VISIBLE);
                mTempHeaderErrorView.setVisibility(View.GONE);
                stopPull();
                break;
            case 2:
                mListView.setPullLoadEnable(false);
                mLoadableContainer.showContent();
                mTempHeaderEmptyView.setVisibility(View.GONE);
                mTempHeaderErrorView.setVisibility(View.VISIBLE);
                stopPull();
                break;
            case 3:
                mTempHeaderEmptyView.setVisibility(View.GONE);
                mTempHeaderErrorView.setVisibility(View.GONE);
                mLoadableContainer.showContent();
                // Advances only while more data is expected: after page 1 loads with hasMoreData
                // true, mPage becomes 2 for the next loadData.
                if (hasMoreData) {
                    mPage++;
                }
                onDataSuccess();
                mAdapter.notifyDataSetChanged();
                // The pull indicator stops and pull-load is re-enabled 50 ms later on a new
                // Handler, not inside this message.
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
            case 21:
                // With no more data this forwards to code 4 instead of requesting.
                if (hasMoreData) {
                    stopRefresh();
                    loadData();
                } else {
                    mListHandler.sendEmptyMessage(4);
                }
                break;
            case 22:
                // Refresh restarts at page 1 and empties mLists; pull-load stays off until a code
                // 3 turns it back on.
                mPage = 1;
                hasMoreData = true;
                mListView.setPullLoadEnable(false);
                mLists.clear();
                loadData();
                break;
            case 4:
                stopPull();
                mListView.setPullLoadEnable(true);
                showNoMore();
                break;
            case 23:
                // Under 10 items pull-load is turned off; 10 or more shows the no-more footer
                // after 100 ms. With 7 items: no footer, no pull-load.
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
            case -1:
                // Same screen as code 2.
                mListView.setPullLoadEnable(false);
                mLoadableContainer.showContent();
                mTempHeaderEmptyView.setVisibility(View.GONE);
                mTempHeaderErrorView.setVisibility(View.VISIBLE);
                stopPull();
                break;
            }
        };
    };

    /**
     * Codes: 0 generic failure screen, 2 unknown-error screen whose top-bar left click finishes
     * mContext, -1 no-network screen, 3 starts the list. Other codes are ignored.
     */
    protected Handler mHeaderHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                mLoadableContainer.showFailed();
                break;
            case 2:
                mLoadableContainer.showFailed(getString(R.string.error_unknown),
                        false, new LoadableContainer.OnFailedTopbarLeftClickListener() {

                            @Override
                            public void onClick() {
                                mContext.finish();
                            }
                        });
                break;
            case -1:
                mLoadableContainer.showWifi();
                break;
            case 3:
                startLoadList();
                break;
            }

        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mloadHeaderHandler != null) {
            mloadHeaderHandler.cancel();
        }
    }

    /**
     * Hook run from list code 1 before the empty view is shown; does nothing unless overridden.
     */
    public void onDataEmpty() {

    }

    /**
     * Hook run from list code 3 after mPage advances and before the adapter is notified.
     */
    public void onDataSuccess() {

    }

    /**
     * 设置header的url
     */
    public abstract void getHeaderUrl();

    /**
     * 装载headerview的属性
     * 
     * @param jo
     */
    public abstract void iniHeaderObject(JSONObject jo);

    /**
     * 添加header
     */
    public abstract void iniHeaderView();

    /**
     * 设置组件view
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public abstract void inflateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化标题栏
     */
    public abstract void iniTitleBar();

    /**
     * 初始化url
     */
    public abstract void getListUrl();

    /**
     * 初始化适配器
     */
    public abstract void iniAdapter();

    /**
     * 添加到列表
     * 
     * @param obj
     */
    public abstract void addToList(Object obj);

    /**
     * Left empty; loading starts from iniView through loadHeader.
     */
    protected void startLoad() {

    }

    /**
     * Nothing extra after page setup, since loading already began in iniView.
     */
    @Override
    public void afterIniPage() {
    }

}
