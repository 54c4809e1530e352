/*
 * Recommended-topic list used while the topic search box is empty, loaded from the topic list
 * endpoint sorted by iscommend. A header of up to six recent search terms sits above it as tags.
 * iniView sets the layout, URL and header flags, and afterIniView builds the header;
 * SearchTopicListFragment calls addHeaderView again when it reuses this fragment. Building the
 * header trims the stored search history to its newest six rows. A tapped tag's name goes to
 * OnItemClickLitener, which the topic search uses to run that search.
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
import com.selroza.wenwan.adapter.ListTopicAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.SearchHistory;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchTopicRecommendFragment extends
        BaseListFragment {
    /**
     * Gets the name of a tapped history tag; null means taps are ignored.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * History rows behind the tag grid, newest first; rebuilt on every addHeaderView and indexed
     * by tap position.
     */
    private List<SearchHistory> mHistory = new ArrayList<>();

    @Override
    public void addToList(Object object) {
        // Skips a topic whose id already appears in mLists, so a topic repeated across pages shows
        // once.
        Topic model = Topic.getTopicFromJSONObject((JSONObject) object);
        boolean flag = false;
        for (Object item : mLists) {
            if (model.getId() == ((Topic) item).getId()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mLists.add(model);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListTopicAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        // The header slot starts with an empty placeholder; addHeaderView swaps in the recommend
        // header.
        showListHeader = true;
        headerViewId = R.layout.view_empty;
        // No keyword here; the %s slots take token and page.
        mUrl =
                "http://api.collector.example/app/topic.php?action=list&sort=iscommend&ver=android_4.3&token=%s&page=%s";
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        addHeaderView();
    }

    /**
     * Clears mHeaderView before inflating, so repeated calls leave one header rather than a stack
     * of them.
     */
    public void addHeaderView() {
        if (mHeaderView != null) {
            mHeaderView.removeAllViews();
            View headerItem = LayoutInflater.from(mContext).inflate(R.layout.view_search_recommend_header, null);

            TextView title = (TextView) headerItem.findViewById(R.id.search_recommend_title);
            title.setText(R.string.topic_recommend_title);

            iniHistorys((ViewGroup) headerItem.findViewById(R.id.history_wrap),
                    (RecyclerView) headerItem.findViewById(R.id.history_list));

            mHeaderView.addView(headerItem);
        }
    }

    private void iniHistorys(ViewGroup historyWrap, RecyclerView historyList) {
        mHistory.clear();
        try {
            // 只保留最近的6条搜索记录
            DbUtils db = DbUtils.create(mContext);
            // Loaded newest first before deleteAll, so the first six rows can be saved back and
            // older ones dropped; with 8 rows, the two oldest are gone afterwards.
            List<SearchHistory> list = db.findAll(Selector.from(SearchHistory.class).orderBy("date", true));
            db.deleteAll(SearchHistory.class);
            SearchHistory historyItem;
            if (null != list) {
                int len = list.size() < 6 ? list.size() : 6;
                for (int i = 0; i < len; i++) {
                    historyItem = list.get(i);
                    mHistory.add(historyItem);
                }
            }
            db.saveAll(mHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With an empty history the block is hidden and the grid is left unset.
        historyWrap.setVisibility(mHistory.size() > 0 ? View.VISIBLE : View.GONE);
        try {
            if (mHistory.size() > 0) {
                historyList.setHasFixedSize(true);
                historyList.setNestedScrollingEnabled(false);
                historyList.setLayoutManager(new GridLayoutManager(mContext, 3));
                ButtonTagAdapter historyAdapter = new ButtonTagAdapter(
                        mContext, (List) mHistory);
                historyAdapter.setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position maps straight into mHistory, the same list handed to the
                        // adapter.
                        ButtonTag item = mHistory.get(position);
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(item.getName());
                        }
                    }
                });
                historyList.setAdapter(historyAdapter);
                // The height is ceil(count / 3) rows of 38 each, passed to
                // ViewUtils.getRealLength; 6 tags give 2 rows, 76 before conversion.
                historyList.getLayoutParams().height = (ViewUtils.getRealLength(mContext, (int) Math.ceil((double) mHistory.size() / 3f) * 38));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void afterIniPage() {

    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(String item);
    }
}
