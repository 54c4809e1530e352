/*
 * Fills a screen in two steps: a header request whose JSON goes to the subclass, followed by a
 * paged list under a rebuilt header. iniView inflates the layout, shows loading and calls
 * loadHeader, which reports through codes on mHeaderHandle. Code 3 there runs startLoadList, which
 * registers mListHandler with the base list fragment. From then on mListHandler maps list codes to
 * paging, pull-load and the empty or error header views, and the abstract methods let subclasses
 * provide URLs, views, title bar and items.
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
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No list request is set up until code 3 reaches mHeaderHandle.
 */
public abstract class BaseHeaderListFrgment extends BaseListFragment {

    // headerview
    protected ViewGroup mTempHeaderView;
    protected ViewGroup mTempHeaderEmptyView; // 没有查询到数据的view
    protected ViewGroup mTempHeaderErrorView; // 加载失败的view
    /**
     * Must be filled by getHeaderUrl, because loadHeader uses it immediately afterwards.
     */
    protected String mHeaderUrl;
    /**
     * If set before loadHeader runs, the request is skipped and the list starts at once.
     */
    protected Serializable mHeaderObject;

    /**
     * Null unless a header request was actually sent; onDestroy checks it before cancelling.
     */
    private HttpHandler mloadHeaderHandler;


    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Comes first so mView holds the layout searched just below.
        inflateView(inflater, container, savedInstanceState);

        mLoadableContainer = (LoadableContainer) mView
                .findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        showListHeader = true;
        // Requests a header slot with this layout id; its content comes later from addHeaderView.
        headerViewId = R.layout.view_empty;
        iniTitleBar();
        mLoadableContainer.showLoading();

        getHeaderUrl();
        // getHeaderUrl has just set mHeaderUrl, which this request needs.
        loadHeader();
    }

	@Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLoadableContainer
                .setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {

                    @Override
                    public void onClick() {
                        // Retrying repeats the header request only; the list stage waits for code
                        // 3.
                        mLoadableContainer.showLoading();
                        loadHeader();
                    }
                });
    }

    /**
     * Runs from code 3 of mHeaderHandle, after the header stage succeeded or was skipped;
     * getListUrl runs before init.
     */
    public void startLoadList() {
        getListUrl();
        setHandler(mListHandler);
        init();
        iniTitleBar();
        addHeaderView();
    }

    /**
     * Keeps the empty or error state across a header rebuild: reads visibility from the current
     * views, lets iniHeaderView recreate them, then makes the matching new view visible. Views are
     * never hidden here, and nothing happens when mHeaderView is null.
     */
    public void addHeaderView () {
        if ( mHeaderView != null ) {
            // 0 = none visible, 1 = empty view, 2 = error view; the error check runs second, so it
            // wins when both show.
            int emptyState = 0;
            if ( mTempHeaderEmptyView != null && mTempHeaderEmptyView.getVisibility() == View.VISIBLE ) {
                emptyState = 1;
            }
            if ( mTempHeaderErrorView != null && mTempHeaderErrorView.getVisibility() == View.VISIBLE ) {
                emptyState = 2;
            }
            if ( mHeaderView.getChildCount() > 0 ) {
                mHeaderView.removeAllViews();
            }
            // Expected to assign mTempHeaderView, which the next line adds.
            iniHeaderView();
            mHeaderView.addView(mTempHeaderView);
            if ( mTempHeaderEmptyView != null && emptyState == 1) {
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
        // Held data posts 3, no network posts -1, otherwise a request whose failures all post 0.
        if ( mHeaderObject != null) {
            mHeaderHandle.sendEmptyMessage(3);
            return;
        }
        if (!UiUtils.isNetworkAvailable(mContext)) {
            mHeaderHandle.sendEmptyMessage(-1);
        } else {
            // The handle is kept in mloadHeaderHandler, so onDestroy cancels this request.
            mloadHeaderHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, mHeaderUrl, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String response = responseInfo.result;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String status = jo.getString("status");
                            // A missing "status" key throws in getString and ends in the catch
                            // with 0. Success posts no code here, so moving on to the list is up
                            // to iniHeaderObject, which can send 3 to the protected mHeaderHandle.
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
     * check, -1 no network. Cases 1, 2, 3 and -1 change both header views with no null check, so
     * those views must exist first.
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
                // Only advances while hasMoreData holds: page 1 loaded means mPage 2 for the next
                // loadData.
                if (hasMoreData) {
                    mPage++;
                }
                onDataSuccess();
                mAdapter.notifyDataSetChanged();
                // Stopping the pull and enabling pull-load wait 50 ms on a new Handler.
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
                 // Without more data this goes to code 4 and sends no request.
                 if (hasMoreData) {
                     stopRefresh();
                     loadData();
                 } else {
                     mListHandler.sendEmptyMessage(4);
                 }
                 break;
             case 22:
                 // A refresh goes back to page 1 with an empty mLists; pull-load returns only with
                 // the next code 3.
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
            	 // Below 10 items pull-load is disabled; at 10 or more the no-more footer shows
            	 // after 100 ms. For 12 items the footer appears.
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
                // Shows the same screen as code 2.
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
     * Codes: 0 failure screen, 2 unknown-error screen whose top-bar left click finishes mContext,
     * -1 no-network screen, 3 list start. Any other code does nothing.
     */
    protected Handler mHeaderHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                mLoadableContainer.showFailed();
                break;
            case 2:
                mLoadableContainer.showFailed(
                        getString(R.string.error_unknown),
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
     * Empty on purpose of flow: loading begins in iniView via loadHeader.
     */
    @Override
    protected void startLoad() {

    }

    /**
     * Called for list code 1 before the empty view appears; no-op by default.
     */
    public void onDataEmpty (){

    }

    /**
     * Called for list code 3 after mPage changes and before notifyDataSetChanged.
     */
    public void onDataSuccess (){

    }

    /**
     * 设置header的url
     */
    public abstract void getHeaderUrl();

    /**
     * 装载headerview的属性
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
    public abstract void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 标题栏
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
     * @param o
     */
    public abstract void addToList(Object o);

    /**
     * Nothing to do after page setup; loading started in iniView.
     */
    @Override
    public void afterIniPage() {
    }

}
