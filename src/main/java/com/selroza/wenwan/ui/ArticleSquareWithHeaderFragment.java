/*
 * Shows an article list under a header of recommended topics, displayed ten at a time in a
 * horizontal row. ParseJsonData stores the "commendTopic" array when it is non-empty and adds the
 * page's articles. onParseJsonData then rebuilds the header, but only when topics exist.
 * headerStartPage selects which group of ten is shown; the change button advances it and wraps to
 * 0 after the last group, redrawing the same RecyclerView.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListTopicCateItemAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleSquareWithHeaderFragment extends BaseListFragment {
  @Override
  public void addToList(Object jObject) {
    // Drops items whose Article id is already in mLists.
    boolean hasThisObject = false;
    Article list_obj = ListArticleAdapter
      .getArticleFromJsonObject((JSONObject) jObject);
    for (Object list : mLists) {
      if (list_obj.getId() == ((Article) list).getId()) {
        hasThisObject = true;
                break;
      }
    }
    if (!hasThisObject)
      mLists.add(list_obj);
  }

  @Override
  public void iniAdapter(){
    mAdapter = new ListArticleAdapter((List) mLists, mContext);
  }

  @Override
  public void iniView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_list_default, container, false);
    mLoadableContainer = (LoadableContainer) mView
      .findViewById(R.id.loadableContainer);
    mListView = (XListView) mView.findViewById(R.id.list);
  }

  /**
   * Replaced only when a response has a non-empty "commendTopic" array.
   */
  private ArrayList<Topic> mTopics = new ArrayList<Topic>();
  @Override
  public void onParseJsonData(Boolean isLoadMore){
    addHeaderView();
  };

  @Override
  public void afterIniPage(){};

  @Override
  public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  }

  // returns the given page of topics, 10 per page
  private ArrayList<Topic> getTopics(ArrayList<Topic> topics, int startPage){
    ArrayList<Topic> topictmp = new ArrayList<Topic>();
    // The upper bound is min((startPage+1)*10, size). With 23 topics, page 2 copies indices 20 to
    // 22 (three topics); a page past the end yields an empty list.
    for (int i = startPage*10; i < (topics.size() > ((startPage + 1) * 10) ? ((startPage + 1) * 10) : topics.size()); i++) {
      topictmp.add(topics.get(i));
    }
    return topictmp;
  };

  @Override
  public void ParseJsonData(String strJson) {
    if (!TextUtils.isEmpty(strJson)) {
      try {
        JSONObject jsonObj = new JSONObject(strJson);
        JSONArray jsonArray = jsonObj.optJSONArray("list");
        if (mPage >= jsonObj.optInt("maxpage")) {
          hasMoreData = false;
          // no more pages
          mHandler.sendEmptyMessage(23);
        }

        // If "commendTopic" is missing, optJSONArray returns null, length() throws, and the catch
        // sends message 2 before any articles are added.
        JSONArray topicJsonArray = jsonObj.optJSONArray("commendTopic");
        if(topicJsonArray.length()>0){
          mTopics = Topic.getTopicListFromJSONObject(topicJsonArray);
        }

        // A missing "list" likewise ends in the catch, with message 2.
        if (jsonArray.length() > 0) {
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObject = jsonArray.getJSONObject(i);
            addToList(jObject);
          }
          // data loaded
          mHandler.sendEmptyMessage(3);
        } else {
          // empty list
          mHandler.sendEmptyMessage(1);
        }
      } catch (Exception e) {
        UiUtils.logDebug(e.getMessage());
        // parse error
        mHandler.sendEmptyMessage(2);
      }
    }
  }

  /**
   * Zero-based index of the group of ten currently shown. It is a field, so it is kept across
   * header rebuilds.
   */
  int headerStartPage =0;
  /**
   * Configures the row only when topics is non-empty; otherwise the view is left unchanged.
   */
  public void iniTopics(RecyclerView topicRecyclerView, final ArrayList<Topic> topics){
    UiUtils.logDebug("topics.size()"+topics.size());
    if(topics!=null&&topics.size()>0){
      topicRecyclerView.setVisibility(View.VISIBLE);
      topicRecyclerView.setHasFixedSize(true);
      topicRecyclerView.setNestedScrollingEnabled(false);
      // Horizontal, non-reversed layout, so the topics scroll sideways in one row.
      topicRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
        LinearLayoutManager.HORIZONTAL, false));
      ListTopicCateItemAdapter topicItemAdapter = new ListTopicCateItemAdapter(
        mContext, topics, R.layout.item_topic_cate_item_min_scroll, false);
      topicRecyclerView.setAdapter(topicItemAdapter);
      topicItemAdapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
          // topics is the page passed to this call, so position indexes into that group of ten
          // rather than into mTopics.
          IntentUtils.intentToTopicArticleList(mContext, topics.get(position).getId(), topics.get(position).getTopicname());
        }
      });
    }
  }

  public void addHeaderView() {
    if (mHeaderView != null) {
      try{
        // With no topics the existing header content is left in place.
        if (mTopics != null&&mTopics.size() > 0) {
          mHeaderView.removeAllViews();

          final View header = LayoutInflater.from(mContext).inflate(R.layout.view_square_header, null);
          final RecyclerView topicRecyclerView = (RecyclerView) header.findViewById(R.id.square_list);

          iniTopics(topicRecyclerView,getTopics(mTopics,headerStartPage));

          header.findViewById(R.id.btn_viewall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              IntentUtils.ViewAllTopics(mContext);
            }
          });

          header.findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // maxpage is the last zero-based group index. With 20 topics, 20 % 10 is 0, giving
              // 20/10 - 1 = 1. With 23 topics it gives (2+1) - 1 = 2.
              int maxpage = 0;
              if (mTopics.size() % 10 == 0) {
                maxpage = mTopics.size() / 10 - 1;
              } else {
                maxpage = (mTopics.size() / 10 + 1) - 1;
              }
              // Wraps back to the first group after the last one. With 23 topics, presses cycle
              // through 1, 2, 0 and so on.
              if (headerStartPage >= maxpage) {
                headerStartPage = 0;
              } else {
                headerStartPage++;
              }
              iniTopics(topicRecyclerView, getTopics(mTopics, headerStartPage));
            }
          });

          mHeaderView.addView(header);
        }
      }catch (Exception e){
        // Exceptions while building the header are logged and otherwise ignored.
        UiUtils.logDebug(e.getMessage());
      }
    };
  }

}
