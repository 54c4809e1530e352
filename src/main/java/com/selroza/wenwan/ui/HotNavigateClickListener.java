/*
 * Click handler that opens the item a hot-list post links to, passing the link's type and value to
 * openItemDetail.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.ShareUtils;

class HotNavigateClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotNavigateClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // Any exception while reading the link or opening it is caught and only its message logged
        // at debug level, so the click then has no visible effect.
        try {
            ShareUtils.openItemDetail(owner.fragment.getActivity(),topic.getItemLink().getType(),topic.getItemLink().getValue());
        } catch (Exception e) {
            UiUtils.logDebug((Object) e.getMessage());
        }
    }
}
