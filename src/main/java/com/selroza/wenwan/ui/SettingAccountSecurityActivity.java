/*
 * Shows the account security settings, with hints telling whether a login password and a payment
 * password are set. Taps go to the matching password screen, or to login when the user is logged
 * out. init runs in both onCreate and onResume, so the hints refresh after returning from a
 * password screen.
 */
package com.selroza.wenwan.ui;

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
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;

public class SettingAccountSecurityActivity extends BaseActivity {

	private Context mContext = this;

	@ViewInject(R.id.title_title)
	private TextView mTitleTitle;

	@ViewInject(R.id.title_left)
	private TextView mTitleBack;

	@ViewInject(R.id.login_password_hint)
	private TextView mLoginHint;
	@ViewInject(R.id.pay_password_hint)
	private TextView mPayHint;

	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	@OnClick(R.id.login_password_modify)
	public void onModifyClick(View v) {
		// Logged-out users are sent to login instead of to the password screen.
		if (!mApp.isLogin()) {
			LoginUtils.goToLogin(getApplicationContext());
		} else {
			startActivity(new Intent(this, SettingModifyPasswordActivity.class));
		}
	}

	@OnClick(R.id.pay_password)
	public void onPayClick(View v) {
		if (!mApp.isLogin()) {
			LoginUtils.goToLogin(getApplicationContext());
		} else {
			// A pay_pwd of 0 means no payment password is set yet, so the set-password flow opens.
			// Any other value opens the edit flow.
			if (mApp.getUser_2().getPay_pwd() == 0) {
				IntentUtils.intentToSetPayPassword(mContext);
			} else {
				IntentUtils.intentToEditPayPassword(mContext);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		mTitleTitle.setText(getString(R.string.setting_security_title));
		// Without a user object, the hints keep the text from the layout.
		if (mApp.getUser_2() != null) {
			if (mApp.getUser_2().getPassword() == 0) {
				mLoginHint.setText("尚未设置登录密码");
			} else {
				mLoginHint.setText("建议定期修改");
			}
			if (mApp.getUser_2().getPay_pwd() == 0) {
				mPayHint.setText("尚未设置支付密码");
			} else {
				mPayHint.setText("点击修改支付密码");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
}
