/*
 * Runs bidding, checkout and the result popup for one auction, using the caller's price field and
 * submit button. bindClick checks the typed price and login, then, for an auction in state 0,
 * decides between a deposit prompt, a recharge prompt and a direct bid. submitAddPrice sends the
 * bid and reports through TipDialog with the caller's hide callback. gotoPay turns the auction
 * into a one-item order. showSuccessAlert builds a popup chosen by auction state, and the public
 * fields record choices for callers to read.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

public class AuctionBidUtils {
	
	private Auction mData;
	private Activity mContext;
	/**
	 * Passed to the TipDialog shown after every bid, whether it succeeded or failed.
	 */
	TipDialog.DialogHideCallback dialogHideCallback;
	EditText priceView;
	View btn;
	
	public AuctionBidUtils(Activity context,Auction data, TipDialog.DialogHideCallback dialogHideCallback,
						   EditText priceView,View btnSubmit){
		this.mData = data;
		this.mContext = context;
		this.dialogHideCallback = dialogHideCallback;
		this.priceView = priceView;
		this.btn = btnSubmit;
	}
	
	/**
	 * Set only when the user accepts the recharge prompt, keeping the anonymous flag of the bid
	 * that led there; nothing in this class reads it.
	 */
	public int rechargeAnonymous = 0;
	
	/**
	 * Becomes true when a popup is closed by its close or acknowledge button; it is never reset
	 * here.
	 */
	public boolean alert = false;
	
	public void bindClick(float minPrice,int anonymous){
		/**
		 * 出价
		 */
		float price = 0f;
		// Empty text leaves price at 0 and unparsable text makes it negative infinity, so both
		// fail any positive minPrice. For example, with minPrice 50, input "40" or "abc" shows the
		// tip and returns.
		if(!StringUtils.isEmpty(priceView.getText().toString()))
			try {
				price = Float.valueOf(priceView.getText().toString());
			} catch (NumberFormatException e) {
				price = Float.NEGATIVE_INFINITY;
			}

		if(price < minPrice){
			TipDialog tip = new TipDialog(mContext);
			tip.show(R.drawable.ic_alert_white,
					"请出价不低于"+ContentUtils.getPrice(minPrice)+"元", true);
			return;
		}
		
		BaseApplication mApp = BaseApplication.getInstance();
		if(!mApp.isLogin()) {
			LoginUtils.goToLogin(mContext);
			return;
		}
		
		// Only state 0 continues; any other state returns without feedback.
		if(mData.getState(mContext)==0){
        	// A deposit already paid skips every prompt and bids at once.
        	if(mData.getMyCashDeposit()>0l){
        		submitAddPrice(anonymous);
        	}else{
        	
	        	// The balance covers the deposit here. A non-zero deposit not yet paid asks for
	        	// confirmation before bidding, and a zero deposit bids directly. For example,
	        	// deposit 100, balance 150 and nothing paid shows the confirm dialog.
	        	if(mApp.getUser_2().getMoney()>=mData.getCashDeposit()){
	        		if(mData.getMyCashDeposit()<mData.getCashDeposit()){
	        			if(mData.getCashDeposit()!=0l){
	        				final AlertDialog quitDialog = new AlertDialog(mContext);
	        				quitDialog.builder();
			        		quitDialog.setMsg("需缴纳"+ContentUtils.getPrice(mData.getCashDeposit())+"元的保证金方可参加！");
			        		quitDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									quitDialog.hide();
								}
							});
			        		quitDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									quitDialog.hide();
									submitAddPrice(anonymous);
								
								}
							});
			        		quitDialog.show();
	        			}else{
	        				submitAddPrice(anonymous);
	        			}
	        		}else{
	        			submitAddPrice(anonymous);
	        		}
	        	}else{
	        		
	        		// The balance is short, for example 80 against a deposit of 100. Confirming
	        		// opens recharge for the deposit amount and places no bid.
	        		final AlertDialog quitDialog = new AlertDialog(mContext);
    				quitDialog.builder();
	        		quitDialog.setMsg("需缴纳"+ContentUtils.getPrice(mData.getCashDeposit())+"元的保证金方可参加！余额不足，马上去充值。");
	        		quitDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							quitDialog.hide();
						}
					});
	        		quitDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							quitDialog.hide();
							rechargeAnonymous = anonymous;
							IntentUtils.intentToRecharge(mContext,mData.getCashDeposit());
						}
					});
	        		quitDialog.show();
	        	}
        	}
        }
	}
	
	public void submitAddPrice(int anonymous){
		// Disabled until the request answers and re-enabled in both success and error, so a second
		// tap cannot send the bid twice meanwhile.
		btn.setClickable(false);
		// Read before the field is cleared; text that cannot be parsed throws
		// NumberFormatException out of this method before any request is sent.
		float price = Float.valueOf(priceView.getText().toString());
		priceView.setText("");
		priceView.clearFocus();
		AuctionUtils.addAuctionPrice(mContext, this.mData.getId(), price, anonymous,
				new AuctionUtils.AuctionCallBack() {
					@Override
					public void success(Auction bean) {
						btn.setClickable(true);
						new TipDialog(mContext)
								.show(R.drawable.ic_success_white,
										"出价成功", true,
										dialogHideCallback);
					}

					@Override
					public void error(String message) {
						btn.setClickable(true);
						new TipDialog(mContext)
								.show(R.drawable.ic_alert_white,
										message, true,
										dialogHideCallback);
					}
				});
	}
	
	/**
	 * Uses the auction id as both id and goods_id, parses getPriceNew with Float.valueOf, fixes
	 * quantity at 1 and takes the seller from the auction's user data.
	 */
	public void gotoPay(){
		if(mData != null){
			Goods goods = new Goods();
			goods.setId(mData.getId());
			goods.setGoods_id(mData.getId());
			goods.setGoods_price(Float.valueOf(mData.getPriceNew()));
			goods.setShipping_fee(mData.getFreight());
			goods.setGoods_number(1);
			goods.setGoods_litpic(mData.getLitPic());
			goods.setGoods_name(mData.getContent_body());
			goods.setSeller_name(mData.getUserData().getNickname());
			
			IntentUtils.intentOrderConfirm(mContext, goods, null, mData.getUserData().getUid(), mData.getUserData().getNickname(), mData.getUserData().getAvatar());
		}
	}
	
	/**
	 * 拍卖成功弹窗
	 */
	public void showSuccessAlert() {
		// Any exception while building the popup is only logged, and no popup appears.
		try {
			androidx.appcompat.app.AlertDialog.Builder dialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
			dialogbuilder.setCancelable(true);
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View rl_alert = factory.inflate(R.layout.view_auction_success_alert_new,
					null, false);
			dialogbuilder.setView(rl_alert);
			final androidx.appcompat.app.AlertDialog alertDialog = dialogbuilder
					.show();
			// The transparent window lets the layout's own background drawable set the popup's
			// look.
			alertDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			View alert_close = rl_alert.findViewById(R.id.lv_alert_close);
			alert_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alert = true;
					alertDialog.dismiss();
				}
			});
			
			View dialog_bg = rl_alert.findViewById(R.id.auction_dialog_bg);
			CircleImageView list_item_header = rl_alert.findViewById(R.id.auction_alert_user_img);
			View list_item_wrap = rl_alert.findViewById(R.id.auction_alert_user_wrap);
			TextView list_item_name = rl_alert
					.findViewById(R.id.auction_alert_user_name);
			TextView list_item_msg = rl_alert
					.findViewById(R.id.auction_alert_txt);
			TextView list_item_msg_1 = rl_alert
					.findViewById(R.id.ic_lv_btn);
			
			// State 5 uses the second background, hides the winner and offers an acknowledge
			// button. Every other state shows the winner, and state 3 turns the button into a pay
			// action.
			if(mData.getState(mContext)==5){
				dialog_bg.setBackground(mContext.getResources().getDrawable(R.drawable.auction_dialog_bg2));
				list_item_wrap.setVisibility(View.GONE);
				list_item_msg.setText("出价未达到保留价\n商品流拍");
				list_item_msg_1.setText("知道了");
				list_item_msg_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert = true;
						alertDialog.dismiss();
					}
				});
			}else{
				dialog_bg.setBackground(mContext.getResources().getDrawable(R.drawable.auction_dialog_bg1));
				list_item_wrap.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(mData.getSuccessUserData().getAvatar())
						.apply(new RequestOptions()
								.placeholder(R.drawable.ic_user_avatar)
								.error(R.drawable.ic_user_avatar))
						.into(list_item_header);
				list_item_name.setText(mData.getSuccessUserData().getNickname());
				list_item_msg.setText("成功拍得此商品");
				if(mData.getState(mContext)==3){
					list_item_msg_1.setText("马上去支付");
					// This button opens checkout without dismissing the popup or setting alert.
					list_item_msg_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mData!=null)
								gotoPay();
						}
					});
				}else{
					list_item_msg_1.setText("知道了");
					list_item_msg_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert = true;
							alertDialog.dismiss();
						}
					});
				}
			}
			
			
		} catch (Exception e) {
			UiUtils.logDebug("showSuccessAlert:"+e.getMessage());
		}
	}
	
	
	
}
