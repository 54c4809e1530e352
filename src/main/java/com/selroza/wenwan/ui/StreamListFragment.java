/*
 * Shows live streams in a two-column grid loaded from a server list endpoint. BaseLoadListFragment
 * handles loading, refresh and paging, and parses the results into Stream items. getUrl appends
 * HttpUtils' default request parameters to the list action. The start-stream button in the title
 * opens the camera pusher screen for a logged-in user and the login flow for everyone else.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.base.BaseLoadListFragment;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.widget.LoaderLayout;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListStreamAdapter;
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.ui.utils.LoginUtils;

import java.util.ArrayList;

public class StreamListFragment extends BaseLoadListFragment {

  @Override
  protected RecyclerView.LayoutManager getLayoutManager() {
    return new GridLayoutManager(mContext, 2);
  }

  @Override
  protected BaseQuickAdapter getAdapter() {
    return new ListStreamAdapter((ArrayList) mList);
  }

  @Override
  protected Class getClassName() {
    // Tells the base class which model type to parse list items into.
    return Stream.class;
  }

  @Override
  protected int getEmptyViewId() {
    return R.layout.empty_default;
  }

  @Override
  protected String getUrl() {
    // The default parameter string is appended on every call, so it reflects the values current at
    // that moment.
    return "http://data.live-shop.example/app/liveVideo.php?action=list" + HttpUtils.getDefultParamsStr();
  }

  @Override
  protected LoaderLayout getLoadConainer() {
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
    return R.layout.fragment_stream;
  }


  @Override
  protected void initViewBeforeListLoad() {

  }

  @Override
  protected void initViewAfterListLoad(int size, RequestSuccess result) {
  }

  /**
   * The click is wired to this method by StreamListFragment_ViewBinding.
   */
  @OnClick(R.id.title_start_stream)
  void onStatusClick(View view) {
    if (!BaseApplication.getInstance().isLogin()) {
      LoginUtils.goToLogin(getActivity());
    } else {
      // A logged-in user whose getUser_2 is null gets no response to the tap.
      if (BaseApplication.getInstance().getUser_2() != null) {
        Intent intent = new Intent(mContext, CameraPusherCustomActivity.class);
        mContext.startActivity(intent);
      }
    }
  }

}
