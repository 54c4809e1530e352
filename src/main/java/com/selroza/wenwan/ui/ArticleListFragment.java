/*
 * Plain article-list fragment. It inflates the default list layout, binds a ListArticleAdapter
 * over mLists and leaves loading and paging to BaseListFragment. addToList skips any Article whose
 * id is already in the list, and the after-hooks do nothing.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class ArticleListFragment extends BaseListFragment {
  @Override
  public void addToList(Object jObject) {
    // The linear id scan keeps one copy of an article that arrives on more than one page.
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

  @Override
  public void iniView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    // Passes false for attachToRoot, so the view is returned to the fragment instead of being
    // added to the container here.
    mView = inflater.inflate(R.layout.fragment_list_default, container, false);
    mLoadableContainer = (LoadableContainer) mView
      .findViewById(R.id.loadableContainer);
    mListView = (XListView) mView.findViewById(R.id.list);
  }

  @Override
  public void afterIniPage(){};
}
