/*
 * Shows a list of price entries in an activity. Each JSON object is added as a StonePrice unless
 * an entry with the same id is already listed. The back area finishes the activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAuctionPriceAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.StonePrice;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class AuctionPriceListActivity extends BaseListActivity {

	@Override
	public void afterIniView() {}

	@Override
	public void iniAdapter() {
		mAdapter = new ListAuctionPriceAdapter(mContext, (List) mLists);
	}

	@Override
	public void addToList(Object obj) {
		// The duplicate check scans all of mLists for each item, so adding n items costs O(n²)
		// comparisons.
		StonePrice price = StonePrice.getStonePriceFromJSONObject((JSONObject) obj);

		boolean ishave = false;
		for (Object object : mLists) {
			if(price.getId() == ((StonePrice)object).getId()){
				ishave = true;
				break;
			}
		}
		if(!ishave){
			mLists.add(price);
		}   
	}

	@Override
	public void iniView() {
		// The default list layout provides the container, title and list views that the base
		// activity uses.
		setContentView(R.layout.activity_list_default);
		mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
		mTopbarTitle = (TextView) findViewById(R.id.title_title);
		mListView = (XListView) findViewById(R.id.list);
		((LinearLayout)findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}

	@Override
	public void afterIniPage() {}

}
