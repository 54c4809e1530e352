/*
 * Shows a fixed list of Auction items in a vertical list, with no network request, refresh or
 * paging. newInstance puts the list into the arguments under LIST. When BaseListFragment asks
 * getDataCallback for data, the method wraps that same list in a RequestSuccess and returns a
 * Deferred that is already resolved with it. The other overrides supply the layout, the views
 * inside it, the empty view, and an adapter built on the base class's mList.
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
import com.selroza.wenwan.adapter.ListStreamAuction;
import com.selroza.wenwan.model.Auction;

import java.util.ArrayList;

import org.jdeferred2.Deferred;
import org.jdeferred2.impl.DeferredObject;

public class StreamAuctionListFragment extends BaseListFragment {

  public static StreamAuctionListFragment newInstance(ArrayList<Auction> list) {
    StreamAuctionListFragment fragment = null;
    try {
      // The base factory creates the instance by class, and any arguments it already set are
      // reused below so they are kept alongside the list.
      fragment = (StreamAuctionListFragment) BaseListFragment.newInstance(StreamAuctionListFragment.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
    // ArrayList is Serializable, which lets the list be stored in the Bundle.
    args.putSerializable(LIST, list);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected boolean enableLoadRefresh() {
    // Pull-to-refresh and load-more are both off because the data given at creation never changes.
    return false;
  }

  @Override
  protected boolean enableLoadMore() {
    return false;
  }

  @Override
  protected RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(mContext);
  }

  @Override
  protected BaseQuickAdapter getAdapter(){
    // The adapter wraps mList, which the base class fills from the RequestSuccess list.
    return new ListStreamAuction((ArrayList) mList);
  }

  @Override
  protected int getEmptyViewId() {
    return R.layout.empty_default;
  }

  @Override
  protected LoaderLayout getLoadConainer() {
    // These three lookups depend on the ids in the layout returned by getLayoutId.
    return mView.findViewById(R.id.loadingLayout);
  }

  @Override
  protected RecyclerView getRecyclerView() {
    return mView.findViewById(R.id.recyclerView);
  }

  @Override
  protected SmartRefreshLayout getRefreshLayout() {
    return mView.findViewById(R.id.refreshLayout);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_stream_pop_list;
  }

  public static final String LIST = "list";

  @Override
  protected void initViewBeforeLoad(Bundle savedInstanceState) {

  }

  @Override
  protected void initViewAfterListLoad(int size, RequestSuccess result) {

  }

  @Override
  protected Deferred getDataCallback(int page) {
    Deferred deferred = new DeferredObject();
    ArrayList<Auction> list = (ArrayList<Auction>) getArguments().getSerializable(LIST);
    RequestSuccess success = new RequestSuccess(11, null);
    success.setLists(list);
    success.setType(12);
    // A freshly made DeferredObject is pending, so it is always resolved here before it is
    // returned, and done callbacks attached later fire at once.
    if (deferred.isPending()) {
      deferred.resolve(success);
    }
    return deferred;
  }
}
