/*
 * Checks whether the logged-in user may publish a post, trade listing or auction, chosen by the
 * EXTRA_TYPE extra, before opening the matching editor. init asks ExecuteHelper.PublishHelper for
 * a PublishVerify result for that type. On success, initView either forwards to the editor and
 * closes this screen when canAdd is non-zero, or fills a checklist of requirements through one of
 * the three ini*View methods, each of which calls iniRuleView. Failures and unknown types end in
 * the LoadableContainer's failed state, and tapping the container calls init again. Because links
 * in the checklist open other screens, onResume reloads after a first successful load so the
 * checklist reflects what changed there.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.PublishVerify;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;

public class PublishVerifyActivity extends BaseActivity {

	/**
	 * Held so the anonymous listeners and callbacks below can pass this activity as a Context or
	 * cast it back to Activity.
	 */
	private Context mContext = this;
	
	/**
	 * Values expected in EXTRA_TYPE and passed unchanged to ExecuteHelper.PublishHelper.get; they
	 * are not the same numbers as the type constants of ReEditArticleActivity.
	 */
	public static final int TYPE_POST = 1;
	public static final int TYPE_DEAL = 3;
	public static final int TYPE_AUCTION = 6;

	public static final String EXTRA_TYPE = "extraType";
	
	@ViewInject(R.id.title_title)
	private TextView mTitle;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    
	@ViewInject(R.id.btn_update)
	private TextView btnUpdate;
	@ViewInject(R.id.btn_update2)
	private TextView btnUpdate2;
	@ViewInject(R.id.phone_txt)
	private TextView phoneTxt;
	@ViewInject(R.id.weixin_txt)
	private TextView weixinTxt;
	@ViewInject(R.id.level_txt)
	private TextView levelTxt;
	@ViewInject(R.id.status_txt)
	private TextView statusTxt;
	@ViewInject(R.id.count_all_txt)
	private TextView countAllTxt;
	@ViewInject(R.id.count_txt)
	private TextView countTxt;
	@ViewInject(R.id.tip)
	private TextView tip;
	@ViewInject(R.id.gap_txt)
	private TextView gapTxt;

	@ViewInject(R.id.weixin)
	private View weixin;
	@ViewInject(R.id.phone)
	private View phone;
	@ViewInject(R.id.level)
	private View level;
	@ViewInject(R.id.level_ic)
	private View levelIc;
	
	/**
	 * Publish type read from the intent; it is -1 when the extra is absent, which initView treats
	 * as an error.
	 */
	int type;
	
	/**
	 * Last successful server result; it stays null until the first load succeeds, which onResume
	 * relies on.
	 */
	PublishVerify mPublishVerify;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_verify);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and precede init, which uses mLoadableContainer.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		type = intent.getIntExtra(EXTRA_TYPE, -1);
		
		init();
	}
	
	
	@OnClick(R.id.title_left)
	public void onClose(View v){
		finish();
	}

	
	public void init() {
		mLoadableContainer.showLoading();
		// Tapping the container, for example after a failed load, restarts the whole load,
		// including the loading indicator.
		mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener()
        {
            @Override
            public void onClick()
            {
                // load data
            	init();
            }
        });
		// The callback stores the result and builds the screen, or shows the helper's message in
		// the failed state.
		ExecuteHelper.PublishHelper.get((Activity)mContext, type, new ExecuteHelper.PublishExecuteCallBack() {
			
			@Override
			public void success(PublishVerify publishVerify) {
				mPublishVerify = publishVerify;
				initView();
			}
			
			@Override
			public void error(String msg) {
				mLoadableContainer.showFailed(msg);
			}
		});
	}
	
	public void initView(){
		// Guards against a missing result or a missing type extra before any getter is called.
		if (mPublishVerify == null || type == -1) {
			mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
			return;
		}
		
		// For each known type, a non-zero canAdd means the user may publish now. For example, type
		// 3 with canAdd 1 opens PublishTradeNewActivity and finishes this screen, so no checklist
		// is shown. Zero keeps the user here with the requirements.
		if (type == TYPE_POST) {
			if (mPublishVerify.getCanAdd() != 0) {
				startActivity(new Intent(mContext, PublishNewActivity.class));
				finish();
				return;
			} else {
				iniArcView();
			}
		} else if (type == TYPE_DEAL) {
			if (mPublishVerify.getCanAdd() != 0) {
				startActivity(new Intent(mContext, PublishTradeNewActivity.class));
				finish();
				return;
			} else {
				iniProductView();
			}
		} else if (type == TYPE_AUCTION) {
			
			if (mPublishVerify.getCanAdd() != 0) {
				startActivity(new Intent(mContext, PublishAuctionNewActivity.class));
				finish();
				return;
			} else {
				iniAuctionView();
			}
		}else {
			mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
			return;
		}
		
		// Reached only after one of the ini*View methods has filled the checklist.
		mLoadableContainer.showContent();
	}
	
	public void iniArcView(){
		mTitle.setText("发布晒贴");
		iniRuleView();
		// For posts the second button always shows; it opens the points screen and closes this
		// one.
		btnUpdate2.setText("立即升级");
		btnUpdate2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.intentToPoints(mContext);
				finish();
			}
		});
	}
	public void iniAuctionView(){
		mTitle.setText("发布拍卖");
		iniRuleView();
		// Hidden by default, so it stays hidden when no user is logged in.
		btnUpdate2.setVisibility(View.GONE);
		if(mApp.isLogin()){
			User user = mApp.getUser_2();
			// A positive value in any of the three auth fields, or -1 in any of them, keeps the
			// button hidden. Only when neither holds, for example all three are 0, is the
			// merchant-certification link offered.
			if((user.getAuth_expert()>0)||(user.getAuth_craft()>0)||(user.getAuth_seller()>0)){
				btnUpdate2.setVisibility(View.GONE);
			}else if((user.getAuth_expert()==-1)||(user.getAuth_craft()==-1)||(user.getAuth_seller()==-1)){
				btnUpdate2.setVisibility(View.GONE);
			}else{
				btnUpdate2.setVisibility(View.VISIBLE);
				btnUpdate2.setText("立即认证商家");
				btnUpdate2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//	跳转到addv
						IntentUtils.intentToAddv(mContext);
						finish();
					}
					
				});
			}
		}
	}
	/**
	 * Same checklist and certification-button logic as iniAuctionView, with the trade title.
	 */
	public void iniProductView(){
		mTitle.setText("发布交易");
		iniRuleView();
		btnUpdate2.setVisibility(View.GONE);
		if(mApp.isLogin()){
			User user = mApp.getUser_2();
			if((user.getAuth_expert()>0)||(user.getAuth_craft()>0)||(user.getAuth_seller()>0)){
				btnUpdate2.setVisibility(View.GONE);
			}else if((user.getAuth_expert()==-1)||(user.getAuth_craft()==-1)||(user.getAuth_seller()==-1)){
				btnUpdate2.setVisibility(View.GONE);
			}else{
				btnUpdate2.setVisibility(View.VISIBLE);
				btnUpdate2.setText("立即认证商家");
				btnUpdate2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//	跳转到addv
						IntentUtils.intentToAddv(mContext);
						finish();
					}
					
				});
			}
		}
	}
	
	/**
	 * Fills the shared requirement rows from mPublishVerify; throughout, color_9dcc64 marks a met
	 * requirement and color_e66236 an unmet one.
	 */
	public void iniRuleView(){
		// A zero time limit counts as passed; otherwise DateUtils.getOverTime formats the
		// remaining wait.
		if (mPublishVerify.getTimeLimit() == 0) {
			gapTxt.setText("通过");
			gapTxt.setTextColor(getResources().getColor(R.color.color_9dcc64));
		} else {
			gapTxt.setText("剩余"+DateUtils.getOverTime(mPublishVerify.getTimeLimit()));
			gapTxt.setTextColor(getResources().getColor(R.color.color_e66236));
		}
		// A minimum level of 0 hides the level row, but the comparison below still runs and sets
		// the button.
		if (mPublishVerify.getSendMinLevel() == 0) {
			level.setVisibility(View.GONE);
		}
		levelTxt.setText("用户等级"+mPublishVerify.getSendMinLevel()+"级");
		// For example, vip level 2 against a minimum of 3 shows the upgrade button, which opens
		// the points screen and closes this one; level 3 passes and hides the level icon.
		if (mPublishVerify.getMyUserInfo().getVip_level()>=mPublishVerify.getSendMinLevel()) {
			btnUpdate.setText("通过");
			btnUpdate.setTextColor(getResources().getColor(R.color.color_9dcc64));
			levelIc.setVisibility(View.GONE);
		} else {
			btnUpdate.setText("去升级");
			levelIc.setVisibility(View.VISIBLE);
			btnUpdate.setTextColor(getResources().getColor(R.color.color_e66236));
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IntentUtils.intentToPoints(mContext);
					finish();
				}
			});
		}
		// The phone row appears only when the rule requires a phone, and an empty phone string
		// counts as unbound.
		if (mPublishVerify.getSendNeedPhone()>0) {
			phone.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(mPublishVerify.getMyUserInfo().getPhone())) {				
				phoneTxt.setText("已绑定");
				phoneTxt.setTextColor(getResources().getColor(R.color.color_9dcc64));
			} else {	
				phoneTxt.setText("去绑定");
				// Opens the bind settings with the user's current bind state without finishing, so
				// coming back triggers the reload in onResume.
				phoneTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SettingBindActivity.class);
						intent.putExtra("id", mPublishVerify.getMyUserInfo().getId());
						intent.putExtra("bindQq", mPublishVerify.getMyUserInfo().getBindQq());
						intent.putExtra("bindWeibo", mPublishVerify.getMyUserInfo().getBindWeibo());
						intent.putExtra("bindWx", mPublishVerify.getMyUserInfo().getBindWeixin());
						intent.putExtra("phone", mPublishVerify.getMyUserInfo().getPhone());
						startActivity(intent);
					}
				});
				phoneTxt.setTextColor(getResources().getColor(R.color.color_e66236));
			}
		} else {
			phone.setVisibility(View.GONE);
		}
		// Weixin binding counts as done only when getBindWeixin is positive.
		if (mPublishVerify.getSendNeedWeixin()>0) {
			weixin.setVisibility(View.VISIBLE);
			if (mPublishVerify.getMyUserInfo().getBindWeixin()>0) {					
				weixinTxt.setText("已绑定");
				weixinTxt.setTextColor(getResources().getColor(R.color.color_9dcc64));
			} else {
				weixinTxt.setText("去绑定");
				weixinTxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SettingBindActivity.class);
						intent.putExtra("id", mPublishVerify.getMyUserInfo().getId());
						intent.putExtra("bindQq", mPublishVerify.getMyUserInfo().getBindQq());
						intent.putExtra("bindWeibo", mPublishVerify.getMyUserInfo().getBindWeibo());
						intent.putExtra("bindWx", mPublishVerify.getMyUserInfo().getBindWeixin());
						intent.putExtra("phone", mPublishVerify.getMyUserInfo().getPhone());
						startActivity(intent);
					}
				});
				weixinTxt.setTextColor(getResources().getColor(R.color.color_e66236));
			}
		} else {
			weixin.setVisibility(View.GONE);
		}
		// Only a userlock value of 0 is shown as passing.
		if ( mPublishVerify.getMyUserInfo().getUserlock() == 0) {
			statusTxt.setText("通过");
			statusTxt.setTextColor(getResources().getColor(R.color.color_9dcc64));
		} else {
			statusTxt.setText("封禁");
			statusTxt.setTextColor(getResources().getColor(R.color.color_e66236));
		}
		countAllTxt.setText("今日可发"+mPublishVerify.getCanSendNum()+"贴");
		countTxt.setText("剩余"+mPublishVerify.getSurplusSendNum()+"贴");
		// A remaining count of zero or less is shown in the unmet color.
		if (mPublishVerify.getSurplusSendNum()>0) {
			countTxt.setTextColor(getResources().getColor(R.color.color_9dcc64));
		} else {
			countTxt.setTextColor(getResources().getColor(R.color.color_e66236));
		}
		tip.setText(mPublishVerify.getSendRule());
	}

	/**
	 * Reloads only once a result exists, so resuming before any successful load does not start a
	 * second request. After a return from the bind or points screens, the checklist is refreshed,
	 * or the user is forwarded if canAdd has changed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPublishVerify != null) {
			init();
		}
	}




}
