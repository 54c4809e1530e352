/*
 * Fragment version of the order list. iniView inflates the list layout and keeps its container and
 * list view. It registers one receiver for order state broadcasts, which the host activity's
 * finish listener unregisters. iniAdapter binds mLists to a ListOrderAdapter. addToList turns each
 * JSON item into an Order and skips ids already present. A broadcast with a nonzero order id calls
 * init().
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListOrderAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OrderListFragment extends BaseListFragment {
	OrderReceiver mReceiver;

	@Override
	public void iniView(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the view is returned without being added to container; it is
		// kept in mView for the base fragment to use.
		mView = flater.inflate(R.layout.fragment_list_default, container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView)  mView.findViewById(R.id.list);

		// Assumes mContext is the host BaseActivity. The receiver is registered once per fragment
		// instance, so later iniView calls do not add more.
		registerBoradCast(mContext);
		((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
					// Tied to the host activity finishing, so the receiver stays registered for as
					// long as that activity runs, whatever happens to the fragment.
					@Override
					public void onFinish() {
						try {
							if (mReceiver != null) {
								mContext.unregisterReceiver(mReceiver);
							}
						} catch (Exception e){
						}
					}
				});
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListOrderAdapter(mContext, (List) mLists);
	}

	@Override
	public void addToList(Object object) {
		Order mObject = Order.getOrderFromJSONObject((JSONObject) object);
		
		// Linear scan by id: with ids 3 and 5 listed, an incoming 5 is skipped and an incoming 7
		// is appended, so overlapping pages never list an order twice.
		boolean isHave = false;
		Iterator<Object> iter = mLists.iterator();
		while (iter.hasNext()) {
			Order existObject = (Order) iter.next();
			if (mObject.getId() == existObject.getId()) {
				isHave = true;
				break;
			}
		}
		if (!isHave) {
			mLists.add(mObject);
		}
	}

	private void registerBoradCast(Activity context) {
		// mReceiver is set only below, so this check limits registration to one receiver for each
		// fragment instance.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new OrderReceiver();
		IntentFilter mFilter = new IntentFilter(
				"com.selroza.wenwan.topicStateChange.broadcast");
		context.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void afterIniView(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {

	}
	
	@Override
	public void afterIniPage() {
		
	}

	/**
	 * 广播
	 */
	protected class OrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int orderId = bundle.getInt("orderExtraId");
			// A 0 id, which getInt also returns for a missing key, is ignored; any other id calls
			// init() for the whole list, whichever order it names.
			if (orderId != 0) {
				init();
			}
		}
	}
}
