/*
 * Shows one order, fetched by the id passed in the Intent, in a buyer or a seller layout chosen by
 * comparing the signed-in user with the order's seller. onCreate checks the id, then init shows a
 * loading state and requests the order. On success it stores the order in mOrder, and fillView
 * writes the status header, goods, address and price rows and hands the action buttons to
 * OrderUtils. A receiver for order state broadcasts reloads or closes the page when a broadcast
 * names the shown order. The receiver stays registered from onCreate until the finish listener
 * removes it.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.OrderUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mContainer;
	@ViewInject(R.id.pic)
	private ImageView orderPic;
	@ViewInject(R.id.title)
	private TextView orderTitle;
	@ViewInject(R.id.price)
	private TextView orderPrice;
	@ViewInject(R.id.order_number)
	private TextView orderSn;
	@ViewInject(R.id.order_time)
	private TextView orderTime;
	@ViewInject(R.id.price_count)
	private TextView orderPriceCount;
	@ViewInject(R.id.location)
	private TextView addressLocation;
	@ViewInject(R.id.name)
	private TextView addressName;
	@ViewInject(R.id.phone)
	private TextView addressPhone;
	@ViewInject(R.id.user)
	private TextView orderUser;
	@ViewInject(R.id.freight)
	private TextView orderFreight;
	@ViewInject(R.id.order_state)
	private TextView orderState;
	@ViewInject(R.id.order_state_pic)
	private ImageView orderStatePic;
	@ViewInject(R.id.order_state_tip)
	private TextView orderStateTip;
	@ViewInject(R.id.count_hint)
	private TextView orderCount;

	@ViewInject(R.id.bar_txt_hint)
	private TextView barTxtHint;
	@ViewInject(R.id.btn1)
	private TextView btn1;
	@ViewInject(R.id.btn2)
	private TextView btn2;
	@ViewInject(R.id.confirm)
	private TextView btnconfirm;
	@ViewInject(R.id.title_title)
	private TextView mTitleTitle;
	
	/**
	 * Last order returned by the server; null until the first successful load, and the receiver
	 * ignores broadcasts while it is null.
	 */
	private Order mOrder;

	/** 通过 Intent 传入的订单 id **/
	private int id;
	/**
	 * Created only when a nonzero id arrives, and unregistered by the finish listener set up in
	 * onCreate.
	 */
	OrderReceiver mReceiver;
	private Context mContext;
	
	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	/**
	 * Uses the same action string as OrderListActivity and OrderListFragment, so one state change
	 * broadcast reaches the lists and this detail page alike.
	 */
	private void registerBoradCast(Activity context) {
		mReceiver = new OrderReceiver();
		IntentFilter mFilter = new IntentFilter(
				"com.selroza.wenwan.topicStateChange.broadcast");
		context.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		
		mContext=this;
		// A missing extra yields 0, which counts as invalid and leads to the error dialog below
		// instead of a request.
		id = getIntent().getIntExtra("id", 0);
		if(id!=0){
			init();
			registerBoradCast((Activity)mContext);
			((BaseActivity)mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
				@Override
				public void onFinish() {
					// unregisterReceiver throws IllegalArgumentException for a receiver that is
					// not registered; the catch keeps finishing from failing.
					try {
						if (mReceiver != null) {
							mContext.unregisterReceiver(mReceiver);
						}
					} catch (Exception e) {
					}
				}
			});
		}else{
			TipDialog dialog=new TipDialog(this);
			// Closes the page once the tip hides, so an order that could not be identified never
			// shows an empty detail view.
			dialog.show(R.drawable.ic_alert_white, "获取订单信息错误", true, new TipDialog.DialogHideCallback() {
				@Override
				public void onHide() {
					finish();
				}
			});
		}
	}

	public void init() {
		mTitleTitle.setText(getString(R.string.order_detail_title));

		mContainer.showLoading();
		// Tapping the failed state reruns init, which shows loading again and repeats the request.
		mContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
			@Override
			public void onClick() {
				init();
			}
		});

		ExecuteHelper.OrderHelper.getorder((Activity) mContext,
				id, new ExecuteHelper.OrderExecuteCallBack() {
					@Override
					public void success(Order object) {
						// Stored before fillView because every ini method reads mOrder instead of
						// taking the order as a parameter.
						mOrder = object;

						mContainer.showContent();
						fillView();
					}

					// A single-order fetch does not use the list and message callbacks, so they
					// stay empty.
					@Override
					public void success(ArrayList<Order> arr) {

					}

					@Override
					public void error(String errJson) {
						mContainer.showFailed(errJson);
					}

					@Override
					public void success(String msg) {
						
					}
				});
	}

	private void fillView() {
		// Any exception while comparing ids or filling rows is caught and dropped, leaving the
		// views filled up to the point where it was thrown.
		try {
			// The signed-in user gets the seller layout when their id equals the order's seller
			// uid; any other user, including the buyer, gets the buyer layout.
			if (mApp.getUser_2().getId() == mOrder.getSeller_uid()) {
				iniSellerView();
			} else {
				iniBuyerView();
			}
		} catch (Exception e) {
		}
	}

	private void iniBuyerView() {
		iniHeaderView();
		iniListView();

		if (mOrder.getSeller() != null)
			orderUser.setText("卖家: "+mOrder.getSeller().getNickname());

		OrderUtils.iniBuyerBarView(mContext, mOrder, btn1, btn2, btnconfirm);
	}

	private void iniSellerView() {
		iniHeaderView();
		iniListView();

		if (mOrder.getBuyer() != null)
			orderUser.setText("买家: "+mOrder.getBuyer().getNickname());

		OrderUtils.iniSellerBarView(mContext, mOrder, btn1, btn2, btnconfirm);
	}

	private void iniListView() {
		RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
		// Only the first goods entry is shown, and the quantity row below is fixed to x1 whatever
		// the order holds.
		Glide.with(mContext).load(((Goods) mOrder.getGoodsList().get(0)).getGoods_litpic()).apply(options).into(orderPic);
		orderTitle.setText(((Goods) mOrder.getGoodsList().get(0)).getGoods_name());
		// A zero shipping fee shows the free-shipping label; any other value is shown with the
		// yuan sign before it.
		orderFreight.setText("" + (mOrder.getShipping_fee() == 0 ? "包邮" : "￥"+mOrder.getShipping_fee()));
		orderPrice.setText("￥"+mOrder.getGoods_amount());
		orderPriceCount.setText("￥"+mOrder.getPay_money());
		orderCount.setText("购买数量: "+"x1");
		addressLocation.setText("收货地址: "+mOrder.getProvince()+mOrder.getCity()+mOrder.getAddress());
		addressName.setText("收货人: "+mOrder.getConsignee());
		addressPhone.setText(mOrder.getTel());
		orderSn.setText("订单号: "+mOrder.getSn());
		orderTime.setText("交易时间: "+DateUtils.getFormateDate(mOrder.getAdd_time()));

		// The earned points row appears only for a completed order (status 7) that returned more
		// than zero points.
		if (mOrder.getReturnIntegral() > 0
				&& mOrder.getOrder_status() == 7) {
			findViewById(R.id.points_get_wrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.points_get)).setText("获得" + mOrder.getReturnIntegral() + "积分");
		} else {
			findViewById(R.id.points_get_wrap).setVisibility(View.GONE);
		}
		// A present coupon shows its money twice: once as the deduction and again inside the
		// spend-threshold text next to its use condition.
		if (mOrder.getCouponData() != null) {
			findViewById(R.id.card_wrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.card)).setText("-￥"
					+ mOrder.getCouponData().getMoney() + "(满"
					+ mOrder.getCouponData().getUse_cond() + "减"
					+ mOrder.getCouponData().getMoney() + "券)");
		} else {
			findViewById(R.id.card_wrap).setVisibility(View.GONE);
		}
		// The paid points row shows the money the points were worth, followed by the number of
		// points in brackets.
		if (mOrder.getPay_integral() > 0) {
			findViewById(R.id.points_wrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.points)).setText("-￥"
					+ mOrder.getPay_integral_money() + "("
					+ mOrder.getPay_integral() + "积分)");
		} else {
			findViewById(R.id.points_wrap).setVisibility(View.GONE);
		}
		// The deposit row stays hidden unless the buyback deposit is positive.
		if (mOrder.getBuyback_deposit() > 0) {
			findViewById(R.id.b_wrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.b_txt)).setText("￥"
					+ mOrder.getBuyback_deposit());
		} else {
			findViewById(R.id.b_wrap).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化状态栏
	 */
	private void iniHeaderView() {
		// Only the status codes listed below change the header; any other value leaves the status
		// picture, text and tip as they were.
		switch (mOrder.getOrder_status()) {
		case 0:// 未付款
			orderStatePic
					.setImageResource(R.drawable.ic_order_notpay);
			orderState.setText(getString(R.string.order_not_pay));
			// Visibility is set before the text inside the try, so if the remaining time cannot be
			// computed, the tip still shows with its earlier text.
			try {
				orderStateTip.setVisibility(View.VISIBLE);
				orderStateTip.setText("剩余"
						+ DateUtils.getOrderOverTime(
								mOrder.getOver_time(),
								mOrder.getServerTime())
						+ " 自动关闭");
			} catch (Exception e) {
			}
			break;
		case 2:// 已关闭
			orderStatePic
					.setImageResource(R.drawable.ic_order_close);
			orderState.setText(getString(R.string.order_closed));
			orderStateTip.setVisibility(View.VISIBLE);
			// A pay status of 0 picks the closed-by-buyer text; any other value picks the
			// closed-with-refund text.
			if (mOrder.getPay_status() == 0) {
				orderStateTip
						.setText(getString(R.string.order_closed_by_buyer));
			} else {
				orderStateTip
						.setText(getString(R.string.order_closed_with_refund));
			}
			break;
		case 5:// 待发货
			orderStatePic
					.setImageResource(R.drawable.ic_order_notsend);
			orderState.setText(getString(R.string.order_not_send));
			orderStateTip.setVisibility(View.GONE);
			break;
		case 6:// 待收货
			orderStatePic
					.setImageResource(R.drawable.ic_order_notreceive);
			orderState.setText(getString(R.string.order_not_receive));
			try {
				orderStateTip.setVisibility(View.VISIBLE);
				// The format string receives two values in order: the remaining time up to the
				// over time, then the over time itself as a date.
				orderStateTip.setText(String
						.format(getString(R.string.order_overtime_not_receive),
								DateUtils.getOrderOverTime(
										mOrder.getOver_time(),
										mOrder.getServerTime()),
								DateUtils.getFormateDate(mOrder
										.getOver_time())));
			} catch (Exception e) {
			}

			break;
		case 3:// 退款
			orderStatePic
					.setImageResource(R.drawable.ic_order_service);
			orderState.setText(getString(R.string.order_refund));
			orderStateTip.setVisibility(View.GONE);
			break;
		case 7:// 交易成功
			orderStatePic
					.setImageResource(R.drawable.ic_order_finish);
			orderState.setText(getString(R.string.order_finish));
			orderStateTip.setVisibility(View.GONE);
			break;
		// Shows the same picture and text as case 3.
		case 4:// 退款
			orderStatePic
					.setImageResource(R.drawable.ic_order_service);
			orderState.setText(getString(R.string.order_refund));
			orderStateTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 广播
	 */
	protected class OrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int orderId = bundle.getInt("orderExtraId");
			// Acts only when the broadcast names the shown order; an id of 0, which getInt also
			// returns for a missing key, or an order that is not yet loaded is ignored.
			if (orderId != 0 && mOrder != null
					&& orderId == mOrder.getId()) {
				// Checks the status held from the last load: closed (2) or completed (7) closes
				// the page, and any other status reloads it through init.
				if (mOrder.getOrder_status() == 2 || mOrder.getOrder_status() == 7) {
					finish();
				}else{
					init();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
