/*
 * Lists users parsed from JSON into Relation items. An item is skipped if its uid is already in
 * the list. After each add, every linkman is prefixed to its signature.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListUserAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class UserListActivity extends BaseListActivity {

    @Override
    public void afterIniPage() {

    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void addToList(Object object) {
        Relation member = Relation.getUserFromJSONObject((JSONObject) object);
        boolean isIn = false;
        // Linear duplicate check by uid across all items loaded so far.
        for (Object obj : mLists) {
            if (member.getUid() == ((Relation) obj).getUid()) {
                isIn = true;
                break;
            }
        }
        if(!isIn){
            mLists.add(member);
        }
        // Re-walks the whole list after each add. The "]" check stops a signature from being
        // prefixed twice. It also skips any signature that already contains "]".
        for (Relation user : (List<Relation>) (List) mLists) {
            if (user.getLinkman() != null && !user.getLinkman().equals("") &&!user.getSignature().contains("]")) {
                user.setSignature("[" + user.getLinkman() + "]" + user.getSignature());
            }
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListUserAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_default);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        LinearLayout sTBack = (LinearLayout) findViewById(R.id.title_left);
        sTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListActivity.this.finish();
            }
        });
    }
}
