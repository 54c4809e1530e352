/*
 * Fragment list of notification messages. It replaces the base parsing to read a "list" array and
 * a "maxpage" count, adds each item with repeated ids removed, and reports the outcome to the base
 * handler with message codes. After each parse it broadcasts that the message count has changed.
 * The list starts loading again each time the fragment becomes visible to the user.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListMsgPushNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyMsgListFragment extends BaseListFragment {

	@Override
	public void addToList(Object obj) {
		NotifyMsg r = NotifyMsg.getNotifyMsgFromJSONObject((JSONObject) obj);
		// Linear scan by id. A repeated message is dropped and the first copy is kept.
		boolean exist = false;
		Iterator<Object> iterator = mLists.iterator();
		while (iterator.hasNext()) {
			if (r.getId() == ((NotifyMsg) iterator.next()).getId()) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			mLists.add(r);
		}
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListMsgPushNewAdapter(mContext, (List) mLists);
	}

	@Override
	public void afterIniPage() {
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.fragment_list_msg_push, container, false);
		this.mLoadableContainer = (LoadableContainer) this.mView.findViewById(R.id.loadableContainer);
		this.mListView = (XListView) this.mView.findViewById(R.id.list);
	}

	@Override
	public void ParseJsonData(String resultData) {
		// An empty or null response sends no message at all, so the handler hears nothing about
		// it.
		if (!TextUtils.isEmpty(resultData)) {
			try {
				JSONObject obj = new JSONObject(resultData);
				JSONArray jsonArray = obj.optJSONArray("list");
				int page = this.mPage;
				int pagecount = obj.optInt("maxpage");
				// For example, page 3 with maxpage 3 ends paging and sends 23. If "maxpage" is
				// missing, optInt gives 0, so any page of 0 or more ends paging.
				if (page >= pagecount) {
					hasMoreData = false;
					mHandler.sendEmptyMessage(23);
				}
				// If "list" is missing, optJSONArray returns null. The call on it then throws, the
				// catch sends code 2, and no items are added.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						addToList(jsonArray.getJSONObject(i));
					}
					// Code 3 follows a page that had items, and code 1 follows an empty one.
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onParseJsonData(Boolean success) {
		// Broadcast after every parse, whether it succeeded or failed.
		AppBroadCast.sendMessageCountChangeBroadCast(mContext);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// init runs on every switch to visible, not only the first, and any exception it throws is
		// swallowed.
		if (isVisibleToUser) {
			try {
				init();
			} catch (Exception e) {
			}
		}
	}
}
