/*
 * Shows topic categories from a paged JSON response as a list and keeps each topic's like and
 * follow state in step with broadcasts. ParseJsonData reads each page's "data" array and passes
 * every element to addToList, which drops any category whose name is already present. It then
 * signals the shared mHandler with a numeric message. iniView inflates the layout, registers a
 * TopicReceiver on mContext and asks the host BaseActivity to unregister it when that activity
 * finishes, so mContext must be a BaseActivity. The receiver edits topics inside the categories
 * held in mLists and then refreshes the adapter.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;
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
 * 话题Fragment
 */
public class TopicCateListFragment extends BaseListFragment {

    /**
     * Stays null until registerBoradCast runs; the guard there and the finish listener both test
     * it.
     */
    TopicReceiver mTopicBroadcastReceiver;

    @Override
    public void addToList(Object object) {
        TopicCate item = TopicCate.getTopicCateFromJsonObject((JSONObject) object);
        // 检查列表中是否有重复
        boolean isExists = false;
        // The duplicate check is a linear scan by category name over everything loaded so far, so
        // the first copy wins. For example, pages returning "A","B" and then "B","C" leave A, B,
        // C.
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
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void iniAdapter() {
        // The adapter is built over mLists, the same list addToList fills and the receiver walks,
        // so both feed what it shows after a notify.
        mAdapter = new ListTopicCateAdapter(mContext,(List) mLists);

        // item click
        ((ListTopicCateAdapter)mAdapter).setOnItemClickLitener(new ListTopicCateAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, TopicCate cate, int position) {
                // position indexes the clicked category's own topic list, not mLists, so the id
                // and name come from the topic tapped inside that category.
                IntentUtils.intentToTopicArticleList(mContext, cate.getTopics().get(position).getId(), cate.getTopics().get(position).getTopicname());
            }
        });

    }

    @Override
    public void ParseJsonData(String str) {
        // An empty or null response returns without sending any handler message.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                // optJSONArray yields null when "data" is missing or not an array; the length call
                // below then throws, and the catch sends message 2.
                JSONArray result = json.optJSONArray("data");
                int currentPage = mPage;
                // optInt gives 0 when "maxpage" is absent, so any page then counts as the last.
                // Example: mPage 3 and maxpage 3 clear hasMoreData and send 23, yet that page's
                // items are still added below.
                int maxPage = json.optInt("maxpage");
                if (currentPage >= maxPage) {
                    hasMoreData = false;
                    // 设置listView的底部信息
                    mHandler.sendEmptyMessage(23);
                }
                // Message 3 follows a non-empty page and 1 an empty one. An exception from any
                // element stops the loop, keeps the items already added and sends 2 instead.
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
    public void iniView(LayoutInflater inflater, ViewGroup parent,Bundle bundle) {
        // 加载布局
        mView = inflater.inflate(R.layout.fragment_list_default, parent, false);
        // 绑定 loadableContainer
        mLoadableContainer = (LoadableContainer) mView
                .findViewById(R.id.loadableContainer);

        // 绑定listview
        mListView = (XListView) mView.findViewById(R.id.list);

        //注册话题状态变化的广播
        registerBoradCast(mContext);

        //Activity关闭时注销广播
        ((BaseActivity)mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
            @Override
            public void onFinish() {
                // unregisterReceiver throws if the receiver is not registered; the empty catch
                // lets finishing go on regardless.
                try {
                    if(mTopicBroadcastReceiver!=null){
                        mContext.unregisterReceiver(mTopicBroadcastReceiver);
                    }
                }catch (Exception e){
                }
            }
        });
    }

    //注册话题状态变化事件
    private void registerBoradCast(Activity activity) {
        // This guard keeps repeated iniView calls from registering a second receiver for the same
        // action.
        if (mTopicBroadcastReceiver != null) {
            return;
        }
        mTopicBroadcastReceiver = new TopicReceiver();
        IntentFilter intentFilter = new IntentFilter("com.selroza.wenwan.topicStateChange.broadcast");
        activity.registerReceiver(mTopicBroadcastReceiver, intentFilter);
    }

    //更新列表中对应话题的状态然后刷新adapter
    protected class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getExtras();
            Topic topic= (Topic) bundle.get("topicExtra");
            // getInt returns 0 when "topicTypeExtra" is absent, so a missing type, like a missing
            // topic, changes nothing.
            int type=bundle.getInt("topicTypeExtra");
            if(topic!=null && type!=0){
                if(mLists.size()>0){
                    Iterator i=mLists.iterator();
                    while (i.hasNext()){
                        TopicCate cate= (TopicCate) i.next();
                        for (Topic temp : cate.getTopics()) {
                            // Matching is by id across every category, so a topic listed under
                            // several categories is updated in each. Type 1 marks it liked and
                            // adds one to hotnum (7 becomes 8), type 2 copies the follow flag from
                            // the broadcast topic, and other types leave it as is.
                            if(temp.getId()==topic.getId()){
                                switch (type){
                                    case 1:
                                        //点赞
                                        temp.setIsHoted(1);
                                        temp.setHotnum(temp.getHotnum()+1);
                                        break;
                                    case 2:
                                        //关注
                                        temp.setIsFollows(topic.getIsFollows());
                                        break;
                                }

                            }
                        }

                    }
                    // Runs once after the scan, even when no id matched.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
