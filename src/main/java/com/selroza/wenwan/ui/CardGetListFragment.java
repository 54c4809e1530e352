/*
 * Shows a list of cards using the shared list fragment base. Each raw JSON item becomes a Card
 * through Card.getCardFromJSONObject and is appended to mLists, which ListGetCardAdapter displays.
 * When the adapter reports a success, the fragment redraws the list and then forwards the event to
 * the outside callback, if one is set.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListGetCardAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class CardGetListFragment extends BaseListFragment {


    /**
     * Optional outside listener; it may stay null, in which case success is only redrawn.
     */
    private ListGetCardAdapter.CardSuccessCallBack callBack;

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void afterIniPage() {
    }

    @Override
    public void addToList(Object item) {
        // Each item must be a JSONObject, or the cast throws.
        JSONObject jsonObject = (JSONObject) item;
        Card data = Card.getCardFromJSONObject(jsonObject);
        mLists.add(data);
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListGetCardAdapter(mContext, (List) mLists);
        ((ListGetCardAdapter) mAdapter).setCallBack(new ListGetCardAdapter.CardSuccessCallBack() {
            @Override
            public void success() {
                // Redraws before forwarding, so the outside listener runs after the list has been
                // told to update.
                mAdapter.notifyDataSetChanged();
                if (callBack != null) {
                    callBack.success();
                }
            }
        });
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills mView, mLoadableContainer and mListView from fragment_list_default.
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
    }

    public ListGetCardAdapter.CardSuccessCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ListGetCardAdapter.CardSuccessCallBack callBack) {
        this.callBack = callBack;
    }
}
