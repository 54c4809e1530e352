/*
 * Reads startup configuration. getStartObject with a callback fetches it from the server and hands
 * the parsed StartObject to the callback. The timeout helpers take the splash duration from a
 * given object, or from the one saved in shared preferences when none is given. getPassData turns
 * the launching Intent's Uri query parameters into a Relate.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.StartObject;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUtils {
	/**
	 * Defaults to 3 seconds. A numeric second field replaces it, e.g. "5" gives 5, while a
	 * non-numeric value is caught and keeps 3.
	 */
	public final static int getTimeOut(final Context mContext,StartObject _mStartObject){
		int TIMEOUT = 3;
		StartObject mStartObject = getStartObject(mContext, _mStartObject);
		if(mStartObject!=null && mStartObject.getStartImg()!=null){
			try {
				if(!StringUtils.isEmpty(mStartObject.getStartImg().getSecond())){
					TIMEOUT = Integer.valueOf(mStartObject.getStartImg().getSecond());
				}
			} catch (Exception e) {
			}
		}
		return TIMEOUT;
	}
	public final static StartObject getStartObject(final Context mContext,
			StartObject _mStartObject) {
		// A passed object wins; for null, the saved one is read, and that may itself be null.
		StartObject mStartObject = _mStartObject ;
		if(mStartObject==null){
			mStartObject = SharedPreferencesUtils.Setting.getStartObject(mContext);
		}
		return mStartObject;
	}
	public final static int getLongTimeOut(final Context mContext,StartObject _mStartObject){
		// Converts seconds to milliseconds, e.g. 3 becomes 3000.
		int TIMEOUT = getTimeOut(mContext, _mStartObject)*1000;
		return TIMEOUT;
	}
	/**
	 * 从启动Intent的Uri中读取title、contype、execcmd、exectype参数
	 * @param mContext
	 * @return Relate对象，无Uri时为null
	 */
	public final static NotifyMsg.Relate getPassData(Activity mContext) {
		//处理Schema
		Uri data = mContext.getIntent().getData();
		// Null when the Intent has no Uri. Any parameter missing from the query leaves that field
		// null.
		NotifyMsg.Relate relate = null;
		if(data!=null){
			String title = data.getQueryParameter("title");
			String contype = data.getQueryParameter("contype");
			String execcmd = data.getQueryParameter("execcmd");
			String exectype = data.getQueryParameter("exectype");
			relate = new NotifyMsg.Relate();
			relate.setContype(contype);
			relate.setExeccmd(execcmd);
			relate.setExectype(exectype);
			relate.setTitle(title);
		}
		return relate;
	}
	
	/**
	 * 
	 * 从服务器获取初始化详情
	 */
	public final static void getStartObject(final Context mContext,final CallBack mCallBack) {
		RequestParams params = new RequestParams();
    	String systemVersion = android.os.Build.VERSION.RELEASE;
    	params.addQueryStringParameter("osVer", "Android " + systemVersion);
    	// Caching is turned off and both the connect and the socket timeout are set to 2000 ms on
    	// the XHttpUtils instance before this request is sent.
    	XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
    	XHttpUtils.getInstance().configTimeout(2000);
    	XHttpUtils.getInstance().configSoTimeout(2000);
    	XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.app-service.example/app/_start.php",params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject jsonResponse = new JSONObject(response);
						// A missing data object reaches the parser as null from optJSONObject. An
						// empty body calls neither callback method, and a JSON error reports the
						// unknown-error text.
						if ("success".equalsIgnoreCase(jsonResponse.getString("status"))) {
							JSONObject mJsonObject = jsonResponse.optJSONObject("data");
							//解析代码
							mCallBack.success(StartObject.getStartObjectFromJSONObject(mJsonObject));
						}else{
							String error = jsonResponse.getString("msg");
							if(TextUtils.isEmpty(error)){
								error = mContext.getResources().getString(R.string.error_unknown);
							}
							mCallBack.error(error);
						}
					} catch (JSONException e) {
						mCallBack.error(mContext.getResources().getString(R.string.error_unknown));
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mCallBack.error(mContext.getResources().getString(R.string.error_unknown));
			}});
	}

	/**
	 * getStartObject() 的回调
	 */
	public interface CallBack {
		/**
		 * For each server request, at most one of these methods is called; none is called when the
		 * body is empty.
		 */
		void success(StartObject mObject);
		void error(String errorMsg);
	}
}
