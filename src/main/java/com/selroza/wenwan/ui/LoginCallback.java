/*
 * xUtils callback for LoginActivity's login request. It dismisses the loading dialog, parses the
 * JSON reply and reports through the activity handler: 3 after storing a User built from the reply
 * and its token; 0 on request failure, bad JSON or missing data; 1 on an empty body. A non-success
 * reply either shows its msg in the warning view, hidden by message 999 two seconds later, or, if
 * the account is bound to QQ, WeChat or Weibo, asks in a dialog whether to log in that way.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback extends RequestCallBack<String> {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> resultBody) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		
		String json = resultBody.result;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				// msg is read before status, so a reply lacking msg goes to the catch and sends 0
				// even if status is success.
				String msg = jo.getString("msg");
				if ("success".equals(jo.getString("status"))) {
					// A success reply whose data key is absent or an empty string counts as
					// failure.
					if (!jo.has("data") || "".equals(jo.getString("data"))) {
						activity.handler.sendEmptyMessage(0);
					} else {
						String token = jo.getString("token");
						activity.thirdPartyUser = User.fromJson(token, jo);
						activity.handler.sendEmptyMessage(3);
					}
				} else {
					// A password value of 1 takes priority: the message is shown, and the bind
					// flags are never read.
					if (jo.has("password")) {
						int passwordReset = jo.getInt("password");
						if (passwordReset == 1) {
							activity.warnView.setText(msg);
							UiUtils.showView(activity.warnView);
							activity.handler.sendEmptyMessageDelayed(999, 2000 );
						} else {
							int bindQq = jo.getInt("bindQq");
							int bindWx = jo.getInt("bindWx");
							int bindWeibo = jo.getInt("bindWeibo");
							if (bindQq == 1 || bindWx == 1 || bindWeibo == 1) {
								// For example, bindQq 1 and bindWeibo 1 list QQ and Weibo in the
								// message, and the dialog's button then tries WeChat, QQ and Weibo
								// in that order.
								String confirmMessage = "该账号已绑定 ";
								if (bindQq == 1) {
									confirmMessage = confirmMessage + "QQ ";
								}
								if (bindWx == 1) {
									confirmMessage = confirmMessage + "微信  ";
								}
								if (bindWeibo == 1) {
									confirmMessage = confirmMessage + "新浪微博 ";
								}
								confirmMessage = confirmMessage + "登陆\n,确定使用该账号登陆?";
								new AlertDialog(activity).builder().setMessage(confirmMessage)
									.setPositiveButton("立即登陆",
											new LoginConfirmClickListener(this, bindWx, bindQq, bindWeibo))
									.setNegativeButton("取消",
											new CancelClickListener(this)).show();
							} else {
								activity.warnView.setText(msg);
								UiUtils.showView(activity.warnView);
								activity.handler.sendEmptyMessageDelayed(999, 2000 );
							}
						}
					} else {
						activity.warnView.setText(msg);
						UiUtils.showView(activity.warnView);
						activity.handler.sendEmptyMessageDelayed(999, 2000 );
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(0);
			}
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
