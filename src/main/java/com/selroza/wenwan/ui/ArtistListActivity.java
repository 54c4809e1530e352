/*
 * Shows a list of artists in the shared list-screen layout. iniView binds the loading container,
 * the title and the list, and makes the back button finish the screen. iniAdapter wraps the
 * inherited mLists in a ListArtistAdapter. addToList turns each JSON entry into an ArtistProfile
 * and appends it unless an artist with the same uid is already listed.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArtistAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class ArtistListActivity extends BaseListActivity{
	

	@Override
    public void iniView() {
		setContentView(R.layout.activity_list_default);
		mLoadableContainer=(LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle=(TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        ((LinearLayout)findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		finish();
        	}
        });
    }
	
	@Override
    public void iniAdapter() {
		mAdapter =new ListArtistAdapter((List) mLists, mContext);
    }
	
	@Override
	public void addToList(Object obj) {
        // The cast in the loop below assumes every element already in mLists is an ArtistProfile,
        // which holds as long as this method is the only way entries are added.
        ArtistProfile article = ArtistProfile.getArtistProfileFromJSONObject((JSONObject) obj);
        // skip artists already in the list
        boolean bool=false;
		// This is a linear scan over everything loaded so far, ending at the first matching uid,
		// so an artist repeated on a later page is not shown twice.
		for (Object o : mLists) {
			if (article.getUid()==((ArtistProfile)o).getUid()) {
				bool=true;
				break;
			}
		}
		if (bool==false) mLists.add(article);
    }
	
	@Override
    public void afterIniPage() {
    }
	@Override
    public void afterIniView() {
    }
	
}
