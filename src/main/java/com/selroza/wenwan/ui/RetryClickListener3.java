/*
 * Retry action for the detail screen's error view.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.LoadableContainer;

class RetryClickListener3 implements LoadableContainer.OnRetryListener {
  final DetailActivity detailActivity;

  RetryClickListener3(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onClick() {
      // The loading view is shown first. Offline, code 0 is posted, which returns to the error
      // view unless an article is already loaded.
      detailActivity.loadableContainer.showLoading();
      if (UiUtils.isNetworkAvailable(detailActivity)) {
          detailActivity.loadDetail(detailActivity.commentOrder);
      } else {
          detailActivity.handler.sendEmptyMessage(0);
      }
  }
}
