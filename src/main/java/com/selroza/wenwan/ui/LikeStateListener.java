/*
 * Redraws the praise icon after a content update. It reads the praise state from the activity's
 * post, not from the Post argument, and shows ic_zan for 1 and ic_unzan otherwise, then refreshes
 * the adapter when one exists.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class LikeStateListener implements ContentActions.ContentCallback {
  final DetailActivity detailActivity;

  LikeStateListener(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onContent(Post post) {
      if(detailActivity.post.getPraiseState() == 1){
          detailActivity.praiseView.setImageResource(R.drawable.ic_zan);
      }else{
          detailActivity.praiseView.setImageResource(R.drawable.ic_unzan);
      }
      if (null != detailActivity.adapter) {
          detailActivity.adapter.notifyDataSetChanged();
      }
  }
}
