/*
 * Fetches category and topic lists from the shop API and hands them back to the caller through
 * small callback interfaces. Every request method follows the same path: check connectivity, set
 * cache expiry and timeouts on the XHttpUtils instance, add the access token from the
 * application's token manager as a query parameter, send, then parse the JSON body in the response
 * callback. A body counts as good only when its "status" field equals "success", ignoring case. In
 * that case the named array becomes model objects passed to success. Otherwise error gets the
 * server's "msg" or a localized fallback. Results arrive asynchronously, except when offline,
 * where error is called before the method returns.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.TopicCate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateUtils {
    /**
     * Receives a list of Cate parsed from the response, or an error message that is either the
     * server's "msg" text or a localized string.
     */
    public interface CallBack{
        void success(ArrayList<Cate> timeLines);
        void error(String resp);
    }
    
    /**
     * Same contract as CallBack, but for TopicCate lists from the topic-category endpoints.
     */
    public interface CatesCallBack{
        void success(ArrayList<TopicCate> timeLines);
        void error(String resp);
    }
    
    /**
     * Receives two results from one response: the hot categories and the mixed related items;
     * either list may be empty but neither is null.
     */
    public interface CatesCallBack2{
        void success(ArrayList<Cate> cates, ArrayList<NotifyMsg.Relate> relates);
        void error(String resp);
    }
    
    /**
     * Delivers the related items for one category, built from each entry's nested "data" object.
     */
    public interface CateTopicsCallBack{
        void success(ArrayList<NotifyMsg.Relate> timeLines);
        void error(String resp);
    }
    
    /**
     * Size 0 means no limit, so all categories in the response are returned.
     */
    public static void getList(final Activity context, final CallBack executeCallBack){
        getList(context, executeCallBack, 0);
    }
    
    /**
     * Size 0 means no limit for the "cate3List" array as well.
     */
    public static void getList2(final Activity context, final CallBack executeCallBack){
        getList2(context, executeCallBack, 0);
    }
    
    /**
     * Loads categories from the category getList endpoint. A positive size caps how many array
     * entries are parsed: with 10 entries and size 4 only the first 4 are read, while size 12 or
     * size 0 reads all 10. Entries for which Cate.getCateFromJSONObject returns null are dropped,
     * so the list can be shorter than the cap.
     */
    public static void getList(final Activity context, final CallBack executeCallBack, final int size) {
        BaseApplication application = (BaseApplication) context.getApplication();
        // The offline check comes first so no request is built; the error is delivered
        // synchronously, before this method returns.
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        // Cache expiry 0 and the 6000 timeouts are set again before every send, so each request
        // gets these values regardless of what an earlier caller configured.
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop-api.example/app/category.php?action=getList&contype=3", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						// getString throws when "status" is absent, which lands in the
						// JSONException branch and reports error_unknown.
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("list");
							ArrayList<Cate> items = new ArrayList<Cate>();
							if (null != jsons && jsons.length() > 0){
								int num = jsons.length();
								// The cap applies only when it fits within the array; a size
								// larger than the array falls back to its full length, so the
								// index never runs past the end.
								if(size > 0 && size <= jsons.length())
									num = size;
								for (int i = 0 ; i < num; i++){
									// There is no per-entry catch here: a non-object entry makes
									// getJSONObject throw, and the whole response is reported as
									// error_unknown instead of returning partial results.
									Cate t = Cate.getCateFromJSONObject(jsons.getJSONObject(i));
									if (t != null){
										items.add(t);
									}
								}
							}
							// success is called even when the array is missing or empty, with an
							// empty list.
							executeCallBack.success(items);
						}else{
							// A missing "msg" field also throws and ends in the catch below with
							// error_unknown.
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures discard the library's message and show the generic error
                // string.
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    
    /**
     * Same flow as getList, but reads the "cate3List" array from the shouye_v5 endpoint, with the
     * same size cap and null-dropping rules.
     */
    public static void getList2(final Activity context, final CallBack executeCallBack, final int size) {
        BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop-api.example/app/shouye_v5.php", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("cate3List");
							ArrayList<Cate> items = new ArrayList<Cate>();
							if (null != jsons && jsons.length() > 0){
								int num = jsons.length();
								if(size > 0 && size <= jsons.length())
									num = size;
								for (int i = 0 ; i < num; i++){
									Cate t = Cate.getCateFromJSONObject(jsons.getJSONObject(i));
									if (t != null){
										items.add(t);
									}
								}
							}
							executeCallBack.success(items);
						}else{
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    
    /**
     * Reads two arrays from the market endpoint in one request. "hotCate" is parsed like getList,
     * with the size cap. "mixList" is passed whole to
     * NotifyMsg.Relate.getRelateListFromJSONObject, with no cap. A bad entry in "hotCate" fails
     * the whole call through the JSONException branch.
     */
    public static void getHotCat(final Activity context, final CatesCallBack2 executeCallBack, final int size) {
        BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop-api.example/app/market.php", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("hotCate");
							ArrayList<Cate> items = new ArrayList<Cate>();
							if (null != jsons && jsons.length() > 0){
								int num = jsons.length();
								if(size > 0 && size <= jsons.length())
									num = size;
								for (int i = 0 ; i < num; i++){
									Cate t = Cate.getCateFromJSONObject(jsons.getJSONObject(i));
									if (t != null){
										items.add(t);
									}
								}
							}
							jsons = result.optJSONArray("mixList");
							// Starts as an empty list so success never gets null when "mixList" is
							// absent or empty.
							ArrayList<NotifyMsg.Relate> relates = new ArrayList<NotifyMsg.Relate>();
							if (null != jsons && jsons.length() > 0){
								relates = NotifyMsg.Relate.getRelateListFromJSONObject(jsons);
							}
							executeCallBack.success(items, relates);
						}else{
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    
    /**
     * Requests the mixed item list for one category; cateId goes into the "cate" query of the URL,
     * while the token is added through the request params.
     */
    public static void getCateTopics(final Activity context, String cateId, final CateTopicsCallBack executeCallBack) {
        BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        String url =  "http://data.shop-api.example/app/shouye_v4_list.php?cate="+cateId;
        RequestParams params = new RequestParams();
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("mixList");
							ArrayList<NotifyMsg.Relate> items = new ArrayList<NotifyMsg.Relate>();
							if (null != jsons && jsons.length() > 0){
								// Each entry is wrapped in its own catch, so an entry that is not
								// an object, or whose "data" cannot be parsed, is skipped and the
								// rest are still returned.
								for (int i = 0 ; i < jsons.length(); i++){
									try{
										// The Relate is built from the nested "data" object, not
										// from the entry itself; optJSONObject yields null when
										// "data" is missing or is not an object.
										NotifyMsg.Relate t = NotifyMsg.Relate.getRelateFromJSONObject(jsons.getJSONObject(i).optJSONObject("data"));
										if (t != null){
											items.add(t);
										}
									}catch(Exception e){
										
									}
								}
							}
							executeCallBack.success(items);
						}else{
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    
    /**
     * Loads the selectable topic categories from the category catelist endpoint. Unlike the Cate
     * methods there is no size cap, and each entry is parsed inside its own catch, so bad entries
     * are skipped.
     */
    public static void getSelectCates(final Activity context, final CatesCallBack executeCallBack) {
        BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        
        RequestParams params = new RequestParams();
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop-api.example/app/category.php?action=catelist", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("data");
							ArrayList<TopicCate> items = new ArrayList<TopicCate>();
							if (null != jsons && jsons.length() > 0){
								for (int i = 0 ; i < jsons.length(); i++){
									try{
										TopicCate t = TopicCate.getTopicCateFromJsonObject(jsons.getJSONObject(i));
										if (t != null){
											items.add(t);
										}
									}catch(Exception e){
										
									}
								}
							}
							executeCallBack.success(items);
						}else{
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    
    /**
     * Same parsing as getSelectCates, but reads topic categories from the _quanzi topicCate
     * endpoint.
     */
    public static void getAllTopics(final Activity context, final CatesCallBack executeCallBack) {
        BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
    		executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        
        RequestParams params = new RequestParams();
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.shop-api.example/app/_quanzi.php?action=topicCate", params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject result = new JSONObject(response);
						String status = result.getString("status");
						if ("success".equalsIgnoreCase(status)){
							
							JSONArray jsons = result.optJSONArray("data");
							ArrayList<TopicCate> items = new ArrayList<TopicCate>();
							if (null != jsons && jsons.length() > 0){
								for (int i = 0 ; i < jsons.length(); i++){
									try{
										TopicCate t = TopicCate.getTopicCateFromJsonObject(jsons.getJSONObject(i));
										if (t != null){
											items.add(t);
										}
									}catch(Exception e){
										
									}
								}
							}
							executeCallBack.success(items);
						}else{
							String msg = result.getString("msg");
							executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
						}
					}catch (JSONException e){
						executeCallBack.error(context.getString(R.string.error_unknown));
					}
				}else{
					executeCallBack.error(context.getString(R.string.error_unknown));
				}
			}
            @Override
            public void onFailure(HttpException error, String msg) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
}
