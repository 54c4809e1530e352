/*
 * Passes a web page's JavaScript clicks on to native navigation: callback parses a JSON string
 * into a Banner, copies it into a Relate and hands that to IntentUtils.goByRelate with the context
 * given at construction.
 */
package com.selroza.wenwan.model;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selroza.wenwan.ui.utils.IntentUtils;

import org.json.JSONObject;

public class JsCallback {
	private Context mContext;
	
	public JsCallback(Context context) {
		mContext=context;
	}
	
	//处理网页js传来的banner点击事件
	@JavascriptInterface
	public void callback(String result) {
		// All five keys are required: getString throws on any missing one, the catch drops the
		// error and no navigation happens.
		try {
			Square.Banner banner=new Square.Banner();
			JSONObject json=new JSONObject(result);
			banner.setTitle(json.getString("title"));
			banner.setPicurl(json.getString("picurl"));
			banner.setExeccmd(json.getString("execcmd"));
			banner.setExectype(json.getString("exectype"));
			banner.setContype(json.getString("contype"));
			NotifyMsg.Relate relate=new NotifyMsg.Relate();
			relate.setContype(banner.getContype());
			// The banner title fills both the content and the title of the relate.
			relate.setContent(banner.getTitle());
			relate.setTitle(banner.getTitle());
			relate.setExeccmd(banner.getExeccmd());
			relate.setExectype(banner.getExectype());
			relate.setImg(banner.getPicurl());
			IntentUtils.goByRelate(mContext, relate);
		} catch (Exception e) {
		}

	}
}
