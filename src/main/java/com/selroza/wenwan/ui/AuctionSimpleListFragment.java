/*
 * Shows a list of auctions in a fragment. Each entry is added only if no auction with the same id
 * is already present. A broadcast receiver is registered while the view is set up; it reloads the
 * list whenever the publish broadcast arrives and is unregistered in onDestroy. The showCondition
 * flag travels through the fragment arguments to the adapter.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAuctionSimpleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionSimpleListFragment extends BaseListFragment {

	private boolean mShowCondition = false;
	/**
	 * Argument key that newInstance writes and iniView reads back into mShowCondition.
	 */
	public static final String EXTRA_CONDITION = "extraCondition";

	private PublishReceiver mPublishReceiver;

	/**
	 * The early return keeps one receiver per instance. Because mContext is passed here, it must
	 * be an Activity.
	 */
	private void registerBoradCast(Activity context) {
		if (mPublishReceiver != null) {
			return;
		}
		mPublishReceiver = new PublishReceiver();
		IntentFilter filter = new IntentFilter("com.selroza.wenwan.publish.broadcast");
		context.registerReceiver(mPublishReceiver, filter);
	}

	@Override
	public void addToList(Object obj) {
		Auction a = Auction.getAuctionFromJSONObject((JSONObject) obj);

		boolean ishave = false;
		for (Object object : mLists) {
			// The linear scan makes adding n items cost O(n²) comparisons, and duplicates inside a
			// single response are dropped as well.
			if (a.getId() == ((Auction) object).getId()) {
				ishave = true;
				break;
			}
		}
		if (!ishave) {
			mLists.add(a);
		}
	}

	public static AuctionSimpleListFragment newInstance(String url,	boolean showCondition) {
		AuctionSimpleListFragment list = (AuctionSimpleListFragment) BaseListFragment
				.newInstance(url, R.drawable.ic_none_default,
						R.string.empty_default, false,
						R.layout.view_empty, false,
						AuctionSimpleListFragment.class);
		// Writes into the Bundle created by the base factory, so that Bundle must exist at this
		// point.
		list.getArguments().putBoolean(EXTRA_CONDITION, showCondition);
		return list;
	}

	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list_default, container,
				false);
		mLoadableContainer = (LoadableContainer) mView
				.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
		// Read here so the value is ready for iniAdapter to hand to the adapter.
		mShowCondition = getArguments().getBoolean(EXTRA_CONDITION);

		try {
			// The receiver is registered once per fragment instance and kept in the field for
			// unregistering in onDestroy. Registration errors are ignored.
			registerBoradCast(mContext);
		} catch (Exception e) {}
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListAuctionSimpleAdapter(mContext, (List) mLists,mShowCondition);
	}

	@Override
	public void ParseJsonData(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.optJSONArray("list");
				int page=mPage;
				int maxPage = object.optInt("maxpage");
				// A missing maxpage reads as 0, which marks any page as the last one.
				if(page >= maxPage ){
					hasMoreData = false;
					mHandler.sendEmptyMessage(23);
				}
				if (array.length() > 0) {
					for (int k = 0; k < array.length(); k++) {
						JSONObject dataObj = array.getJSONObject(k);
						// Each entry goes through addToList, so ids already in the list are
						// skipped.
						addToList(dataObj);
					}
					
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				// Reads as 0 when absent and is only passed on once the adapter exists.
				long servertime = object.optLong("serverTime");
				if(mAdapter != null){
					((ListAuctionSimpleAdapter)mAdapter).setServerTime(servertime);
				}
			} catch (Exception e) {
				// Any parse failure, including a missing "list" key, sends message 2.
				mHandler.sendEmptyMessage(2);

			}
		}
	}

	protected class PublishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Every matching broadcast reloads the list through init(). Errors are ignored.
				init();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The field is not cleared after unregistering, so a second call would try to
			// unregister again and the catch would absorb that.
			if(mPublishReceiver != null){
				mContext.unregisterReceiver(mPublishReceiver);// BroadcastReceiver
			}
		} catch (Exception e) {}
	}

	@Override
	public void afterIniPage() {}
}
