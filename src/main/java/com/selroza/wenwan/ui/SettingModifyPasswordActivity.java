/*
 * Lets the user set or change an account password. onCreate switches the screen to set-password
 * mode when the user record reports a password flag of 0. submit checks the typed fields in order
 * and sends them to the server. showError and showSuccess report the outcome in the same loading
 * dialog that submit leaves open. onPause cancels any request that is still running.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;

public class SettingModifyPasswordActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView titleText;
	
	@ViewInject(R.id.oldpassword_layout)
	private RelativeLayout oldPasswordLayout;
	
	@ViewInject(R.id.et_old_password)
	private EditText oldPasswordEdit;
	
	@ViewInject(R.id.et_password)
	private EditText newPasswordEdit;
	
	@ViewInject(R.id.et_password2)
	private EditText confirmPasswordEdit;

	private LoadingDialog loadingDialog;

	public void finish(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modify_password);
		ViewUtils.inject(this);
		// A flag of 0 means no password exists yet, so the title changes and the old-password row
		// is hidden; when getUser_2() returns null, the full change-password form stays.
		if (mApp.getUser_2()!=null && mApp.getUser_2().getPassword() == 0) {
			titleText.setText("设置密码");
			UiUtils.hideView(oldPasswordLayout);
		}
	}

	public void submit(View v) {
		// The dialog is created lazily and reused for validation messages, which show an alert
		// icon and close themselves.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			loadingDialog.setAutoDismiss(true);
		}
		// Stays empty when no password is set, and is still sent as the oldpassword body
		// parameter.
		String oldPassword = "";
		// the old password is only asked for when one is already set
		if (mApp.getUser_2()!=null && mApp.getUser_2().getPassword() != 0) {
			oldPassword = oldPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(oldPassword)) {
				loadingDialog.getTextView().setText("请输入旧密码");
				loadingDialog.show();
				return;
			} else if (oldPassword.length() < 6) {
				loadingDialog.getTextView().setText("旧密码长度不能小于6");
				loadingDialog.show();
				return;
			}
		}
		
		// Only the first failing check is shown. For example, new "abc123" with confirm "abc12"
		// fails the length check on the confirmation before equality is ever compared.
		String newPassword = newPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newPassword)) {
			loadingDialog.getTextView().setText("请输入密码");
			loadingDialog.show();
		} else if (newPassword.length() < 6) {
			loadingDialog.getTextView().setText("密码长度不能小于6");
			loadingDialog.show();
		} else {
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPassword)) {
				loadingDialog.getTextView().setText("请输入确认密码");
				loadingDialog.show();
			} else if (confirmPassword.length() < 6) {
				loadingDialog.getTextView().setText("确定密码长度不能小于6");
				loadingDialog.show();
			} 
			else if (!confirmPassword.equals(newPassword)) {
				loadingDialog.getTextView().setText("密码不一致");
				loadingDialog.show();
			} else {
				
				// A fresh dialog replaces the alert one; auto-dismiss is off so it stays up during
				// the request, and showError/showSuccess later reuse this instance.
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
				loadingDialog.getTextView().setText(R.string.logining);
				loadingDialog.setAutoDismiss(false);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				params.addBodyParameter("oldpassword", oldPassword);
				params.addBodyParameter("password", newPassword);
				params.addBodyParameter("password2", confirmPassword);
				// The token goes in the query string only when the account holds one.
				if(mApp.getAccount().hasToken()){
					params.addQueryStringParameter("token", mApp.getAccount().getToken());
				}			
				httpHandler = HttpHelper.getHttpUtils().send(
						RequestTags.HTTP_METHOD,
						"http://data.service.example:9696/app/sign.php?action=editpassword",
						params,
						new ModifyPasswordCallback(this));
			}
		}
	}

	void showError(String error) {
		// Turns the open loading dialog into an auto-dismissing alert, with a default message when
		// the error text is empty.
		loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
		if (TextUtils.isEmpty(error)) {
			loadingDialog.getTextView().setText("修改密码失败");
		} else {
			loadingDialog.getTextView().setText(error);
		}
		loadingDialog.setAutoDismiss(true);
		loadingDialog.show();
	}
	
	final void showSuccess(){
		if (mApp.getUser_2() != null) {
			// Marks the user as having a password and stores the record, so reopening this screen
			// shows the old-password field.
			mApp.getUser_2().setPassword(1);
			mApp.getAccessTokenManager().storeAccessToken(mApp.getUser_2(), false);
		}
		loadingDialog.setProgressIcon(R.drawable.ic_success_white);
		loadingDialog.getTextView().setText("修改成功");
		loadingDialog.setAutoDismiss(true);
		loadingDialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause means a reply arriving after the user leaves is dropped.
		if(httpHandler!=null){
			httpHandler.cancel();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
