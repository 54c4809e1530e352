/*
 * Lets the user submit a new goods price and shipping fee for an order passed in as a Serializable
 * extra. init fills both fields and the old-value labels from that order. onSave parses the
 * fields, shows a progress tip and sends both values as strings through
 * ExecuteHelper.OrderHelper.edit. The page closes after the success tip hides; on error it shows
 * the message and stays open.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

/**
 *	修改订单价格
 */
public class OrderEditPriceActivity extends BaseActivity {
	@ViewInject(R.id.title_title) private TextView mTitleTitle;
	@ViewInject(R.id.old_price) private TextView mOldPrice;
	@ViewInject(R.id.old_shipping_fee) private TextView mOldShippingFee;
	@ViewInject(R.id.price) private TextView mPrice;
	@ViewInject(R.id.shipping_fee) private EditText mShippingFee;
	private Context mContext;
	
	/**
	 * Null when the extra is missing; init then leaves the price fields and old-value labels
	 * unfilled.
	 */
	private Order mOrder;
	
	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}
	
	@OnClick(R.id.save)
	public void onSave(View v) {
		float priceGoods = 0;
		float priceShipping = 0;
		
		// Parsing stops at the first failure. A bad price leaves both values at 0. A good price
		// with a bad fee keeps the price and sends a fee of 0, so 12.5 with an empty fee sends
		// "12.5" and "0.0".
		try {
			priceGoods=Float.valueOf(mPrice.getText().toString());
			priceShipping=Float.valueOf(mShippingFee.getText().toString());
		} catch (Exception e) {
		}
		
		// A zero, blank or unparsable price shows the tip and returns without sending any request.
		if(priceGoods==0){
			TipDialog dialog=new TipDialog((Activity)mContext);
			dialog.show(R.drawable.ic_alert_white, "请输入正确的价格", true);
			return;
		}
		
		// The progress tip cannot be dismissed by the user; both callbacks hide it before showing
		// their own result tip.
		final TipDialog mDialog=(TipDialog)new TipDialog((Activity)mContext)
				.show(R.drawable.rotate_loading_white, "正在提交", false);
		
		ExecuteHelper.OrderHelper.edit((Activity)mContext, mOrder.getId(), String.valueOf(priceGoods), String.valueOf(priceShipping), new ExecuteHelper.OrderExecuteCallBack(){
			@Override
			public void success(String msg) {
				mDialog.hide();
				
				// Shows the server's message and finishes the page once that tip hides.
				new TipDialog((Activity)mContext).show(R.drawable.ic_success_white, msg, true, new TipDialog.DialogHideCallback() {
					@Override
					public void onHide() {
						finish();
					}
				});
			}
			@Override
			public void success(Order object) {}
			@Override
			public void success(ArrayList<Order> arr) {}
			@Override
			public void error(String errJson) {
				mDialog.hide();
				
				new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white, errJson, true);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_edit_price);
		ViewUtils.inject(this);
		mOrder=(Order)getIntent().getSerializableExtra("order");
		mContext=this;
		init();
	}
	
	public void init() {
		mTitleTitle.setText(getString(R.string.order_edit_price));
		
		if(mOrder!=null){
			mOldPrice.setText("原价格为"+mOrder.getGoods_amount());
			mOldShippingFee.setText("原运费为"+mOrder.getShipping_fee());
			mPrice.setText(String.valueOf(mOrder.getGoods_amount()));
			mShippingFee.setText(String.valueOf(mOrder.getShipping_fee()));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
