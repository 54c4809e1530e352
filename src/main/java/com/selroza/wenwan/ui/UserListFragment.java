/*
 * Supplies the user-list pieces of a list fragment whose loading and paging run in
 * BaseListFragment: it turns each JSON item into a Relation, binds a ListUserAdapter to the shared
 * mLists and inflates the default list layout. The two after-hooks do nothing here.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListUserAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class UserListFragment extends BaseListFragment {

  @Override
  public void addToList( Object content ) {
    // Parses the raw JSON item, skips it if its uid is already listed, then adjusts the signatures
    // of every row in mLists.
    Relation newContent = Relation.getUserFromJSONObject( (JSONObject) content );
    boolean isExist = false;

    for ( Object l : mLists ) {
      if ( newContent.getUid() == ( (Relation) l ).getUid() ) {
        isExist = true;
        break;
      }
    }
    if ( !isExist ) {
      mLists.add( newContent );
    }

    // Prefixes the contact name in brackets, e.g. linkman "A" with signature "hi" becomes "[A]hi";
    // the "]" test stops a row from being prefixed again on later calls, since the whole list is
    // rescanned each time.
    for ( Relation l : (List< Relation >) (List) mLists ) {
      if ( l.getLinkman() != null && !l.getLinkman().equals( "" ) && !l.getSignature().contains( "]" ) ) {
        l.setSignature( "[" + l.getLinkman() + "]" + l.getSignature() );
      }
    }
  }

  @Override
  public void iniAdapter() {
    // Binds the adapter to the same mLists that addToList fills, so the inherited paging code only
    // needs to refresh it.
    mAdapter = new ListUserAdapter( mContext, (List) mLists );
  }

  @Override
  public void iniView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    mView = inflater.inflate( R.layout.fragment_list_default, container, false );
    mLoadableContainer = (LoadableContainer) mView.findViewById( R.id.loadableContainer );
    mListView = (XListView) mView.findViewById( R.id.list );
  }

  @Override
  public void afterIniView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
  }

  @Override
  public void afterIniPage() {
  }

}
