/*
 * Opens the detail page of the item linked to the tapped post, using the itemId and pid from its
 * ItemLink.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ShareUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

class HomeFollowLocationClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowLocationClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a NullPointerException from a null ItemLink, is only logged and
        // does not propagate out of the click handler.
        try {
            ShareUtils.openItemDetail(adapter.fragment.getActivity(), item.getItemLink().getItemId(), item.getItemLink().getPid());
        } catch (Exception ex) {
            UiUtils.logDebug(ex.getMessage());
        }
    }

}
