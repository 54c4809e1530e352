/*
 * Loads pages of auctions into a two-column list. ParseJsonData reads one JSON page with "list",
 * "maxpage" and "serverTime" fields and marks the last page by clearing hasMoreData. It hands the
 * array to addListAll, which groups the parsed auctions into rows of two and appends them to
 * mLists. It then passes the server time to ListAuctionGridNewAdapter, and reports each outcome to
 * the inherited mHandler as a message code.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAuctionGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionListFragment extends BaseListFragment {

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_list_default, container, false);
		mLoadableContainer=(LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
	}
	
	@Override
    public void ParseJsonData(String jsonStr){
        // A null or empty response sends no message at all.
        if (!TextUtils.isEmpty(jsonStr)){
            try{
                JSONObject json=new JSONObject(jsonStr);
                JSONArray jsonarry= json.optJSONArray("list");
                int maxpage=json.optInt("maxpage");
                // When mPage is at or beyond maxpage, for example page 3 of 3, paging stops. A
                // missing maxpage reads as 0, which any page of 0 or more meets.
                if (mPage>=maxpage) {
                	hasMoreData=false;
                	mHandler.sendEmptyMessage(23);
				}
                // If "list" is missing, optJSONArray returns null, so length() throws and the
                // catch sends code 2.
                if(jsonarry.length()>0){
                    addListAll(jsonarry);
                    mHandler.sendEmptyMessage(3);
                }else{
                    mHandler.sendEmptyMessage(1);
                }
                // optLong gives 0 when serverTime is absent; the value is passed only if the
                // adapter already exists, after the list has been updated.
                long serverTime=json.optLong("serverTime");
                if (mAdapter!=null) {
                	((ListAuctionGridNewAdapter)mAdapter).setServerTime(serverTime);
				}
            }catch (Exception e){
            	mHandler.sendEmptyMessage(2);
            }
        }
    }
	
	@Override
	public void addToList(Object obj) {
		
	}

	@Override
	public void addListAll(JSONArray obj) {
		try {
			ArrayList<Auction> list = new ArrayList<Auction>();
			for (int i = 0; i < obj.length(); i++) {
				JSONObject json = null;
				json = obj.getJSONObject(i);
				Auction index = Auction.getAuctionSimpleFromJSONObject(json);
				if (index != null)
					list.add(index);
			}
			// rows of two auction items
			List mlist = Auction.groupByList(list, 2);
			// Like the artist item grid, this is reached only after every entry parses, so one
			// failing entry drops the whole page; ParseJsonData still sends code 3 afterwards.
			mLists.addAll(mlist);
		} catch (Exception e) {
		}
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListAuctionGridNewAdapter(mContext,
				(List) mLists);
	}


	@Override
	public void afterIniPage() {}
	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {}

}
