/*
 * Shows a pull-to-refresh list of articles with a header of topic tags and an alternate panel that
 * holds a recommended topic list. The BaseListFragment parent drives loading through the handler
 * set in iniView, and each message code maps to one list state: offline, failed, page loaded, no
 * more, load more, refresh, end of list, or switch to the recommend panel. Incoming JSON items
 * become Articles in addToList, which drops any whose id is already listed. Separately,
 * afterIniPage fetches topics, keeps up to 11 unique names in mTags, and iniTopic renders them as
 * a four-column grid in the header, which stays hidden until that succeeds.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.TagListAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.AddTag;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTopicFragment extends BaseListFragment
{
    /**
     * This panel is shown in place of the list by showRecommendContent and hidden again by
     * showContent.
     */
    private View mRecommendContent;
    private RecyclerView mTopicView;
    private TagListAdapter mTopicAdapter;
    private GridLayoutManager mTopicLayout;
    /**
     * Holds unique tag names, compared ignoring case, and never more than 11 of them.
     */
    private ArrayList<AddTag> mTags =new ArrayList<AddTag>();


    @Override
    public void addToList(Object object)
    {
        JSONObject jsonObject=(JSONObject)object;
        // Each add scans all current items, so duplicates by id are dropped. Every element of
        // mLists is cast to Article.
        Article article= ListArticleAdapter.getArticleFromJsonObject(jsonObject);
        boolean repeat=false;
        for(Object o:mLists){
            Article a= (Article) o;
            if(article.getId()==a.getId()){
                repeat=true;
                break;
            }
        }
        if(!repeat)
        {
            mLists.add(article);
        }
    }

    @Override
    public void iniAdapter()
    {
        mAdapter=new ListArticleAdapter((List) mLists,mContext);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView=inflater.inflate(R.layout.fragment_home_topic, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView= (XListView) mView.findViewById(R.id.list);
        headerViewId=R.layout.view_topic_list_header;
        showListHeader=true;

        mRecommendContent=mView.findViewById(R.id.list_recommend_content);

        // Message codes are -1 offline, 1 recommend panel, 2 failed, 3 page loaded, 4 no more, 21
        // load more, 22 refresh and 23 end of list.
        setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what){

                    case -1:
                        stopPull();
                        // Passes whether the page already has data, so the offline view can take
                        // that into account.
                        mLoadableContainer.showWifi(isPageHasData());
                        break;

                    case 1:
                        iniRecommendList();
                        break;

                    case 2:
                        stopPull();
                        mLoadableContainer.showFailed(isPageHasData());
                        break;

                    case 3:
                        // The page counter advances only while more data is expected. stopPull and
                        // showContent run 300 ms after the adapter is notified, and showContent
                        // also hides the recommend panel.
                        if(hasMoreData){
                            mPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                stopPull();
                                showContent();
                            }
                        }, 300);
                        break;

                    case 4:
                        stopPull();
                        showNoMore();
                        break;

                    case 21:
                        // If no more data is expected, the request is rerouted to code 4 and
                        // loadData is not called.
                        if(hasMoreData){
                            stopRefresh();
                            loadData();
                        }else{
                            mHandler.sendEmptyMessage(4);
                        }
                        break;

                    case 22:
                        // Resets paging and clears the list before loadData, so addToList's
                        // duplicate check starts from an empty list.
                        mPage=1;
                        hasMoreData=true;
                        mLists.clear();

                        loadData();
                        break;

                    case 23:
                        // With fewer than 10 items, for example 7, loading more is turned off.
                        // Otherwise the no-more footer appears after 400 ms.
                        if(mLists.size()<10){
                            mListView.setPullLoadEnable(false);
                        }else{
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mListView.showNoMore();
                                }
                            },400);
                        }

                        break;
                }
            }
        });
    }

    private void iniRecommendList(){
        // Uses the activity's fragment manager, so the replaced container is looked up in the
        // activity's view hierarchy.
        FragmentManager supportFragmentManager = mContext.getSupportFragmentManager() ;
        Fragment fragment= supportFragmentManager.findFragmentById(R.id.fragment_container2);

        try
        {
            fragment= TopicListFragment.newInstance("http://data.shop.example/app/topic.php?action=commendlist&token=%s&page=%s",
                    true,R.layout.view_list_topic_none_header,TopicListFragment.class);
            FragmentTransaction fragmentTransaction = supportFragmentManager .beginTransaction();
            fragmentTransaction .replace(R.id.fragment_container2, fragment);
            // Unlike commit, this does not throw when the activity state is already saved, but the
            // change may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();


        }catch (Exception e){
        }

        // This runs even if the transaction threw, because the catch above is empty.
        showRecommendContent();
    }


    private void showContent(){
        mLoadableContainer.showContent();
        mRecommendContent.setVisibility(View.GONE);
    }

    private void showRecommendContent(){
        mLoadableContainer.toggleContentView(false);
        mLoadableContainer.hideAllLoadingViews(false);
        mRecommendContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

    }

    @Override
    public void afterIniPage()
    {

        // The header stays hidden unless iniTopic completes, so a failed, empty or malformed
        // response leaves it hidden.
        mHeaderView.setVisibility(View.GONE);
        mTopicView= (RecyclerView) mHeaderView.findViewById(R.id.topic_list);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
        // These settings are applied on each call: cache expiry 0, and 8000 ms connect and read
        // timeouts.
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop.example/app/topic.php", params, new RequestCallBack<String>()
        {
            @Override
            public void onStart()
            {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                String result = responseInfo.result;

                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try{
                    JSONObject object = new JSONObject(result);
                    // A missing "list" key gives null here. The exception from length() is
                    // swallowed by the catch, and the header stays hidden.
                    JSONArray array=object.optJSONArray("list");
                    if(array.length()>0)
                    {
                        for (int i = 0; i < array.length(); i++) {
                            Topic topic=Topic.getTopicFromJSONObject(array.getJSONObject(i));
                            boolean repeat=false;
                            for(AddTag tag:mTags){
                                // Names are compared ignoring case against tags already kept. For
                                // example, 15 topics with 3 repeats keep the first 11 unique
                                // names, and any later ones are skipped once the cap is reached.
                                if(topic.getTopicname().equalsIgnoreCase(tag.getName())){
                                    repeat=true;
                                    break;
                                }
                            }

                            if(!repeat && mTags.size()<11){
                                AddTag tag=new AddTag(topic.getTopicname());
                                mTags.add(tag);
                            }
                        }

                        // This runs only when the response holds at least one topic.
                        iniTopic();
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {

            }
        });
    }

    public void iniTopic(){
        try{

            // The layout manager and adapter are rebuilt on each call from the current mTags.
            mTopicView.setHasFixedSize(true);
            mTopicView.setNestedScrollingEnabled(false);
            mTopicLayout = new GridLayoutManager(mContext, 4);
            mTopicView.setLayoutManager(mTopicLayout);

            /**
             * 实例化话题标签适配器
             */
            mTopicAdapter = new TagListAdapter(mContext, mTags, R.layout.item_list_header_sort);
            mTopicAdapter.setOnItemClickLitener(new TagListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes mTags directly.
                    AddTag tag=mTags.get(position);
                    IntentUtils.intentToTopicArticleList(mContext,0,tag.getName());
                }
            });
            View footerView=mContext.getLayoutInflater().inflate(R.layout.view_list_header_more, null);
            mTopicAdapter.addFooterView(footerView);
            mTopicView.setAdapter(mTopicAdapter);

            footerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentUtils.intentToHotTopic(mContext);
                }
            });

            // Height is one 28-unit row per four tags, rounded up and converted by getRealLength.
            // For example, 11 tags give ceil(2.75) = 3 rows, or 84 units.
            mTopicView.getLayoutParams().height=ViewUtils.getRealLength(mContext, (int) (Math.ceil(mTags.size()/4f)*28));
            // The header becomes visible only after every step above succeeds, because any
            // exception skips this line.
            mHeaderView.setVisibility(View.VISIBLE);

        }catch (Exception e){

        }
    }
}
