package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.StartObject;
import com.selroza.wenwan.ui.utils.AppUpdater;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;
import com.selroza.wenwan.ui.utils.StartUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

/**
 * 启动页：显示启动图片，到时后检查更新，再进入登录欢迎页或首页
 */
public class StartActivity extends Activity {

	@ViewInject(R.id.start_img)
	private ImageView startImage;

	private BaseApplication app;
	private StartObject startObject;
	private Handler handler = new StartActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ViewUtils.inject(this);
		app = (BaseApplication) getApplication();

		// 先显示上次保存的启动图片，再从服务器获取新的
		startObject = StartUtils.getStartObject(this, (StartObject) null);
		showStartImage(startObject);
		StartUtils.getStartObject(this, new StartUtils.CallBack() {
			@Override
			public void success(StartObject mObject) {
				// The fresh object is saved for the next launch.
				SharedPreferencesUtils.Setting.setStartObject(StartActivity.this, mObject);
				// It is shown now only if nothing was saved, so an image already on screen is not
				// swapped during the splash.
				if (startObject == null) {
					showStartImage(mObject);
				}
			}

			@Override
			public void error(String errorMsg) {
			}
		});

		// The delay comes from the saved object, not the fresh one.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (UiUtils.isNetworkAvailable(StartActivity.this)) {
					new AppUpdater(StartActivity.this, true, app.isLogin()).checkUpdate();
				} else {
					// 无网络时不检查更新，直接跳转
					handler.sendEmptyMessage(app.isLogin() ? 1 : 0);
				}
			}
		}, StartUtils.getLongTimeOut(this, startObject));
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable and message, so leaving early triggers
		// neither the update check nor navigation.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void showStartImage(StartObject object) {
		if (object != null && object.getStartImg() != null
				&& !TextUtils.isEmpty(object.getStartImg().getImg())) {
			ImageLoaderUtils.displayImage(object.getStartImg().getImg(), startImage);
		}
	}
}
