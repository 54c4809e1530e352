/*
 * Shows the followed-article list under a header that lists the user's followed topics in a
 * two-column grid. ParseJsonData reads a page of articles and, when present and non-empty, a
 * "myTopicList" array that replaces the stored topics. onParseJsonData then rebuilds the header.
 * Two receivers are registered together and unregistered in the same finish hook: a user-follow
 * broadcast with type 2 reruns init, and any topic-state broadcast rebuilds the header. The
 * header's view-all button opens topic following when logged in and the login screen otherwise.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListSquareFixAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleFollowListWithHeaderFragment extends BaseListFragment {
  @Override
  public void addToList(Object jObject) {
    // Drops any item whose Article id already appears in mLists, using a linear scan.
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
  public void afterIniView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState){

  };

  UserReceiver mUserReceiver;
  /**
   * The early return checks only mUserReceiver; since both receivers are created in this one call,
   * they are registered together at most once.
   */
  private void registerBoradCast(Activity context) {
    if (mUserReceiver != null) {
      return;
    }
    mUserReceiver = new UserReceiver();
    IntentFilter intentFilter = new IntentFilter(
      "com.selroza.wenwan.userFollow.broadcast");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(mUserReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(mUserReceiver, intentFilter);
    }

    mTopicBroadcastReceiver = new TopicReceiver();
    IntentFilter topicIntentFilter = new IntentFilter(
      "com.selroza.wenwan.topicStateChange.broadcast");
    // This receiver is registered without an export flag on every API level.
    context.registerReceiver(mTopicBroadcastReceiver, topicIntentFilter);
  }

  protected class UserReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      int extra = bundle.getInt("userTypeExtra");
      // 2: follow state changed
      if (extra == 2) {
        init();
      }
    }
  }

  /**
   * Rebuilds the header from the topics already held. The topic carried by the broadcast is read
   * but not added to that list.
   */
  protected class TopicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      Topic topic = (Topic) bundle.get("topicExtra");
      int extra = bundle.getInt("topicTypeExtra");
      if (topic != null&&extra != 0) {
        if(extra==2){
          addHeaderView();
        }
      }
      addHeaderView();
    }
  }

  /**
   * Unregistered alongside mUserReceiver in the finish hook.
   */
  private TopicReceiver mTopicBroadcastReceiver;



  @Override
  public void iniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_list_default, container, false);
    mLoadableContainer = (LoadableContainer) mView
      .findViewById(R.id.loadableContainer);
    mListView = (XListView) mView.findViewById(R.id.list);

    // 注册广播
    registerBoradCast(mContext);
    ((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
      @Override
      public void onFinish() {
        try {
          if (mUserReceiver != null) {
            mContext.unregisterReceiver(mUserReceiver);
          }
          if (mTopicBroadcastReceiver != null) {
            mContext.unregisterReceiver(mTopicBroadcastReceiver);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  @Override
  public void onParseJsonData(Boolean isLoadMore){
    // 更新消息数
    AppBroadCast.sendMessageCountChangeBroadCast(mContext);
    addHeaderView();
  };

  @Override
  public void afterIniPage(){};

  /**
   * Kept across pages: it is replaced only when a response has a non-empty "myTopicList".
   */
  private ArrayList<Topic> topics=new ArrayList<>();
  @Override
  public void ParseJsonData(String strJson) {
    if (!TextUtils.isEmpty(strJson)) {
      try {
        JSONObject jsonObj = new JSONObject(strJson);
        JSONArray jsonArray = jsonObj.optJSONArray("list");
        // optInt returns 0 when "maxpage" is missing, so on page 1 the test 1 >= 0 holds and
        // paging ends at once.
        if (mPage >= jsonObj.optInt("maxpage")) {
          hasMoreData = false;
          // no more pages
          mHandler.sendEmptyMessage(23);
        }

        // optJSONArray returns null for a missing key, which keeps the previously loaded topics.
        JSONArray topicJsonArray = jsonObj.optJSONArray("myTopicList");
        if (topicJsonArray != null && topicJsonArray.length() > 0) {
          topics = Topic.getTopicListFromJSONObject(topicJsonArray);
        }

        // If "list" is missing, jsonArray is null and length() throws; the catch then sends
        // message 2.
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
   * Does nothing while mHeaderView is null. Each call removes the old header and inflates a fresh
   * one, so repeated calls do not stack headers.
   */
  public void addHeaderView() {
    if (mHeaderView != null) {
      try{
        mHeaderView.removeAllViews();
        View header = LayoutInflater.from(mContext).inflate(R.layout.view_square_header2, null);
        RecyclerView topicRecyclerView = (RecyclerView) header.findViewById(R.id.square_list);
        View emptyView = header.findViewById(R.id.square_list_empty);

        // A null or empty topic list shows the empty view instead of the grid.
        if (topics != null && topics.size() > 0) {
          topicRecyclerView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          topicRecyclerView.setHasFixedSize(true);
          topicRecyclerView.setNestedScrollingEnabled(false);
          // Lays the topics out in a grid two columns wide.
          topicRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
          ListSquareFixAdapter topicAdapter = new ListSquareFixAdapter(
            mContext, topics);
          topicAdapter.setOnItemClickLitener(new ListSquareFixAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
              // Opens the article list for the tapped topic, using its id and name.
              IntentUtils.intentToTopicArticleList(mContext, topics.get(position).getId(), topics.get(position).getTopicname());
            }
          });
          topicRecyclerView.setAdapter(topicAdapter);
        } else {
          topicRecyclerView.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }

        header.findViewById(R.id.btn_viewall).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(mApp.isLogin()){
              IntentUtils.intentToFollowMoreTopic(mContext);
            }else{
              LoginUtils.goToLogin(mContext);
            }
          }
        });

        // Any exception while building the header is swallowed, leaving the header empty after
        // removeAllViews.
        mHeaderView.addView(header);
      }catch (Exception e){}
    };
  }

}
