/*
 * Lets the user pick a topic from a paged category list or choose all topics at once. Pages are
 * parsed, deduplicated by name and shown as in TopicCateSelectActivity, and a tapped topic sets
 * RESULT_OK with its name under "topicname". Unlike that screen, the back button and the "全选"
 * button both also set RESULT_OK, with an empty "topicname", so each of the three handlers hands
 * the caller an OK result.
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
public class TopicCateSelectWithAllActivity extends BaseListActivity {

    /**
     * Same request code value as in TopicCateSelectActivity.
     */
    public static final int REQUEST_SELECT_CATE = 269;

    /**
     * Intent extra key read in iniView to decide whether "全选" is visible.
     */
    public static final String SHOW_ALL_BTN = "show_all_btn";

    @Override
    public void addToList(Object object) {
        TopicCate item = TopicCate.getTopicCateFromJsonObject((JSONObject) object);
        // 检查列表中是否有重复
        boolean isExists = false;
        // Linear scan by name; a category whose name was already loaded, on this page or an
        // earlier one, is skipped.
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

    Callback mCallback;

    @SuppressWarnings("unchecked")
    @Override
    public void iniAdapter() {
        mAdapter = new ListTopicCateAdapter(mContext,(List) mLists,false);

        //listener
        ((ListTopicCateAdapter)mAdapter).setOnItemClickLitener(new ListTopicCateAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, TopicCate cate, int position) {
                // position indexes the tapped category's topics, not the category list.
                setResult(RESULT_OK, new Intent().putExtra("topicname", cate.getTopics().get(position).getTopicname()));
                finish();
            }
        });
    }

    @Override
    public void ParseJsonData(String str) {
        // Empty input returns with no message. A missing "data" array or a bad element ends in the
        // catch, which sends 2 and keeps the items added so far.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                JSONArray result = json.optJSONArray("data");
                int currentPage = mPage;
                // optInt falls back to 0, so without "maxpage" even the first page ends paging
                // (hasMoreData false, message 23).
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
        setContentView(R.layout.activity_topic_cate_select_with_callback);
        // Besides the list and container, the layout must supply title_left and title_edit, or the
        // lookups below return null.
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle= (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        //返回按钮
        LinearLayout leftBtn= (LinearLayout) findViewById(R.id.title_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back counts as choosing nothing: an empty name with RESULT_OK, the same result
                // the "全选" button sends.
                setResult(RESULT_OK, new Intent().putExtra("topicname", ""));
                finish();
            }
        });

        //全选按钮
        TextView rightTitleview= (TextView) findViewById(R.id.title_edit);
        rightTitleview.setText("全选");
        rightTitleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("topicname", ""));
                finish();
            }
        });

        //从Intent中获取是否显示“全选”
        boolean showAllBtn=getIntent().getBooleanExtra(SHOW_ALL_BTN,true);
        // INVISIBLE rather than GONE keeps the title bar layout unchanged when the button is
        // hidden; the default of true shows it when no extra is passed.
        rightTitleview.setVisibility(showAllBtn?View.VISIBLE:View.INVISIBLE);
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public static interface Callback {
        void onSelect(String topicname);
    }
}
