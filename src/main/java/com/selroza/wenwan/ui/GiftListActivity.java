/*
 * Shows a paged list of gifts in a flow-style list view, built on BaseFlowListActivity through the
 * hooks overridden here. iniView sets the layout and stores the container, title and list views in
 * the inherited fields. iniAdapter wraps the shared mLists in a ListGiftAdapter. addToList turns
 * each JSON item into a Gift and appends it unless a gift with the same id is already present.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListGiftAdapter;
import com.selroza.wenwan.list.BaseFlowListActivity;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XFlowListView;

import java.util.List;

import org.json.JSONObject;

public class GiftListActivity extends BaseFlowListActivity {

    @Override
    public void addToList(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        Gift gift = Gift.getGiftFromJSONObject(jsonObject);
        // This is a linear scan by id. For example, if the list holds ids 3 and 5, an incoming 5
        // is dropped and an incoming 7 is appended.
        boolean isexist = false;
        for (Object s : mLists) {
            Gift temp = (Gift) s;
            if (gift.getId() == temp.getId()) {
                isexist = true;
                break;
            }
        }
        if (!isexist) {
            mLists.add(gift);
        }
    }

    @Override
    public void iniAdapter() {
        // The adapter is given the same mLists instance that addToList fills, cast to a raw List.
        mAdapter = new ListGiftAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        setContentView(R.layout.activity_flowlist_default);
        // These lookups must come after setContentView, because before that findViewById has no
        // layout to search.
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XFlowListView) findViewById(R.id.list);

        LinearLayout left = (LinearLayout) findViewById(R.id.title_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void afterIniPage() {

    }
}
