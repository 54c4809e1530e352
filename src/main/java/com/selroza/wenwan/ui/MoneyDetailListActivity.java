/*
 * Lists money detail records; the list base class loads the pages and hands each JSON item to
 * addToList, which turns it into a MoneyDetail shown by ListMoneyDetailAdapter.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListMoneyDetailAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.MoneyDetail;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MoneyDetailListActivity extends BaseListActivity {

    @Override
    public void addToList(Object obj) {
        // There is no id check here, so an item that appears twice in the responses is listed
        // twice.
        MoneyDetail moneyDetail = MoneyDetail.getMoneyDetailFromJSONObject((JSONObject) obj);
        mLists.add(moneyDetail);
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void iniAdapter() {
        // The adapter is built over mLists, the same list that addToList fills.
        mAdapter = new ListMoneyDetailAdapter(mContext, (ArrayList) mLists);
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void iniView() {
        // Sets the generic list layout and fills the view fields that the base class declares.
        this.setContentView(R.layout.activity_list_default);
        this.mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        this.mTopbarTitle = (TextView) findViewById(R.id.title_title);
        this.mListView = (XListView) findViewById(R.id.list);
        ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
