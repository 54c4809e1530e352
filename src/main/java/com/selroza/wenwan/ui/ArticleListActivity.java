/*
 * Standalone activity that shows a paged article list under a title bar. BaseListActivity drives
 * loading and paging. addToList adds an Article built from each JSON item unless one with the same
 * id is already listed. Tapping the left title button closes the activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class ArticleListActivity extends BaseListActivity{
  @Override
  public void addToList(Object jObject) {
    // Duplicates are detected by comparing Article ids in a linear scan, so repeated items across
    // pages are kept once.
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
  public void afterIniView(){

  };

  @Override
  public void iniView() {
    // The layout must be set before the findViewById lookups below, or they return null.
    setContentView(R.layout.activity_list_default);
    mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
    mTopbarTitle = (TextView) findViewById(R.id.title_title);
    mListView = (XListView) findViewById(R.id.list);

    ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(
      new View.OnClickListener() {
        @Override
         public void onClick(View v) {
              finish();
        }
      }
    );
  }

  @Override
  public void afterIniPage(){};

}
