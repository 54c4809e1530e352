/*
 * Shows a fixed list of Card items in a vertical list, with no network request, refresh or paging.
 * newInstance stores the list in the arguments under LIST. getDataCallback hands that list back to
 * BaseListFragment inside a RequestSuccess, through a Deferred that is already resolved. The other
 * overrides supply the layout, its views, the empty view, and an adapter over the base class's
 * mList.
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
import com.selroza.wenwan.adapter.ListStreamCardAdapter;
import com.selroza.wenwan.model.Card;

import java.util.ArrayList;

import org.jdeferred2.Deferred;
import org.jdeferred2.impl.DeferredObject;

public class StreamCardListFragment extends BaseListFragment {

  public static StreamCardListFragment newInstance(ArrayList<Card> list) {
    StreamCardListFragment fragment = null;
    try {
      // The instance comes from the base factory, and any arguments it already holds are reused so
      // they are kept alongside the list.
      fragment = (StreamCardListFragment) BaseListFragment.newInstance(StreamCardListFragment.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
    // The list travels in the Bundle as Serializable, so it is restored with the fragment.
    args.putSerializable(LIST, list);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected boolean enableLoadRefresh() {
    // Refresh and paging are disabled since the list is fixed at creation.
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
    return new ListStreamCardAdapter((ArrayList) mList);
  }

  @Override
  protected int getEmptyViewId() {
    return R.layout.empty_default;
  }

  @Override
  protected LoaderLayout getLoadConainer() {
    // The loader, recycler and refresh views are looked up in the layout from getLayoutId.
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
    ArrayList<Card> list = (ArrayList<Card>) getArguments().getSerializable(LIST);
    RequestSuccess success = new RequestSuccess(11, null);
    success.setLists(list);
    success.setType(12);
    // A new DeferredObject is always pending, so the result is resolved before the Deferred is
    // returned, and done callbacks added later fire immediately.
    if (deferred.isPending()) {
      deferred.resolve(success);
    }
    return deferred;
  }
}
