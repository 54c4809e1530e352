/*
 * Pull-to-refresh hooks for the detail list. Pulling down reloads the whole detail from comment
 * page 1, and pulling up fetches the next comment page.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
  final DetailActivity detailActivity;

  DetailRefreshListener(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      if (UiUtils.isNetworkAvailable(detailActivity)) {
          // Resetting the page and isLoadMore before loading makes the comment callback replace
          // the list rather than append to it.
          detailActivity.commentPage = 1;
          detailActivity.isLoadMore = false;
          detailActivity.loadDetail(detailActivity.commentOrder);
      } else {
          // Offline, only the pull-down spinner is stopped and nothing is reloaded.
          refreshView.onPullDownRefreshComplete();
      }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      if (UiUtils.isNetworkAvailable(detailActivity)) {
          // Example: commentPage 2 of 3 becomes 3 and is appended. At 3 of 3 the footer is set to
          // no more data.
          if (detailActivity.commentPage < detailActivity.commentMaxPage) {
              detailActivity.commentPage++;
              detailActivity.isLoadMore = true;
              detailActivity.loadComments(detailActivity.commentOrder);
          } else {
              detailActivity.refreshListView.setHasMoreData(false);
          }
      } else {
          detailActivity.refreshListView.showLoadFailed();
      }
  }
}
