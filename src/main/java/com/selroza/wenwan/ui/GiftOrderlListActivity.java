/*
 * Shows a paged list of gift orders on top of BaseListActivity, using the same hook pattern as the
 * gift list. addToList parses each JSON item into a GiftDetail and appends it only when no entry
 * with the same id is already in mLists. iniView loads the default list layout, stores the
 * container, title and XListView in the inherited fields, and makes the title's left area close
 * the screen.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListGiftOrderAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.GiftDetail;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class GiftOrderlListActivity extends BaseListActivity {

    @Override
    public void addToList(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        GiftDetail gift = GiftDetail.getGiftDetailFromJSONObject(jsonObject);
        // Duplicate check by id, by linear scan. For example, if ids 10 and 11 are present,
        // another 11 is ignored.
        boolean isexist = false;
        for (Object s : mLists) {
            GiftDetail temp = (GiftDetail) s;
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
        // The order adapter shares the mLists instance that addToList appends to.
        mAdapter = new ListGiftOrderAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_default);
        // The views are looked up only after setContentView, because they live in that layout.
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);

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
