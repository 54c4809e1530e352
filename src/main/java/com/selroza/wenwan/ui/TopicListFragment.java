/*
 * Shows a plain list of topics. iniView inflates the default list layout and binds the loadable
 * container and the XListView. Each JSON item becomes a Topic and is added to mLists only if no
 * topic with the same id is already present. ListTopicAdapter displays mLists, and the after-init
 * hooks do nothing here.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class TopicListFragment extends BaseListFragment {

    @Override
    public void afterIniPage() {

    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void addToList(Object object) {

        Topic t = Topic.getTopicFromJSONObject((JSONObject) object);

        boolean toAdd = true;
        // Each new item is checked against every item already loaded, so a page that repeats
        // earlier topics adds no duplicates.
        for (Object ta : mLists) {
            if (t.getId() == ((Topic) ta).getId()) {
                toAdd = false;
                break;
            }
        }
        if (toAdd) {
            mLists.add(t);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListTopicAdapter(this.mContext, (List) mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the loadableContainer and list ids, or the casts below receive
        // null.
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
    }


}
