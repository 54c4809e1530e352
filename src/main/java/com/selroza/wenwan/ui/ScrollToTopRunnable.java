/*
 * Scheduled by DetailHandler after a comment reorder, it smoothly scrolls the detail list to
 * adapter position 1.
 */
package com.selroza.wenwan.ui;

class ScrollToTopRunnable implements Runnable {
  final DetailHandler detailHandler;

  ScrollToTopRunnable(DetailHandler detailHandler) {
      this.detailHandler = detailHandler;
  }

  @Override
  public void run() {
      detailHandler.detailActivity.listView.smoothScrollToPosition(1);
  }
}
