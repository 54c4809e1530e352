/*
 * Weibo authorization listener for LoginActivity. A result bundle with a non-empty uid leads to
 * fetchSinaProfile, and anything else toasts an authorization failure. Start, error and cancel do
 * nothing.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class WeiboAuthListener2 implements SocializeListeners.UMAuthListener {
	final LoginActivity activity;

	WeiboAuthListener2(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		
	}

	@Override
	public void onComplete(Bundle data,
			SHARE_MEDIA platform) {
		// Only the uid decides success here; no other bundle content is checked before the profile
		// is fetched.
		if (data != null && !TextUtils.isEmpty(data.getString("uid"))) {
			if (!TextUtils.isEmpty(data.getString("uid"))) {
				activity.fetchSinaProfile();
			} else {
				Toast.makeText(activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		
	}
}
