/*
 * Shows an app-recommendation web page in a WebView, under a title bar whose left item closes the
 * screen.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;

public class SettingRecommendActivity extends BaseActivity {
	
	@ViewInject(R.id.title_title)
	private TextView titleText;
	
	@ViewInject(R.id.title_left)
	private TextView backText;

	@OnClick(R.id.title_left)
	public void onFinish(View v){
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_recommend);
		ViewUtils.inject(this);
		loadPage();
	}
	
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run after ViewUtils.inject, which fills titleText and webView. JavaScript is enabled
	 * before the URL is loaded so the page's scripts can run.
	 */
	public void loadPage(){		
		titleText.setText(R.string.setting_recommend);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://data.partner.example/update/app-recommend/donghua.html");
	}
	
	@ViewInject(R.id.setting_recommend_webview)
	private WebView webView;
}
