/*
 * Shows trade search results for a keyword taken from the fragment arguments, switching among
 * three panels: the result list, a child recommendation fragment when the keyword is null or
 * empty, and a child fallback trade list when newHandle receives a message with what 1. search()
 * is the one entry point: it rebuilds mUrl from the keyword, then either installs the
 * recommendation fragment or installs newHandle and calls the inherited init(). addListAll turns
 * each JSON array of results into grouped IndexGrid entries, and newHandle reacts to load outcomes
 * by moving page state, toggling pull-to-load and choosing the visible panel. Clicks in the
 * recommendation fragment call search() again, so one instance serves successive queries.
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
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTradeListFragment extends BaseListFragment{
    
    /**
     * Argument key under which newInstance stores the raw keyword; iniView reads it back to run
     * the first search.
     */
    private static final String EXTRA_SEARCHNAME = "extraSearchName";
    /**
     * Current keyword, replaced on every search() call, including calls coming from the
     * recommendation panel.
     */
    private String searchTxt = ""; 
    
    /**
     * Told of each non-empty keyword passed to search(); while null, no one is told.
     */
    private OnSearchLitener mOnSearchLitener;
    
    /**
     * Recommendation and fallback panels; together with the result list, the three show methods
     * keep only one of them visible.
     */
    private View mRecommendContent;
    private View mEmptyContent;
    
    /**
     * Builds through the inherited newInstance with the encoded search URL, then adds the raw
     * keyword to that same arguments bundle so iniView can start the search once views exist.
     */
    public static BaseListFragment newInstance(String searchName){
        BaseListFragment fragment =newInstance(getUrl(searchName),R.drawable.ic_none_default, R.string.empty_default,false,R.layout.view_empty,false,SearchTradeListFragment.class);
        Bundle data=fragment.getArguments();
        data.putString(EXTRA_SEARCHNAME,searchName);
        return fragment;
    }
    
    private static String getUrl(String searchName){
        // A null keyword yields an empty keywords parameter rather than reaching URLEncoder.
        String searchKey=searchName==null?"":encodeKeywords(searchName);
        // The URL keeps %s placeholders for token and page, so it is a format template and the
        // keyword must not bring in bare percent signs.
        String searchUrl="http://data.collector-app.example/app/conlist.php?action=search&contype=3&ver=android_4.3&keywords="+searchKey+"&token=%s&page=%s";
        return searchUrl;
    }
    
    private static String encodeKeywords(String keywords){
        try{
            // Doubling each % keeps encoded bytes literal when the template is formatted: "a&b"
            // encodes to "a%26b", becomes "a%%26b", and formats back to "a%26b".
            return URLEncoder.encode(keywords,"UTF-8").replace("%","%%");
        }catch(UnsupportedEncodingException e){
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
    
    public SearchTradeListFragment() {
    }

    /**
     * Each element is parsed to an Article, then to an IndexGrid; elements that give null at
     * either step are skipped. Survivors are grouped by IndexGrid.groupByList with 2 and appended
     * only after the loop, so an exception on any element drops the whole array.
     */
    @Override
    public void addListAll(JSONArray datas) {
        try{
            List<IndexGrid> tmpList=new ArrayList<IndexGrid>();
            for(int i=0;i<datas.length();i++){
                JSONObject json=datas.getJSONObject(i);
                IndexGrid indexGrid=null;
                Article item=ListArticleAdapter.getArticleSimpleFromJsonObject(json);
                if(item!=null){
                    indexGrid=IndexGrid.valueOf(item);
                }
                if(indexGrid!=null){
                    tmpList.add(indexGrid);
                }
            }
            mLists.addAll(IndexGrid.groupByList(tmpList,2));
        }catch(Exception e){
        }
    }

    @Override
    public void iniAdapter() {
        // The raw List cast passes mLists, which holds the grouped IndexGrid entries, to the grid
        // adapter.
        mAdapter=new ListIndexGridNewAdapter(mContext, (List)mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_search_trade_list, container, false);
        mLoadableContainer=(LoadableContainer)mView.findViewById(R.id.loadableContainer);
        mListView=(XListView)mView.findViewById(R.id.list);
        mRecommendContent=mView.findViewById(R.id.search_trade_recommend_wrap);
        mEmptyContent=mView.findViewById(R.id.search_trade_empty_wrap);
        
        // The views must be looked up before this point because search() may call the show
        // methods, which use them.
        Bundle data=getArguments();
        searchTxt=data.getString(EXTRA_SEARCHNAME);

        // Starts the first query, or shows the recommendation panel for an empty keyword, as soon
        // as the view is built.
        search(searchTxt);
    }

    @Override
    public void afterIniView(   LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
    }

    @Override
    public void afterIniPage() {
        
    }

    /**
     * Left empty: results for this list come in through addListAll.
     */
    @Override
    public void addToList(Object obj) {
        
    }

    /**
     * Left empty so any call the base class makes to it starts nothing; loading begins only
     * through init() in search().
     */
    @Override
    protected void startLoad() {
    }

    public void search(String _searchTxt){
        this.searchTxt=_searchTxt;
        // mUrl is rebuilt before the branch, so even an empty keyword replaces the previous search
        // URL.
        mUrl = getUrl(this.searchTxt);
        if(this.searchTxt==null || StringUtils.isEmpty(this.searchTxt)){
            iniRecommendList();
            
        }else{
            // newHandle is installed before init() so that load outcomes for this search reach
            // this fragment's handler.
            setHandler(newHandle);
            this.init();
            // The listener hears the keyword only after init() has run, and never for an empty
            // keyword.
            if (mOnSearchLitener != null) {
                mOnSearchLitener.onSearch(_searchTxt);
            }
         }
    }
    
    /**
     * Reuses the child fragment already in the container if there is one, rebuilding its header so
     * the stored history is reread; otherwise it creates one. Either way its item clicks run
     * search() here. The panel is shown even when the transaction throws, the error being only
     * logged.
     */
    private void iniRecommendList(){
        FragmentManager fm = this.getChildFragmentManager();
        SearchTradeRecommendFragment searchTradeRecommendFragment = (SearchTradeRecommendFragment) fm.findFragmentById(R.id.fragment_search_trade_recommemd);
        try{
            if (searchTradeRecommendFragment == null) {
                // A new recommendation fragment builds its own header in afterIniView, which is
                // why addHeaderView is called only for the reused one.
                searchTradeRecommendFragment=(SearchTradeRecommendFragment)SearchTradeRecommendFragment.newInstance(null, true,SearchTradeRecommendFragment.class);
                searchTradeRecommendFragment.setOnItemClickLitener(new SearchTradeRecommendFragment.OnItemClickLitener() {
                    
                    @Override
                    public void onItemClick(String searchTxt) {
                        search(searchTxt);
                    }
                });
            }else{
                searchTradeRecommendFragment.setOnItemClickLitener(new SearchTradeRecommendFragment.OnItemClickLitener() {
                    
                    @Override
                    public void onItemClick(String searchTxt) {
                        search(searchTxt);
                    }
                });
                searchTradeRecommendFragment.addHeaderView();
            }
            
            // commitAllowingStateLoss lets the swap go through even if this fragment's state has
            // already been saved.
            fm.beginTransaction().replace(R.id.fragment_search_trade_recommemd, searchTradeRecommendFragment).commitAllowingStateLoss();
        }catch (Exception e) {
            UiUtils.logDebug("searchTxt e:"+e.getMessage());
        }
        showRecommendContent();
        
    }
    
    /**
     * Installs a keywordless trade list as the fallback, creating it only once and reusing it
     * later; exceptions are ignored and the fallback panel is shown regardless.
     */
    private void iniEmptyList(){
        FragmentManager fm = this.getChildFragmentManager();
        Fragment tradeFragment=fm.findFragmentById(R.id.fragment_search_trade_empty);

        try{
            if(tradeFragment==null){
                String tmpUrl="http://data.collector-app.example/app/conlist.php?action=conlist&contype=3&ver=android_4.3&token=%s&page=%s";
                tradeFragment=TradeListFragment.newInstance(tmpUrl,true,R.layout.view_list_search_trade_none_header,TradeListFragment.class);
            }
            
            fm.beginTransaction().replace(R.id.fragment_search_trade_empty,tradeFragment).commitAllowingStateLoss();
            
        }catch (Exception e) {
        }
        showEmptyContent();
        
    }
    
    private void showContent(){
        // Restores the container's content and hides both extra panels.
        mLoadableContainer.showContent();
        mRecommendContent.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
    }
    private void showRecommendContent(){
        // Hides the container's list and loading views so only the recommendation panel shows;
        // showEmptyContent does the same for the fallback panel.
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
     * Drives the result list from load outcomes by msg.what; unlisted codes are ignored.
     */
    private Handler newHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            // Codes -1 and 2 stop the pull indicator and show the container's network or failure
            // state, passing isPageHasData().
            case -1:
                stopPull();
                mLoadableContainer.showWifi(isPageHasData());
                break;
            case 2:
                stopPull();
                mLoadableContainer.showFailed(isPageHasData());
                break;
            // Swaps in the fallback list without stopping the pull indicator.
            case 1://无搜索结果，显示推荐数据
                iniEmptyList();
                break;
            case 4:
                stopPull();
                showNoMore();
                break;
            case 23:
                // Fewer than 10 entries turns pull-to-load off at once; otherwise the list's
                // no-more footer appears after 400 ms. With 7 entries pull-to-load is disabled;
                // with 12 the footer shows.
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
                // Loads again only while hasMoreData holds; otherwise it sends code 4 through
                // mHandler, which stops the pull and shows the no-more state.
                if (hasMoreData) {
                    stopRefresh();
                    loadData();
                } else {
                    mHandler.sendEmptyMessage(4);
                }
                break; 
            case 22:
                // Restarts from page 1 and empties the list before loading, so old results are not
                // mixed with new ones.
                mPage = 1;
                hasMoreData = true;
                mLists.clear();
                loadData();
                break;
            case 3:
                // The page number moves on only while more data is expected, e.g. mPage 1 becomes
                // 2. The adapter refreshes now; 300 ms later the pull stops, the result list shows
                // and pull-to-load is re-enabled if more data remains.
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
