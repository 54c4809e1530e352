/*
 * Supplies a list fragment's layout, views and data request to the load cycle, looking views up in
 * mView. Each load requests one page from a URL through HttpUtils.getList, parsed as the class the
 * subclass names; a URL passed through newInstance overrides getUrl(), and reload lets a host
 * restart the list from the top.
 */
package com.talnovik.base.base;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.BaseLib;
import com.talnovik.base.R;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.widget.LoaderLayout;

import org.jdeferred2.Deferred;

/**
 * 下拉刷新和隐藏加载的列表父Fragment
 */
public abstract class BaseLoadListFragment extends BaseListFragment{
    public static final String EXTRA_URL = "extra_url";

    public String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_load_list;
    }

    @Override
    protected LoaderLayout getLoadConainer() {
        return (LoaderLayout) mView.findViewById(R.id.loadingLayout);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return (SmartRefreshLayout) mView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    @Override
    protected int getEmptyViewId() {
        return R.layout.empty_default;
    }

    /**
     * The URL is merged into any arguments the new fragment already holds and read back on each
     * load; the class must be a BaseLoadListFragment subclass with a no-argument constructor.
     */
    public static BaseLoadListFragment newInstance(String url, Class clazz) {

        BaseLoadListFragment fragment = null;

        try {
            fragment = (BaseLoadListFragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle arguments;
        if(fragment.getArguments() != null){
            arguments = fragment.getArguments();
        }else{
            arguments = new Bundle();
        }

        arguments.putString(EXTRA_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initViewBeforeLoad(Bundle savedInstanceState){
        initViewBeforeListLoad();
    }

    protected abstract void initViewBeforeListLoad();

    public void reload(){
        // Does nothing until both views exist; otherwise it scrolls to the top and triggers the
        // layout's automatic refresh, whose listener starts a LOAD_TYPE_REFRESH load.
        if(mRefreshLayout != null && mRecyclerView != null){
            mRecyclerView.scrollToPosition(0);
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 开始进入页面的加载
     */
    @Override
    protected Deferred getDataCallback(int loadType) {
        int page;
        // A refresh starts again at the first page from the library's request format; load-more
        // requests mPage + 1, so page 4 when mPage is 3.
        if(loadType == BaseLoadFragment.LOAD_TYPE_REFRESH){
            page = BaseLib.getInstance().handler.getRequestFormat().PARAMS_FIRST_PAGE;
        }else{
            page = mPage + 1;
        }

        mUrl = getUrl();

        // A non-null URL argument overrides getUrl(); it is read again on every load, so changing
        // the arguments affects the next request.
        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL) == null ? getUrl() : getArguments().getString(EXTRA_URL);
        }

        // startLoad attaches its callbacks to this Deferred; the null argument is passed the same
        // way as in the activity version.
        return HttpUtils.getList(mUrl, null,page, getClassName());
    }

    protected abstract Class getClassName();

    protected abstract String getUrl();
}
