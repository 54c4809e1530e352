/*
 * Shows member search results for a keyword from the fragment arguments, with the same flow as the
 * trade search: search() rebuilds mUrl and either installs a child recommendation fragment for a
 * null or empty keyword or installs newHandle and calls the inherited init(). addToList turns each
 * JSON object into a Relation and skips any whose uid is already in mLists. newHandle moves page
 * state on load outcomes and, on a message with what 1, installs a child fallback member list.
 * Clicks in the recommendation fragment run search() again on this same instance.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListUserAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchUserListFragment extends BaseListFragment{
    
    /**
     * Argument key for the raw keyword, written by newInstance and read in iniView.
     */
    private static final String EXTRA_SEARCHNAME = "extraSearchName";
    private String searchTxt = ""; 
    
    /**
     * Told of each non-empty keyword; while null, nobody is told.
     */
    private OnSearchLitener mOnSearchLitener;
    
    private View mRecommendContent;
    private View mEmptyContent;
    
    /**
     * Builds through the inherited newInstance with the member search URL, then stores the raw
     * keyword in the same arguments bundle for iniView.
     */
    public static BaseListFragment newInstance(String searchName){
        BaseListFragment fragment = newInstance(getUrl(searchName),R.drawable.ic_none_default, R.string.empty_default,false,R.layout.view_empty,false,SearchUserListFragment.class);
        Bundle data = fragment.getArguments();
        data.putString(EXTRA_SEARCHNAME,searchName);
        return fragment;
    }
    
    private static String getUrl(String searchName){
        // A null keyword becomes an empty keywords parameter.
        String searchKey = searchName==null?"":encodeKeywords(searchName);
        String searchUrl = "http://data.collector-app.example/app/member.php?action=search&ver=android_4.3&keywords="+searchKey+"&token=%s&page=%s";
        return searchUrl;
    }
    
    private static String encodeKeywords(String keywords){
        try{
            // The URL is a format template with %s for token and page, so each % from encoding is
            // doubled: "a b" stays "a+b", while "a&b" becomes "a%%26b".
            return URLEncoder.encode(keywords,"UTF-8").replace("%","%%");
        }catch(UnsupportedEncodingException e){
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
    
    public SearchUserListFragment() {
    }

    /**
     * Expects a JSONObject; every element of mLists is treated as a Relation.
     */
    @Override
    public void addToList(Object json) {
        Relation item =Relation.getUserFromJSONObject((JSONObject)json);
        boolean isHaved=false;
        // Linear scan by uid: with uids 3 and 7 already listed, an incoming 7 is dropped and an
        // incoming 5 is appended.
        for(Object tmpItem:mLists){
            if(item.getUid()==((Relation)tmpItem).getUid()){
                isHaved=true;
                break;
            }
        }
        if(!isHaved){
            mLists.add(item);
        }
    }

    @Override
    public void iniAdapter() {
        // mLists is passed to the adapter as the same list object, so adding to it changes what
        // the adapter shows.
        mAdapter=new ListUserAdapter(mContext, (List<Object>)mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_search_user_list, container, false);
        
        mLoadableContainer=(LoadableContainer)mView.findViewById(R.id.loadableContainer);
        mListView=(XListView)mView.findViewById(R.id.list);
        mRecommendContent=mView.findViewById(R.id.search_user_recommend_wrap);
        mEmptyContent=mView.findViewById(R.id.search_user_empty_wrap);
        
        Bundle data=getArguments();
        // The views must be found before search() runs, because its show methods use them.
        searchTxt=data.getString(EXTRA_SEARCHNAME);

        search(searchTxt);
    }

    @Override
    public void afterIniView(   LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
    }

    @Override
    public void afterIniPage() {
        
    }

    /**
     * Left empty so loading starts only from init() inside search().
     */
    @Override
    protected void startLoad() {
    }

    public void search(String _searchTxt){
        this.searchTxt=_searchTxt;
        // mUrl changes even for an empty keyword, before the branch chooses the panel.
        mUrl = getUrl(this.searchTxt);
        if(this.searchTxt==null || StringUtils.isEmpty(this.searchTxt)){
            iniRecommendList();
        }else{
            // newHandle must be installed before init() so load outcomes reach this fragment.
            setHandler(newHandle);
            this.init();
            // 搜索关键字变动
            if (mOnSearchLitener != null) {
                mOnSearchLitener.onSearch(_searchTxt);
            }
            
        }
    }
    

    private void iniRecommendList(){
        //载入搜索推荐列表
        FragmentManager fm = this.getChildFragmentManager();
        
        // An existing child fragment is reused and only given a fresh listener and a rebuilt
        // header; a new one builds its header in its own afterIniView.
        SearchUserRecommendFragment searchUserRecommendFragment = (SearchUserRecommendFragment) fm.findFragmentById(R.id.fragment_search_user_recommemd);
        try{
            if (searchUserRecommendFragment == null) {
                searchUserRecommendFragment=(SearchUserRecommendFragment)SearchUserRecommendFragment.newInstance(null, true,SearchUserRecommendFragment.class);
                searchUserRecommendFragment.setOnItemClickLitener(new SearchUserRecommendFragment.OnItemClickLitener() {
                    
                    @Override
                    public void onItemClick(String searchTxt) {
                        search(searchTxt);
                    }
                });
            }else{
                searchUserRecommendFragment.setOnItemClickLitener(new SearchUserRecommendFragment.OnItemClickLitener() {
                    
                    @Override
                    public void onItemClick(String searchTxt) {
                        search(searchTxt);
                    }
                });
                searchUserRecommendFragment.addHeaderView();
            }
            
            // Any exception here is ignored, and the recommendation panel is shown anyway.
            fm.beginTransaction().replace(R.id.fragment_search_user_recommemd, searchUserRecommendFragment).commitAllowingStateLoss();
        }catch (Exception e) {
        }
        showRecommendContent();
        
    }
    
    /**
     * Installs a keywordless member list as the fallback, created once and reused; exceptions are
     * ignored and the fallback panel is shown regardless.
     */
    private void iniEmptyList(){
        FragmentManager fm = this.getChildFragmentManager();
        Fragment userFragment=fm.findFragmentById(R.id.fragment_search_user_empty);
        try{
            if(userFragment==null){
                String tmpUrl="http://data.collector-app.example/app/user_relation.php?action=commendfollows&android_4.3&token=%s&page=%s";
                userFragment=UserListFragment.newInstance(tmpUrl,true,R.layout.view_list_search_user_none_header,UserListFragment.class);
            }
            
            fm.beginTransaction().replace(R.id.fragment_search_user_empty, userFragment).commitAllowingStateLoss();
            
        }catch (Exception e) {
        }
        showEmptyContent();
        
    }
    
    /**
     * Only one of the result list, the recommendation panel and the fallback panel is visible
     * after each of these three methods.
     */
    private void showContent(){
        mLoadableContainer.showContent();
        mRecommendContent.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
    }
    private void showRecommendContent(){
        mLoadableContainer.toggleContentView(false);
        mLoadableContainer.hideAllLoadingViews(false);
        mRecommendContent.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
    }
    private void showEmptyContent(){
        mLoadableContainer.toggleContentView(false);
        mLoadableContainer.hideAllLoadingViews(false);
        mRecommendContent.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.VISIBLE);
    }
    
    public interface OnSearchLitener {
        public void onSearch(String searchTxt);
    }
    
  
    public void setOnSearchLitener(OnSearchLitener onSearchLitener) {
        mOnSearchLitener = onSearchLitener;
    }

    /**
     * Maps load outcomes, by msg.what, to page state and panel changes; other codes are ignored.
     */
    private Handler newHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            // -1 and 2 stop the pull and show the container's network or failure state, passing
            // isPageHasData().
            case -1:
                stopPull();
                mLoadableContainer.showWifi(isPageHasData());
                break;
            case 2:
                stopPull();
                mLoadableContainer.showFailed(isPageHasData());
                break;
            case 1://无搜索结果，显示推荐数据
                iniEmptyList();
                break;
            case 4:
                stopPull();
                showNoMore();
                break;
            case 23:
                // Below 10 entries pull-to-load is disabled at once; from 10 up, the no-more
                // footer shows after 400 ms.
                if (mLists.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.showNoMore();
                        }
                    },400);
                }
                break;
            case 21:
                // Loads again only while more data is expected; otherwise code 4 goes through
                // mHandler to show the no-more state.
                if (hasMoreData) {
                    stopRefresh();
                    loadData();
                } else {
                    mHandler.sendEmptyMessage(4);
                }
                break; 
            case 22:
                // Restarts at page 1 with an emptied list, so the uid check in addToList starts
                // fresh.
                mPage = 1;
                hasMoreData = true;
                mLists.clear();
                loadData();
                break;
            case 3:
                // The page advances only while more data is expected; the adapter refreshes now,
                // and after 300 ms the pull stops, results show and pull-to-load returns if more
                // data remains.
                if(hasMoreData){
                    mPage++;
                }
                mAdapter.notifyDataSetChanged();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stopPull();
                        showContent();
                        if (hasMoreData) {
                            mListView.setPullLoadEnable(true);
                        }
                    }}, 300);
                break;
            }
        }
    };

}
