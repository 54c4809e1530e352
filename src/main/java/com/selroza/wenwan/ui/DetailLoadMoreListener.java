/*
 * Load-more hook for the detail list. When the network is up and pages remain, it moves to the
 * next comment page and reloads.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class DetailLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
  final DetailActivity detailActivity;

  DetailLoadMoreListener(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onLoadMore() {
      // Network availability is checked with the application context. Without a network, the
      // footer shows its load-failed state and the page counter does not change.
      if (UiUtils.isNetworkAvailable(detailActivity.getApplicationContext())) {
          // This advances commentPage and reloads the detail in append mode.
          // At the last page it does nothing.
          if (detailActivity.commentPage < detailActivity.commentMaxPage) {
              detailActivity.commentPage++;
              detailActivity.isLoadMore = true;
              detailActivity.loadDetail(detailActivity.commentOrder);
          }
      } else {
          detailActivity.refreshListView.showLoadFailed();
      }
  }
}
