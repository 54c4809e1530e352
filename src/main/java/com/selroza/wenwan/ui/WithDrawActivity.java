/*
 * Runs the withdrawal screen. On creation it injects the views, shows a loading state and fetches
 * the withdrawal settings (fee rate, minimum, maximum, fee cap and rule text) through
 * AccountUtils. Only after that callback succeeds does iniView show the content and compare the
 * user's balance with the minimum. If the balance is enough, it attaches the amount watcher and
 * loads the payout account; if not, a dialog finishes the screen with RESULT_CANCELED. Each edit
 * recolours the save button and previews the net amount. Save checks range, account and pay
 * password before opening password entry, and onActivityResult updates the account or closes the
 * screen.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.MoneyAccount;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

public class WithDrawActivity extends BaseActivity {
	
	public static final int EXTAR_WITHDRAW =202;
	
	/**
	 * Holds the activity itself, which is why the (Activity) casts below never fail.
	 */
	private Context mContext = this;
	
	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;
	@ViewInject(R.id.title_title)
	private TextView mTitleTitle;
	
	@ViewInject(R.id.account_money)
	private TextView money;
	@ViewInject(R.id.hint)
	private TextView hint;
	@ViewInject(R.id.value)
	private EditText value;
	@ViewInject(R.id.save)
	private Button save;
	
	@ViewInject(R.id.creditCard)
	private ViewGroup accountView;
	@ViewInject(R.id.creditCard_bank)
	private TextView accountTxt;
	@ViewInject(R.id.creditCard_number)
	private TextView accountNO;
	@ViewInject(R.id.add_credit_card)
	private View accountViewEmpty;
	@ViewInject(R.id.creditCard_img)
	private ImageView accountImg;
	
	private MoneyAccount mMoneyAccount;

	/**
	 * Filled only by the getWithdrawCFG success callback; until then all are 0 and withdrawRule is
	 * null, yet iniView, onInput and onSave read them.
	 */
	private float withdrawRates;
	private float withdrawMin;
	private float withdrawMax;
	private float withdrawFeeMax;
	private String withdrawRule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_cash);
		
		// Must follow setContentView so the @ViewInject fields resolve against this layout and the
		// @OnClick handlers bind, and must precede init, which uses mTitleTitle and
		// mLoadableContainer.
		ViewUtils.inject(this);
		
		init();
	}
	
	public void init() {
		mTitleTitle.setText(getString(R.string.withdraw_title));
		
		mLoadableContainer.showLoading();
		
		// The rest of the screen depends on this call: success stores the settings and builds the
		// view, while error only shows the message, so no watcher or account is ever loaded.
		AccountUtils.getWithdrawCFG(((Activity) mContext), new AccountUtils.WithdrawCFGCallBack() {
			@Override
			public void success(float Rates, float Min, float Max, float FeeMax, String Rule) {
				WithDrawActivity.this.withdrawRates = Rates;
				WithDrawActivity.this.withdrawMin = Min;
				WithDrawActivity.this.withdrawMax = Max;
				WithDrawActivity.this.withdrawFeeMax = FeeMax;
				WithDrawActivity.this.withdrawRule = Rule;
				// Runs after all five fields are assigned, because iniView and the watcher it
				// installs read them.
				iniView();
			}

			@Override
			public void error(String Msg) {
				mLoadableContainer.showFailed(Msg);
			}
		});
	}
	
	private void iniView(){
		mLoadableContainer.showContent();
		this.money.setText("￥"+String.valueOf(mApp.getUser_2().getMoney()));
		
		this.value.setHint("请输入不低于"+withdrawMin + "元提现额度");
		// Gate on balance. For example, with a minimum of 100, a balance of 50 shows the dialog
		// and ends the screen, while a balance of 150 enables input.
		if(mApp.getUser_2().getMoney()>=this.withdrawMin){
			
			TextWatcher textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					onInput();
				}
			};
			// Added only in this branch, so onInput never runs when the balance is below the
			// minimum.
			value.addTextChangedListener(textWatcher);
			
			// Success stores and shows the account, and empty switches to the add-account view.
			// Error changes nothing and leaves mMoneyAccount null, so onSave will then offer to
			// add one.
			AccountUtils.getMoneyAccount(((Activity) mContext), new AccountUtils.MoneyAccountCallBack() {
				@Override
				public void success(MoneyAccount data) {
					mMoneyAccount = data;
					fillAccountView();
				}
				@Override
				public void empty() {
					accountView.setVisibility(View.GONE);
					accountViewEmpty.setVisibility(View.VISIBLE);
				}
				@Override
				public void error(String message) {
				}
			});
		}else{
			final AlertDialog dialog1 = new AlertDialog(mContext);
			dialog1.builder();
			dialog1.setMsg("未达到最低提现金额:￥"+this.withdrawMin);
			dialog1.setPositiveButton("知道了", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.hide();
					// The caller receives RESULT_CANCELED before the screen closes.
					WithDrawActivity.this.setResult(RESULT_CANCELED);
					WithDrawActivity.this.finish();
				}
			});
			dialog1.show();
		}
	}
	
	/**
	 * The fee is amount × rate, capped at withdrawFeeMax. With rate 0.01 and cap 5, 200 gives fee
	 * 2 and net 198, while 1000 gives fee 10, capped to 5, so net 995. Out of range only greys the
	 * button and leaves the previous hint. Unparsable text (empty, ".") clears the hint but keeps
	 * the current button background.
	 */
	private void onInput(){
		try {
			float More = Float.valueOf(value.getText().toString());
			float fee = More*withdrawRates;
			if(fee>withdrawFeeMax){
				fee = withdrawFeeMax;
			}
			if(More>withdrawMax||More<withdrawMin){
				save.setBackgroundResource(R.drawable.background_btn_grey);
			}else{
				save.setBackgroundResource(R.drawable.common_btn);
				hint.setText("提现￥"+More+",可得￥"+(More-fee)+"\n"+this.withdrawRule);
			}
		} catch (Exception e) {
			hint.setText("");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@OnClick(R.id.title_back)
	public void onFinish(View v){
		this.finish();
	}
	
	@OnClick(R.id.add_credit_card)
	public void onEmptyClick(View v){
		IntentUtils.intentToAddCreditCard(mContext,null);
	}
	
	@OnClick(R.id.save)
	public void onSave(View v){
		
		// Stays 0 when the text cannot be parsed, so empty input falls into the below-minimum
		// branch whenever withdrawMin is above 0.
		float money = 0f;
        try {
        	money = Float.valueOf(value.getText().toString());
        }catch (Exception e){
        	
        }
		
		// Checks run in order: minimum, maximum, account, pay password. The first that fails shows
		// a dialog and stops; a getPay_pwd() of 0 is treated as no password set.
		if(money < this.withdrawMin){
			TipDialog tip = new TipDialog((Activity)mContext);
			tip.show(R.drawable.ic_alert_white,
					"请输入不低于￥"
					+this.withdrawMin+"金额", true);
			
		}else if(money > this.withdrawMax) {
			TipDialog tip = new TipDialog((Activity)mContext);
			tip.show(R.drawable.ic_alert_white,
					"请输入不高于￥"
					+this.withdrawMax+"金额", true);
			
		}else if(mMoneyAccount==null){
			final AlertDialog dialog1 = new AlertDialog(mContext);
			dialog1.builder();
			dialog1.setMsg("还没有提现帐号,立即添加?");
			dialog1.setPositiveButton("立即添加", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.hide();
					IntentUtils.intentToAddCreditCard(mContext,null);
				}
			});
			dialog1.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.hide();
				}
			});
			dialog1.show();
		}else if(mApp.getUser_2().getPay_pwd()==0){
			
			final AlertDialog dialog1 = new AlertDialog(mContext);
			dialog1.builder();
			dialog1.setMsg("还没有设置支付密码,立即添加?");
			dialog1.setPositiveButton("立即添加", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.hide();
					IntentUtils.intentToSetPayPassword(mContext);
				}
			});
			dialog1.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.hide();
				}
			});
			dialog1.show();
			
		}else{
			//跳转到提现支付密码页面
			IntentUtils.intentToWithDrawPaypassword(mContext,mMoneyAccount.getId(),money);
		}
	}
	
	/**
	 * Swaps the empty view for the account card; with a null account the card becomes visible but
	 * its text and logo are left as they were.
	 */
	private void fillAccountView(){
		this.accountView.setVisibility(View.VISIBLE);
		this.accountViewEmpty.setVisibility(View.GONE);
		if(mMoneyAccount!=null){
			this.accountNO.setText(mMoneyAccount.getAccount_num()+" "+mMoneyAccount.getTrue_name());
			this.accountTxt.setText(mMoneyAccount.getPay_name());
			
			Glide.with(mContext)
				.load(mMoneyAccount.getPay_logo())
				.apply(new RequestOptions().centerCrop())
				.into(this.accountImg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 501 returning OK replaces the account with the "MoneyAccount" extra; a missing
		// extra keeps the current one.
		if(requestCode==501&&resultCode==RESULT_OK&&data!=null){
			MoneyAccount bank = (MoneyAccount) data.getSerializableExtra("MoneyAccount");
			if(bank!=null) {
				this.mMoneyAccount = bank;
				fillAccountView();
			}
		}
		// Request 10102 returning OK closes this screen as well.
		if(requestCode==10102&&resultCode==RESULT_OK){
			finish();
		}
	}
}
