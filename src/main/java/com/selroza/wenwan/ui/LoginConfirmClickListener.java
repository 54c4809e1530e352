/*
 * Positive-button listener of the bound-account dialog. It starts at most one third-party login on
 * LoginActivity, preferring WeChat when bound and installed, then QQ, then Weibo.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.wxapi.WechatAuth;

class LoginConfirmClickListener implements View.OnClickListener {
	final LoginCallback parent;
	private final int wxBound;
	private final int qqBound;
	private final int weiboBound;
	
	LoginConfirmClickListener(LoginCallback parent, int bindWx, int bindQq, int bindWeibo) {
		this.parent = parent;
		this.wxBound = bindWx;
		this.qqBound = bindQq;
		this.weiboBound = bindWeibo;
	}
	
	@Override
	public void onClick(View v) {
		// If WeChat is bound but not installed, and neither other flag is 1, the click starts no
		// login.
		if (wxBound == 1 && WechatAuth.isInstalled()) {
			parent.activity.loginWithWeChat();
		} else if (qqBound == 1) {
			parent.activity.loginWithQq();
		} else if (weiboBound == 1) {
			parent.activity.loginWithSina();
		}
	}
}
