/*
 * Turns result codes posted by the detail screen's callbacks into view changes. Codes 0 and 2 show
 * content if an article is already loaded and the error view otherwise, and code 1 does the same
 * with the empty view. Code 3, sent after a comment page is parsed, shows content, dismisses the
 * loading dialog, refreshes the adapter, sets the title and may scroll to the comments. Any other
 * code only stops the refresh indicators.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 详情页回调处理
 */
class DetailHandler extends Handler {
  final DetailActivity detailActivity;

  DetailHandler(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Both pull indicators are stopped before any code is handled, so every message ends a
      // pending refresh or load-more.
      if (null != detailActivity.refreshListView) {
          detailActivity.refreshListView.onPullDownRefreshComplete();
          detailActivity.refreshListView.onPullUpRefreshComplete();
      }
      switch (msg.what) {
          case 0:
          case 2:
              if(detailActivity.isLoaded) {
                  detailActivity.loadableContainer.showContent();
                  if (null != detailActivity.adapter) {
                      detailActivity.adapter.notifyDataSetChanged();
                  }
              }else{
                  detailActivity.loadableContainer.showError();
              }
              break;
          case 1:
              if(detailActivity.isLoaded) {
                  detailActivity.loadableContainer.showContent();
                  if (null != detailActivity.adapter) {
                      detailActivity.adapter.notifyDataSetChanged();
                  }
              }else{
                  detailActivity.loadableContainer.showEmpty();
              }
              break;
          case 3:
              detailActivity.loadableContainer.showContent();
              if (detailActivity.loadingDialog != null) {
                  detailActivity.loadingDialog.dismiss();
              }
              if (null != detailActivity.adapter) {
                  detailActivity.adapter.notifyDataSetChanged();
              }
              // noComments is set by CommentListCallback when the page it parsed had no items.
              if (detailActivity.noComments) {
                  detailActivity.refreshListView.showNoMoreData();
              }
              if (null != detailActivity.post) {
                  detailActivity.titleView.setText(detailActivity.post.getTitle());
                  // scrollTarget "comment", set by the order toggle, schedules a scroll after a
                  // 200 ms delay.
                  if (null != detailActivity.scrollTarget && "comment".equals(detailActivity.scrollTarget)) {
                      detailActivity.listView.postDelayed(new ScrollToTopRunnable(this), 200);
                  }
              }
              break;
      }
  }
}
