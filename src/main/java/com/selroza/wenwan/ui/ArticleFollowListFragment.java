/*
 * Shows a paged list of articles from followed users, with a header tip that links to recommended
 * follows and can be closed. The base list fragment drives loading through iniView, iniAdapter and
 * init, and passes each parsed JSON item to addToList. A user-follow broadcast whose type extra is
 * 2 reruns init, which clears the list and reloads from page 1. The receiver is unregistered when
 * the hosting activity finishes. Closing the tip stores the current time in the "setting"
 * preferences.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ArticleFollowListFragment extends BaseListFragment {
  @Override
  public void addToList(Object jObject) {
    // Converts the item to an Article, then scans mLists for one with the same id (compared with
    // ==). A duplicate is dropped, so an article returned on both page 1 and page 2 appears once.
    // The scan is linear in the list length.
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

  /**
   * Container for the more-follows tip. init shows it when logged in and hides it otherwise.
   */
  RelativeLayout mHeaderMoreFollows;

  @Override
  public void iniAdapter(){
    mAdapter = new ListArticleAdapter((List) mLists, mContext);
  }

  @Override
  public void afterIniView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState){

  };

  /**
   * Stays null until the first registration, so the guard in registerBoradCast registers at most
   * one receiver per fragment.
   */
  UserReceiver mUserReceiver;
  private void registerBoradCast(Activity context) {
    if (mUserReceiver != null) {
      return;
    }
    mUserReceiver = new UserReceiver();
    IntentFilter intentFilter = new IntentFilter(
      "com.selroza.wenwan.userFollow.broadcast");
    // On API 33 and above the receiver is registered as not exported, so only broadcasts from this
    // app reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(mUserReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(mUserReceiver, intentFilter);
    }
  }

  protected class UserReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      // getInt returns 0 when the key is absent, so a broadcast without it does not trigger a
      // reload.
      int extra = bundle.getInt("userTypeExtra");
      // 2: follow state changed
      if (extra == 2) {
        init();
      }
    }
  }

  @Override
  public void iniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_article_follow_list, container, false);
    mLoadableContainer = (LoadableContainer) mView
      .findViewById(R.id.loadableContainer);
    mListView = (XListView) mView.findViewById(R.id.list);
    mHeaderMoreFollows = (RelativeLayout)mView.findViewById(R.id.layout_morefollows);

    mView.findViewById(R.id.btn_morefollows).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IntentUtils.intentToRecommendFollows(mContext);
      }
    });

    mView.findViewById(R.id.btn_tipclose).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mHeaderMoreFollows!=null){
          mHeaderMoreFollows.setVisibility(View.GONE);
          // Milliseconds since the epoch, stored under "tipShowMoreFollows". commit writes
          // synchronously.
          Date date = new Date();
          long ts = date.getTime();
          SharedPreferences.Editor mEditor = mContext.getSharedPreferences(
            "setting", 0).edit();
          mEditor.putLong("tipShowMoreFollows", ts).commit();
        }
      }
    });

    // 注册广播
    registerBoradCast(mContext);
    ((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
      @Override
      public void onFinish() {
        // Any exception from unregistering is swallowed, so the activity's finish is never
        // interrupted by it.
        try {
          if (mUserReceiver != null) {
            mContext.unregisterReceiver(mUserReceiver);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  @Override
  public void init(){
    try{
      mLoadableContainer.setEmptyPic(mEmptyPic);
      mLoadableContainer.setEmptyTxt(mEmptyTxt);

      // Resets the page and empties the list before loading, so a refresh triggered by the
      // receiver replaces the content instead of appending to it.
      this.mPage = 1;
      mLists.clear();
      // When needLogin is false the page always loads; otherwise a logged-out user gets the login
      // prompt instead.
      if (!needLogin || (needLogin && mApp.isLogin())) {
        iniPage();
      }
      else {
        mLoadableContainer.showLogin();
      }

      // Visibility is reapplied on every init, so a tip closed in this view becomes visible again
      // after a reload while logged in.
      if(mApp.isLogin())
        mHeaderMoreFollows.setVisibility(View.VISIBLE);
      else
        mHeaderMoreFollows.setVisibility(View.GONE);
    }catch (Exception e){
    }
  }

  /**
   * After each parse, broadcasts that the message count changed.
   */
  @Override
  public void onParseJsonData(Boolean isLoadMore){
    // 更新消息数
    AppBroadCast.sendMessageCountChangeBroadCast(mContext);
  };

  @Override
  public void afterIniPage(){};

}
