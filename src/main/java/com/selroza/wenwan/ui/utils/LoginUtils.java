/*
 * Shows a two-button confirm dialog whose confirm button opens LoginActivity, and clears an
 * EditText's hint while it has focus. showLoginBox reuses goToLogin, so both paths start the login
 * screen the same way.
 */
package com.selroza.wenwan.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.LoginActivity;

public class LoginUtils {

	public final static void showLoginBox(final Context context) {
		final AlertDialog quitDialog = new AlertDialog.Builder(context).create();
		// show() must come before setContentView, because AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		quitDialog.show();
		quitDialog.getWindow().setContentView(R.layout.view_alertdialog);
		final Button btn_no = (Button) quitDialog.getWindow().findViewById(R.id.btn_neg);
		final Button btn_yes = (Button) quitDialog.getWindow().findViewById(R.id.btn_pos);
		TextView txt_title = (TextView) quitDialog.getWindow().findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		TextView txt_msg = (TextView) quitDialog.getWindow().findViewById(R.id.txt_msg);
		btn_no.setText(R.string.cancel);
		txt_msg.setText(R.string.login_confirm_txt);
		txt_msg.setPadding(10, 30, 10, 30);
		btn_yes.setText(R.string.login_confirm_btn);
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				quitDialog.cancel();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog is cancelled before login starts, so it is already closed when the
				// login screen opens.
				quitDialog.cancel();
				goToLogin(context);
			}
		});
	}
	
	public final static void goToLogin(Context context) {
		// No new-task flag is added, so callers are expected to pass an Activity context.
		Intent mIntent = new Intent(context, LoginActivity.class);
		context.startActivity(mIntent);
	}

	/** 输入框获得焦点时隐藏提示文字，失去焦点时恢复 */
	public final static void bindInputPlaceHolder(Context context, final EditText editText) {
		// The hint is captured once, at bind time, so losing focus always restores this value even
		// if the hint is changed later.
		final CharSequence hint = editText.getHint();
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				editText.setHint(hasFocus ? "" : hint);
			}
		});
	}

}
