/*
 * Opens the item linked to the current post when its view is tapped.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.ui.utils.ShareUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

class LocationClickListener implements View.OnClickListener {
  final DetailActivity.DetailAdapter holder;

  LocationClickListener(DetailActivity.DetailAdapter holder) {
      this.holder = holder;
  }

  @Override
  public void onClick(View v) {
      // Any exception while reading the item link or opening it is only logged, so the tap does
      // nothing instead of crashing.
      try{
          ShareUtils.openItemDetail(holder.detailActivity.context,
                  holder.detailActivity.post.getItemLink().getItemId(),
                  holder.detailActivity.post.getItemLink().getItemType());
      }catch(Exception je){
          UiUtils.logDebug(je.getMessage());
      }
  }
}
