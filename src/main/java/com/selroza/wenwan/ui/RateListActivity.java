/*
 * Shows a list of Rate items in the shared BaseListActivity list screen. Each JSON entry is
 * parsed, any entry whose id is already present is skipped, and ListRateNewAdapter displays the
 * rest.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListRateNewAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Rate;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class RateListActivity extends BaseListActivity {
    /**
     * Compares ids by a linear scan over mLists, so each added item costs time in proportion to
     * the list length; an entry with a repeated id is dropped and the first copy is kept.
     */
    @Override
    public void addToList(Object obj) {
        Rate data = Rate.getRateFromJSONObject((JSONObject) obj);
        boolean hasSame = false;
        for (Object d : mLists) {
            if (data.getId() == ((Rate) d).getId()) {
                hasSame = true;
                break;
            }
        }
        if (!hasSame) {
            mLists.add(data);
        }
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void iniAdapter() {
        // Built over mLists, the same list that addToList fills.
        mAdapter = new ListRateNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        // Assigns the inherited view fields the base class works with; the layout must be set
        // before these lookups can find anything.
        setContentView(R.layout.activity_list_default);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = ((TextView) findViewById(R.id.title_title));
        mListView = (XListView) findViewById(R.id.list);
        ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
