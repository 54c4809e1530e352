/*
 * Pages through topic categories and opens a topic's article list when one of its topics is
 * tapped. iniView sets the layout, the inherited views and the back action, and iniAdapter binds
 * mLists to a ListTopicCateAdapter. ParseJsonData parses each response page, feeds every object to
 * addToList, and posts a message to mHandler for the outcome. The page count is compared with the
 * response's maxpage to stop further loading.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题分类列表界面
 */
public class TopicCateListActivity extends BaseListActivity {

	@Override
	public void iniAdapter() {
		mAdapter = new ListTopicCateAdapter(mContext, (List) mLists);
		((ListTopicCateAdapter)mAdapter).setOnItemClickLitener(new ListTopicCateAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, TopicCate topicCate, int position) {
				// The position given by the adapter indexes the clicked category's topic list;
				// that entry is cast to Topic for its id and name.
				IntentUtils.intentToTopicArticleList(mContext, ((Topic) topicCate.getTopics().get(position)).getId(),((Topic) topicCate.getTopics().get(position)).getTopicname());
			}
		});
	}
	
	@Override
	public void iniView() {
		this.setContentView(R.layout.activity_list_default);

		mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
		mTopbarTitle = (TextView) findViewById(R.id.title_title);
		mListView = (XListView) findViewById(R.id.list);

		LinearLayout mTopbarLeft = (LinearLayout) findViewById(R.id.title_left);
		mTopbarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	@Override
	public void ParseJsonData(String result) {
		// Nothing is posted for a null or empty response.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.optJSONArray("data");
				// A missing maxpage reads as 0 through optInt, so the first page already ends
				// paging.
				if(mPage >= obj.optInt("maxpage")){
					//已经全部加载完成
					hasMoreData=false;
					mHandler.sendEmptyMessage(23);
				}
				// Message 3 follows added rows, 1 follows an empty data array, and 2 follows any
				// parse failure, including a missing "data" array.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						addToList(array.getJSONObject(i));
					}
					mHandler.sendEmptyMessage(3);
				} else {
					//没内容了
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}
	
	@Override
	public void addToList(Object item) {
		TopicCate listItem = TopicCate.getTopicCateFromJsonObject((JSONObject)item);
		// 顾虑重复的数据
		boolean flag = false;
		// Names are compared against every entry already in mLists, so a name returned again on a
		// later page is dropped.
		Iterator<Object> it = mLists.iterator();
		while (it.hasNext()) {
			TopicCate t = (TopicCate) it.next();
			if (listItem.getName().equals(t.getName())) {
				flag =true;
				break;
			}
		}
		if(!flag){
			mLists.add(listItem);
		}
	}
	
	@Override
	public void afterIniView() {}
	
	@Override
	public void afterIniPage() {}
	
}
