package com.talnovik.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.BaseLib;
import com.talnovik.base.event.EventUtils;
import com.talnovik.base.http.RequestSuccess;

import java.util.ArrayList;

public abstract class BaseListFragment extends BaseLoadFragment {
    public RecyclerView mRecyclerView;
    public BaseQuickAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public ArrayList<Object> mList = new ArrayList<>();
    public int mPage = BaseLib.getInstance().handler.getRequestFormat().PARAMS_FIRST_PAGE;
    public int mEmptyViewId;

    @Override
    protected boolean enableLoadRefresh() {
        return true;
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract BaseQuickAdapter getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract SmartRefreshLayout getRefreshLayout();

    protected abstract void initViewAfterListLoad(int loadType, RequestSuccess requestSuccess);

    protected abstract int getEmptyViewId();

    public void showEmpty() {
        if (mAdapter != null && mEmptyViewId != 0) {
            mAdapter.setHeaderAndEmpty(true);
            mAdapter.setEmptyView(LayoutInflater.from(mContext).inflate(mEmptyViewId, null));
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        initViewBeforeInit(savedInstanceState);
        mLoadingContainer = getLoadConainer();
        mRefreshLayout = getRefreshLayout();
        mRecyclerView = getRecyclerView();
        mAdapter = getAdapter();
        mLayoutManager = getLayoutManager();
        mRefreshLayout = getRefreshLayout();
        mEmptyViewId = getEmptyViewId();
        if (mRecyclerView != null && mLayoutManager != null && mAdapter != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
        iniRefreshView();
        initViewBeforeLoad(savedInstanceState);
        if(getNeedLogin()){
            EventUtils.getInstance().register(mContext,this);
        }
        initPage();
    }

    @Override
    protected void initViewAfterLoad(int loadType, RequestSuccess requestSuccess) {
        // 0: 刷新，从第一页重新开始；1: 加载更多
        if (loadType == 0) {
            mPage = BaseLib.getInstance().handler.getRequestFormat().PARAMS_FIRST_PAGE;
            mList.clear();
            mAdapter.notifyDataSetChanged();
        } else if (loadType == 1) {
            mPage++;
        }
        // 11、12: 有列表数据；13: 数据为空
        switch (requestSuccess.getType()) {
            case 11:
            case 12:
                mList.addAll(requestSuccess.getLists());
                mAdapter.notifyDataSetChanged();
                break;
            case 13:
                showEmpty();
                break;
            default:
                break;
        }
        initViewAfterListLoad(loadType, requestSuccess);
    }
}
