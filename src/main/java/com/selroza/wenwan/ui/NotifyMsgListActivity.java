/*
 * Activity list of notification messages. The base class drives the loading, addToList turns each
 * JSON item into a NotifyMsg with repeated ids removed, and ListMsgPushNewAdapter shows the rows.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListMsgPushNewAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NotifyMsgListActivity extends BaseListActivity {

    @Override
    public void addToList(Object obj) {
        NotifyMsg r = NotifyMsg.getNotifyMsgFromJSONObject((JSONObject) obj);
        // Linear scan by id. A repeated message is dropped and the first copy is kept, so
        // overlapping pages do not show duplicates.
        boolean exist = false;
        Iterator<Object> iterator = mLists.iterator();
        while (iterator.hasNext()) {
            if (r.getId() == ((NotifyMsg) iterator.next()).getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            mLists.add(r);
        }
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListMsgPushNewAdapter(mContext,(List) mLists);
    }


    @Override
    public void afterIniPage() {

    }

    @Override
    public void iniView() {
        // Uses the push-message layout, which must contain loadableContainer, title_title, list
        // and title_left.
        this.setContentView(R.layout.activity_list_msg_push);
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
