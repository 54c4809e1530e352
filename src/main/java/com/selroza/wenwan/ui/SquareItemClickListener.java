/*
 * Opens the user page for one member card on the square. It passes the card's id and avatar and
 * uses the context of the fragment that owns the adapter.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.ui.utils.IntentUtils;

class SquareItemClickListener implements View.OnClickListener {
    final SquareFragment.SquareAdapter adapter;
    private final HomeData.UserCard item;

    SquareItemClickListener(SquareFragment.SquareAdapter adapter, HomeData.UserCard item){
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        IntentUtils.startUserActivity(adapter.fragment.context, item.getId(), item.getAvatar());
    }
}
