package com.selroza.wenwan.ui;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Topic;

import java.util.List;

import org.json.JSONObject;

public class TopicDetailNewFrgment extends TopicDetailBaseFrgment {

    public static BaseListFragment newInstance(String topic,int tabCur) {
        return newInstance(null ,topic ,tabCur);
    }

    public static BaseListFragment newInstance(Topic topicObject ,String topic ,int tabCur) {
        BaseListFragment bcf = BaseListFragment.newInstance("",
                R.drawable.ic_none_default, R.string.empty_default,
                false, R.layout.view_empty, false, TopicDetailNewFrgment.class);
        bcf.getArguments().putString(EXTAR_TOPIC, topic);
        bcf.getArguments().putSerializable(EXTAR_TOPIC_OBJECT, topicObject);
        bcf.getArguments().putInt(EXTAR_TAB_CUR, tabCur);
        return bcf;
    }

    @Override
    public void getListUrl() {
        mUrl = "https://data.circle.example/app/conlist.php?action=topiclist&topic=" + topic
                + "&token=%s&page=%s";
    }

    @Override
    public void addToList(Object object) {
        Article a = ListArticleAdapter.getArticleFromJsonObject((JSONObject) object);
        boolean toAdd = true;
        for (Object li : mLists) {
            if (a.getId() == ((Article) li).getId()) {
                toAdd = false;
                break;
            }
        }
        if (toAdd) {
            mLists.add(a);
        }

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListArticleAdapter((List) this.mLists, mContext);
    }

}
