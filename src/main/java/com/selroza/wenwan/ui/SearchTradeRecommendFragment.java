/*
 * Shows the trade recommendation panel used for an empty trade search: a keywordless list URL
 * feeds a grid of IndexGrid entries, and a header above the list holds up to six stored
 * search-history tags. The header is built by addHeaderView, which runs after this fragment's own
 * view setup and which the parent can call again to rebuild it; iniHistorys trims the stored
 * history table while reading it. A tapped history tag is passed by name to the registered
 * OnItemClickLitener, which the parent uses to start a search.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ButtonTagAdapter;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.SearchHistory;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTradeRecommendFragment extends BaseListFragment{
    
    /**
     * At most six entries, kept in adapter order so a clicked position indexes straight into this
     * list.
     */
    private List<SearchHistory> mHistory=new ArrayList<SearchHistory>();
    
    //子项目单击事件
    private OnItemClickLitener mOnItemClickLitener;
    
    public SearchTradeRecommendFragment() {
    }

    /**
     * Parses each element to an Article and then an IndexGrid, skipping nulls, and appends the
     * entries grouped by IndexGrid.groupByList with 2; an exception on any element drops the whole
     * array.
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
        mAdapter=new ListIndexGridNewAdapter(mContext, (List)mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer=(LoadableContainer)mView.findViewById(R.id.loadableContainer);
        mListView=(XListView)mView.findViewById(R.id.list);
        // Header settings for the inherited list setup; addHeaderView later fills mHeaderView and
        // does nothing while it is null.
        showListHeader=true;

        headerViewId=R.layout.view_empty;
        
        //设置URL
        String tmpUrl="http://data.collector-app.example/app/conlist.php?action=conlist&contype=3&ver=android_4.3&token=%s&page=%s";
        // Keywordless template; token and page fill the %s placeholders.
        mUrl=tmpUrl;
    }

    @Override
    public void afterIniView(   LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        addHeaderView();
    }

    /**
     * Empties the header container first, so repeated calls from the parent replace the header
     * instead of stacking copies.
     */
    public void addHeaderView() {
        if (mHeaderView != null){
            mHeaderView.removeAllViews();
            View headerView=LayoutInflater.from(mContext).inflate( R.layout.view_search_recommend_header, null);
            TextView title=(TextView)headerView.findViewById(R.id.search_recommend_title);
            
            title.setText(R.string.trade_recommend_title);
            
            iniHistorys((ViewGroup)headerView.findViewById(R.id.history_wrap),
                    (RecyclerView)headerView.findViewById(R.id.history_list));
            mHeaderView.addView(headerView);
        }
    }

    @Override
    public void afterIniPage() {
        
    }
    
    /**
     * Reloads mHistory from the database and configures the history grid, hiding the history area
     * when there is nothing to show.
     */
    private void iniHistorys(ViewGroup mHistoryWrap,RecyclerView mHistoryList){
        //数据
        mHistory.clear();

        try{
            DbUtils mSystemDB= DbUtils.create(mContext);
            // Reads every row sorted on date, deletes them all, then saves back only the first
            // six, so each call trims the table: with 9 rows, the first 6 stay and 3 are removed.
            List<SearchHistory> SearchHistoryList = mSystemDB.findAll(Selector.from(SearchHistory.class).orderBy("date", true));
            mSystemDB.deleteAll(SearchHistory.class);
            if(SearchHistoryList!=null){
                int len=6;
                if(SearchHistoryList.size()<len){
                    len=SearchHistoryList.size();
                }
                for(int i=0;i<len;i++){
                    mHistory.add(SearchHistoryList.get(i));
                }
            }
            mSystemDB.saveAll(mHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        // The history area is hidden when no rows remain, including after a database error.
        mHistoryWrap.setVisibility(mHistory.size()>0?View.VISIBLE:View.GONE);

        try{
            if (mHistory.size()>0){
                mHistoryList.setHasFixedSize(true);
                mHistoryList.setNestedScrollingEnabled(false);
                // Three tags per row; the height set below depends on this count.
                mHistoryList.setLayoutManager(new GridLayoutManager(mContext,3));
                // This local shadows the list's mAdapter field, which stays untouched.
                RecyclerView.Adapter mAdapter=new ButtonTagAdapter(mContext,(List)mHistory);
           

                ((ButtonTagAdapter)mAdapter).setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // SearchHistory entries serve as ButtonTags here; the tag's name becomes
                        // the search keyword.
                        ButtonTag tmpHistory=mHistory.get(position);

                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(tmpHistory.getName());
                        }
                    }
                });
                
                mHistoryList.setAdapter(mAdapter);
                
                ViewGroup.LayoutParams param=mHistoryList.getLayoutParams();
                // Height is rows times 38 passed through ViewUtils.getRealLength: 5 entries give
                // ceil(5/3.0) = 2 rows, so 76 is converted.
                param.height=ViewUtils.getRealLength(mContext,(int)( Math.ceil(mHistory.size()/3.0)*38));
            }
        } catch (Exception e) {
            
        }
    }

    
    public interface OnItemClickLitener{
        public void onItemClick(String searchTxt);
    }
    
    public void  setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        this.mOnItemClickLitener = onItemClickLitener;
    }
    
    /**
     * Left empty: rows for this list come in through addListAll.
     */
    @Override
    public void addToList(Object obj) {
        
    }
}
