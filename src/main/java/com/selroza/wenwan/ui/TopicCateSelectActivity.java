/*
 * Lets the user pick a topic from a paged list of categories and returns it to the caller. Pages
 * are parsed and deduplicated by category name as in the other category lists. A tap sets
 * RESULT_OK with the topic's name under "topicname" and finishes. The back button finishes without
 * setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分类Activity
 */
public class TopicCateSelectActivity extends BaseListActivity {

    /**
     * Request code for starting this screen for a result; TopicCateSelectWithAllActivity declares
     * the same value.
     */
    public static final int REQUEST_SELECT_CATE = 269;

    @Override
    public void addToList(Object object) {
        TopicCate item = TopicCate.getTopicCateFromJsonObject((JSONObject) object);
        // 检查列表中是否有重复
        boolean isExists = false;
        // Keeps the first category for each name; later ones with that name, even from another
        // page, are dropped.
        for (Object listItem : mLists) {
            TopicCate item1 = (TopicCate)listItem;
            if (item.getName().equals(item1.getName())) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            mLists.add(item);
        }
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void afterIniView() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void iniAdapter() {
        mAdapter = new ListTopicCateAdapter(mContext,(List) mLists,false);

        //listener
        ((ListTopicCateAdapter)mAdapter).setOnItemClickLitener(new ListTopicCateAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, TopicCate cate, int position) {
                // position indexes the topics of the tapped category, not the category list.
                setResult(RESULT_OK, new Intent().putExtra("topicname", cate.getTopics().get(position).getTopicname()));
                finish();
            }
        });
    }

    @Override
    public void ParseJsonData(String str) {
        // Empty input sends nothing. A missing "data" leaves result null, so the length call
        // throws and message 2 is sent.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                JSONArray result = json.optJSONArray("data");
                int currentPage = mPage;
                // With "maxpage" absent, optInt returns 0, so every page is treated as the last
                // (hasMoreData false, message 23) while its items are still added.
                int maxPage = json.optInt("maxpage");
                if (currentPage >= maxPage) {
                    hasMoreData = false;
                    // 设置listView的底部信息
                    mHandler.sendEmptyMessage(23);
                }
                if (result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        addToList(item);
                    }
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void iniView() {
        // 加载布局
        setContentView(R.layout.activity_list_default);
        // 绑定 loadableContainer
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle= (TextView) findViewById(R.id.title_title);
        // 绑定listview
        mListView = (XListView) findViewById(R.id.list);
        //返回按钮
        LinearLayout leftBtn= (LinearLayout) findViewById(R.id.title_left);
        // Back finishes without setResult, unlike the tap handler, so no "topicname" reaches the
        // caller.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
