/*
 * Order list screen built on BaseListActivity. iniView binds the layout's container, title and
 * list, registers a receiver for order state broadcasts and arranges its removal when the activity
 * finishes. iniAdapter wraps mLists in a ListOrderAdapter. addToList turns each JSON item into an
 * Order and appends it unless its id is already listed. Any broadcast carrying a nonzero order id
 * calls init().
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListOrderAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OrderListActivity extends BaseListActivity {
	OrderReceiver mReceiver;

	@Override
	public void iniView() {
		setContentView(R.layout.activity_list_default);
		mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
		mTopbarTitle = (TextView) findViewById(R.id.title_title);
		mListView = (XListView) findViewById(R.id.list);

		((LinearLayout) findViewById(R.id.title_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Registration happens inside iniView, and the finish listener below unregisters the
		// receiver, ignoring any error from doing so.
		registerBoradCast(mContext);
		((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
			@Override
			public void onFinish() {
				try {
					if (mReceiver != null) {
						mContext.unregisterReceiver(mReceiver);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void iniAdapter() {
		// The raw cast lets the Object list be handed to the Order adapter; addToList only ever
		// puts Order items into it.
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
		mReceiver = new OrderReceiver();
		IntentFilter mFilter = new IntentFilter(
				"com.selroza.wenwan.topicStateChange.broadcast");
		context.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void afterIniView() {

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
