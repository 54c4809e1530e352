/*
 * Card list page that plugs into BaseListFragment's setup hooks. iniView inflates the default list
 * layout and hands its loadable container and XListView to inherited fields. iniAdapter binds
 * ListCardStatusAdapter to the shared mLists, and addToList turns each JSON item into a Card.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListCardStatusAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class CardStatusListFragment extends BaseListFragment{

    @Override
    public void afterIniPage() {

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListCardStatusAdapter(mContext,(List) mLists);
    }
    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer)mView.findViewById(R.id.loadableContainer);
        mListView = (XListView)mView.findViewById(R.id.list);
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    }

    /**
     * Each incoming object is cast to JSONObject and appended with no duplicate check, so the
     * adapter sees items in arrival order.
     */
    @Override
    public void addToList(Object obj) {
        Card card = Card.getCardFromJSONObject((JSONObject)obj);
        mLists.add(card);
    }
}
