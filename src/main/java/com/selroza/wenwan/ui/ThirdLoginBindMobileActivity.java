/*
 * Binds a mobile number to the account carried in the "extra_ThirdLoginObject" intent extra, using
 * an SMS verification code. The user enters a phone number, requests a code from sendsms.php, and
 * a countdown locks the resend button. "Next" then takes one of two paths chosen by password. When
 * password is 1, bindMobile binds the number directly and stores the returned user. Otherwise
 * checkSms verifies the code and posts NEXT_STEP, which opens ThirdLoginBindStep2Activity; its OK
 * result is passed back to this activity's caller. Shared state includes mTipDialog, rebuilt for
 * each request; httpHandler, which holds the latest request; and leftTime, which lasts across
 * countdowns.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ThirdLoginObject;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.AppInfo;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginBindMobileActivity extends BaseActivity {
	/**
	 * Resend countdown length in seconds. With this value each fresh countdown runs 90 * 1000 =
	 * 90000 ms in 1000 ms ticks.
	 */
	private static final int EXPIRE_TIME = 90;
	/**
	 * Milliseconds a warning or info text stays visible before a delayed HIDE_VIEW_* message hides
	 * it.
	 */
	private static final int DELAY_TIME = 2000;
	private static final int HIDE_VIEW_ERROR = 999;
	private static final int HIDE_VIEW_SUCCESS = 1000;
	/**
	 * Request code for the step-2 screen, matched again in onActivityResult.
	 */
	private static final int BIND_MOBILE_STEP_2 = 600;
	/**
	 * Posted by checkSms on success; the handler then opens the step-2 screen.
	 */
	private static final int NEXT_STEP = 3;
	// Sent when requesting the SMS code fails; the handler has no case for it
	private static final int ERROR = 11;
	private CountDownTimer mTimer;
	/**
	 * Seconds left on the countdown. Ticks overwrite it and only onFinish resets it to
	 * EXPIRE_TIME, so a timer started after an interrupted one counts from the remaining value.
	 */
	private long leftTime = EXPIRE_TIME;

	@ViewInject(R.id.get_indetify)
	private Button mGetIndetifyText;
	@ViewInject(R.id.et_identify)
	private EditText mEtIdentify;
	@ViewInject(R.id.et_mobile)
	private EditText mMoboleEditText;
	@ViewInject(R.id.next_step)
	private Button mNextStep;
	@ViewInject(R.id.warn_view)
	private TextView mWarnView;
	@ViewInject(R.id.info_view)
	private TextView mInfoView;

	private TipDialog mTipDialog;
	/**
	 * Taken from the user in the extra. The value 1 selects the direct bindMobile path; anything
	 * else, including a missing extra or user, leaves 0 and goes through checkSms and step 2.
	 */
	private int password = 0;
	private String from;
	private String iMei;
	/**
	 * Stays null if the extra is absent or the cast fails. bindMobile reads its token, and
	 * NEXT_STEP forwards it to step 2.
	 */
	ThirdLoginObject mObject;
	private TelephonyManager tm;

	@OnClick(R.id.btn_title_left)
	public void onFinish(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		ViewUtils.inject(this);
		LoginUtils.bindInputPlaceHolder(this, mEtIdentify);
		LoginUtils.bindInputPlaceHolder(this, mMoboleEditText);
		mTipDialog = new TipDialog(this);
		from = getIntent().getStringExtra("from");
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sent later as the "imei" parameter of the SMS-code request.
		iMei = tm.getDeviceId();
		// Any exception while reading the extra is swallowed, leaving mObject and password at
		// their defaults.
		try {
			mObject = (ThirdLoginObject) getIntent().getSerializableExtra("extra_ThirdLoginObject");
			if (mObject != null) {
				if (mObject.getUser() != null) {
					password = mObject.getUser().getPassword();
				}
			}
		} catch (Exception e) {
		}
		initContent();

	}

	private void initContent() {
		if (password == 1) {
			mNextStep.setBackgroundResource(R.drawable.selector_btn_finish);
		}
		mMoboleEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString().trim();
				String identify = mEtIdentify.getText().toString().trim();

				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(identify)) {
					if (StringUtils.isPhoneNumber(phone)) {
						mGetIndetifyText.setEnabled(true);
					} else {
						mGetIndetifyText.setEnabled(false);
					}
					mNextStep.setEnabled(false);
				} else {
					mNextStep.setEnabled(true);
				}
			}
		});

		mEtIdentify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = mMoboleEditText.getText().toString().trim();
				String identify = s.toString().trim();

				// Example: a trimmed code of "12345" keeps Next disabled; six or more characters
				// with a non-empty phone enable it.
				if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(phone) || identify.length() < 6) {
					mNextStep.setEnabled(false);
				} else {
					mNextStep.setEnabled(true);
				}
			}
		});
	}

	public void finish(View view) {
		this.finish();
	}

	@OnClick({ R.id.btn_title_right, R.id.get_indetify })
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each case runs the same validation again, so the
		// watchers' button states are not relied on.
		switch (v.getId()) {
		case R.id.get_indetify:
			onGetIdentifyClick();
			break;

		case R.id.next_step:
			nextStep();
			break;
		}
	}

	/**
	 * 获取验证码的点击方法
	 * */
	public void onGetIdentifyClick() {
		// Phone checks run in order: empty first, then format, then network. Each failure shows
		// mWarnView for DELAY_TIME and sends no request.
		String phone = mMoboleEditText.getEditableText().toString();
		if (TextUtils.isEmpty(phone)) {
			mWarnView.setText(R.string.input_mobile);
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		} else if (!StringUtils.isPhoneNumber(phone)) {
			mWarnView.setText("请填写正确的手机号码");
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		}
		if (!UiUtils.isNetworkAvailable(this)) {
			mWarnView.setText(R.string.tip_load_wifi_failure);
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		}

		// A new dialog replaces the field's dialog. The callbacks below read the field, so they
		// act on whichever dialog the latest request created.
		mTipDialog = new TipDialog(this);
		mTipDialog.setPicURL(R.drawable.rotate_loading_white);
		mTipDialog.getTxt().setText(R.string.get_code_loading);
		mTipDialog.setAutoHide(false);
		mTipDialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("ver", AppInfo.getVersionName(this));
		params.addQueryStringParameter("key", UiUtils.buildTitle(this, phone));
		params.addQueryStringParameter("imei", iMei);
		params.addQueryStringParameter("action", "bindphone");
		// A token is added only when the access token manager reports a login.
		if (mApp.getAccessTokenManager().isLogin()) {
			params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
		}
		// The handle is kept in httpHandler so onPause can cancel the request.
		httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
				"https://api.example/app/sendsms.php",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String value = response.result;
						// Status "success", matched case-insensitively, shows success and starts
						// the countdown. Any other status shows the server's msg. An empty body,
						// bad JSON or a missing msg/status key (getString throws) shows the
						// generic failure dialog.
						if (!TextUtils.isEmpty(value)) {
							try {
								JSONObject tmpObject = new JSONObject(value);
								String msg = tmpObject.getString("msg");
								String status = tmpObject.getString("status");
								if ("success".equalsIgnoreCase(status)) {
									mTipDialog.setPicURL(R.drawable.ic_success_white);
									mTipDialog.getTxt().setText(R.string.get_code_success);
									mTipDialog.setAutoHide(true);
									mTipDialog.show();

									// Each tick stores the whole seconds left. Example: 89500 ms
									// left gives leftTime 89, and the label shows that number
									// while the button stays disabled.
									mTimer = new CountDownTimer(leftTime * 1000, 1000) {
										@Override
										public void onTick(long millisUntilFinished) {
											leftTime = millisUntilFinished / 1000;
											mGetIndetifyText.setText(leftTime + "秒后重发");
											mGetIndetifyText.setEnabled(false);
										}

										@Override
										public void onFinish() {
											// Restores the full length so the next request starts
											// a complete countdown, then re-enables the button.
											leftTime = EXPIRE_TIME;
											mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
											mGetIndetifyText.setText(R.string.get_identify);
											mGetIndetifyText.setEnabled(true);
										}
									};
									mTimer.start();
								} else {
									mTipDialog.setPicURL(R.drawable.ic_alert_white);
									mTipDialog.getTxt().setText(msg);
									mTipDialog.setAutoHide(true);
									mTipDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mTipDialog.setPicURL(R.drawable.ic_alert_white);
								mTipDialog.getTxt().setText(R.string.get_code_fail);
								mTipDialog.setAutoHide(true);
								mTipDialog.show();
							}
						} else {
							mTipDialog.setPicURL(R.drawable.ic_alert_white);
							mTipDialog.getTxt().setText(R.string.get_code_fail);
							mTipDialog.setAutoHide(true);
							mTipDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// On transport failure the dialog is only hidden; an ERROR message is sent
						// as well.
						if (mTipDialog != null) {
							mTipDialog.hide();
						}
						mHandler.sendEmptyMessage(ERROR);
					}
				});
	}

	private void nextStep() {
		// Checks the phone as onGetIdentifyClick does, but only requires a non-empty code. The
		// code's length is enforced only by the watcher's enabling of Next.
		String phone = mMoboleEditText.getEditableText().toString();

		if (TextUtils.isEmpty(phone)) {
			mWarnView.setText(R.string.input_mobile);
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		} else if (!StringUtils.isPhoneNumber(phone)) {
			mWarnView.setText("请填写正确的手机号码");
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		}
		String identify = mEtIdentify.getEditableText().toString();
		if (TextUtils.isEmpty(identify)) {
			mWarnView.setText(R.string.input_identify);
			UiUtils.showView(mWarnView);
			mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
			return;
		}

		if (password == 1) {
			bindMobile(phone, identify);

		} else {
			checkSms(phone, identify);
		}
	}

	private void bindMobile(String mobile, String code) {
		mTipDialog = new TipDialog(this);
		mTipDialog.getTxt().setText(R.string.get_code_loading);
		mTipDialog.setPicURL(R.drawable.rotate_loading_white);
		mTipDialog.setAutoHide(false);
		mTipDialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "bindphone");
		params.addQueryStringParameter("phone", mobile);
		params.addQueryStringParameter("smscon", code);
		// Uses the token from the extra object, not the access token manager, so this path needs
		// mObject set.
		params.addQueryStringParameter("token", mObject.getToken());
		params.addQueryStringParameter("devicetoken", mApp.getXingeToken());
		httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
				"https://api.example/app/sign.php",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						mTipDialog.hide();
						mWarnView.setText(R.string.bind_mobile_fail);
						UiUtils.showView(mWarnView);
						mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						mTipDialog.hide();
						String result = response.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject tmpObject = new JSONObject(result);
								String status = tmpObject.getString("status");
								// Success needs status "success" plus a non-empty "data" field. A
								// User is then built from the extra's token and expiry plus the
								// response, stored as the access token, and HIDE_VIEW_SUCCESS
								// closes the screen with RESULT_OK after DELAY_TIME.
								if ("success".equalsIgnoreCase(status)
										&& tmpObject.has("data")
										&& !"".equals(tmpObject.getString("data"))) {
									User user = User.parseJson(mObject.getToken(), mObject.getTokenExpDay(), tmpObject);
									mApp.getAccessTokenManager().storeAccessToken(user);
									mInfoView.setText(R.string.bind_mobile_success);
									UiUtils.showView(mInfoView);
									mHandler.sendEmptyMessageDelayed(HIDE_VIEW_SUCCESS, DELAY_TIME);

								} else {
									// A failed bind without a "msg" key makes getString throw, so
									// the catch below shows the generic bind failure.
									String msg = tmpObject.getString("msg");
									if (TextUtils.isEmpty(msg)) {
										mWarnView.setText(R.string.bind_mobile_fail);
									} else {
										mWarnView.setText(msg);
									}
									UiUtils.showView(mWarnView);
									mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
								}
							} catch (JSONException e) {
								mWarnView.setText(R.string.bind_mobile_fail);
								UiUtils.showView(mWarnView);
								mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
							}

						} else {
							mWarnView.setText(R.string.bind_mobile_fail);
							UiUtils.showView(mWarnView);
							mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
						}
					}
				});
	}

	private void checkSms(String mobile, String code) {
		// Same loading dialog as bindMobile. The request adds a token only when logged in and
		// never reads mObject.
		mTipDialog = new TipDialog(this);
		mTipDialog.getTxt().setText(R.string.get_code_loading);
		mTipDialog.setPicURL(R.drawable.rotate_loading_white);
		mTipDialog.setAutoHide(false);
		mTipDialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "checksms");
		params.addQueryStringParameter("phone", mobile);
		params.addQueryStringParameter("smscon", code);
		params.addQueryStringParameter("devicetoken", mApp.getXingeToken());
		if (mApp.getAccessTokenManager().isLogin()) {
			params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
		}
		httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
				"https://api.example/app/sign.php",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// The loading dialog is hidden and then reused to show an auto-hiding
						// alert with a fixed error text.
						mTipDialog.hide();

						mTipDialog.setPicURL(R.drawable.ic_alert_white);
						mTipDialog.getTxt().setText("验证码错误");
						mTipDialog.setAutoHide(true);
						mTipDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						mTipDialog.hide();
						String result = response.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject tmpObject = new JSONObject(result);
								// msg is read before status, so a response without msg lands in
								// the catch and shows the fixed error text even when status is
								// success.
								String msg = tmpObject.getString("msg");
								String status = tmpObject.getString("status");
								if ("success".equalsIgnoreCase(status)) {
									mHandler.sendEmptyMessage(NEXT_STEP);
								} else {
									mWarnView.setText(msg);
									UiUtils.showView(mWarnView);
									mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
								}
							} catch (JSONException e) {
								mWarnView.setText("验证码有误");
								UiUtils.showView(mWarnView);
								mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
							}
						} else {
							mWarnView.setText("验证码有误");
							UiUtils.showView(mWarnView);
							mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
						}
					}

				});
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Every case hides
	 * both message views first, because they share one delayed hide mechanism.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE_VIEW_ERROR:
				UiUtils.hideView(mWarnView);
				UiUtils.hideView(mInfoView);
				break;

			case HIDE_VIEW_SUCCESS:
				UiUtils.hideView(mWarnView);
				UiUtils.hideView(mInfoView);
				setResult(RESULT_OK);
				finish();
				break;

			case NEXT_STEP:
				UiUtils.hideView(mWarnView);
				UiUtils.hideView(mInfoView);
				// The running countdown stops before leaving, and the label is reset while the
				// button's enabled state stays as it was. leftTime keeps the last tick's value.
				if (mTimer != null) {
					mTimer.cancel();
					mGetIndetifyText.setText(R.string.get_identify);
				}
				String phone = mMoboleEditText.getEditableText().toString();
				String code = mEtIdentify.getEditableText().toString();
				Intent intent = new Intent(ThirdLoginBindMobileActivity.this, ThirdLoginBindStep2Activity.class);
				intent.putExtra("mobile", phone);
				intent.putExtra("code", code);
				// Forwards the extra object unchanged so step 2 receives the same data this screen
				// got.
				intent.putExtra("extra_ThirdLoginObject", mObject);
				startActivityForResult(intent, BIND_MOBILE_STEP_2);
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from step 2 counts. It is passed on to this activity's caller,
		// SelectChoiceActivity is opened, and this screen closes.
		if (resultCode == RESULT_OK && requestCode == BIND_MOBILE_STEP_2) {
			setResult(RESULT_OK);
			startActivity(new Intent(ThirdLoginBindMobileActivity.this, SelectChoiceActivity.class));
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen cancels the pending request and any countdown and re-enables the
		// resend button. leftTime is not reset, so the next countdown resumes from the seconds
		// left.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mGetIndetifyText.setText(R.string.get_identify);
			mGetIndetifyText.setEnabled(true);
		}
	}
}
