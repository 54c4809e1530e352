/*
 * Shows a fixed list of articles handed in at creation time, with no network request behind it.
 * newInstance stores the list in the arguments bundle under LIST. Whenever BaseListFragment asks
 * for a page, getDataCallback reads that list back, wraps it in a RequestSuccess and resolves the
 * deferred before returning it. getAdapter builds a ListStreamProduct over the base class's mList.
 * Both refresh and load-more return false, so the list stays as passed in.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.base.BaseListFragment;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.widget.LoaderLayout;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListStreamProduct;
import com.selroza.wenwan.model.Article;

import java.util.ArrayList;

import org.jdeferred2.Deferred;
import org.jdeferred2.impl.DeferredObject;

public class StreamProductListFragment extends BaseListFragment {


    public static final String LIST = "list";

    /**
     * This method create a new instance of the Fragment
     *
     * @return A new product list fragment.
     */

    public static StreamProductListFragment newInstance( ArrayList<Article> list ) {
        // Creation goes through the base class's reflective helper; if it throws, the exception is
        // only printed.
        StreamProductListFragment fragment = null;
        try {
            fragment = (StreamProductListFragment)newInstance(StreamProductListFragment.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any arguments bundle the new fragment already has is reused, so values already in it are
        // kept alongside the list.
        Bundle bundle = fragment.getArguments()!=null?fragment.getArguments():new Bundle();
        fragment.setArguments(bundle);
        // Stored as Serializable; getDataCallback reads it back with the literal "list", which
        // matches LIST.
        fragment.getArguments().putSerializable(LIST ,list);

        return fragment;
    }



    @Override
    protected void initViewBeforeLoad(Bundle finalSavedInstanceState) {

    }

    @Override
    protected LoaderLayout getLoadConainer() {
        return mView.findViewById(R.id.loadingLayout);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return mView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected Deferred getDataCallback(int page) {
        // The deferred is resolved before it is returned, so jdeferred runs any done callback the
        // caller attaches straight away.
        Deferred deferred = new DeferredObject();
        ArrayList mList = (ArrayList)getArguments().getSerializable("list");

        // The page argument is ignored, so every call yields the whole list from the arguments.
        RequestSuccess success = new RequestSuccess(11, null);
        success.setLists(mList);
        success.setType(12);
        if( deferred.isPending() )
            deferred.resolve(success);

        return deferred;

    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mView.findViewById(R.id.recyclerView);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter wraps the base class's mList field, cast to a raw ArrayList.
        return new ListStreamProduct((ArrayList)mList);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager( mContext ) ;
    }

    @Override
    protected void initViewAfterListLoad(int page , RequestSuccess rs ) {

    }

    @Override
    protected boolean enableLoadMore() {
        // Only one fixed list is shown, so there is nothing more to page in.
        return false;
    }

    @Override
    protected boolean enableLoadRefresh() {
        return false;
    }

    @Override
    protected int getEmptyViewId() {
        return R.layout.empty_default;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stream_pop_list;
    }
}
