package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信：拉取未读、发送、是否允许私信
 */
public class MessageUtils {

	private static final String URL = "https://api.service.example:9696/app/message.php?action=";

	public interface MessageCallBack {
		void success(ArrayList<Message> messages);

		void success(String json, Message message);

		void error(String msg);
	}

	public interface SupportCallBack {
		void support(String msg);

		void notSupport(String msg);

		void error(String msg);
	}

	private static RequestParams params(int toUid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("touid", String.valueOf(toUid));
		params.addQueryStringParameter("token", BaseApplication.getInstance().getAccessTokenManager().getToken());
		return params;
	}

	/** 服务器的一条私信；uid为发送者 */
	private static Message toMessage(JSONObject obj, int toUid) throws JSONException {
		int myUid = BaseApplication.getInstance().getUser_2().getId();
		Message message = new Message();
		message.setMessageId(obj.getString("id"));
		message.setData(obj.optString("content"));
		message.setType(obj.optInt("type"));
		message.setDate(obj.optLong("sendtime"));
		message.setW(obj.optInt("w"));
		message.setH(obj.optInt("h"));
		message.setActionUid(obj.optInt("uid"));
		message.setActionAvatar(obj.optString("avatar"));
		message.setUserId(myUid);
		message.setToUserId(toUid);
		message.setState(13);
		return message;
	}

	private static String errorText(Context context, JSONObject json) {
		String msg = json == null ? null : json.optString("msg");
		return TextUtils.isEmpty(msg) ? context.getString(R.string.error_unknown) : msg;
	}

	/** 与toUid的未读私信 */
	public static HttpHandler getMessageNotRead(final Context context, final int toUid, final MessageCallBack callBack) {
		return XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, URL + "chatlist", params(toUid),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = null;
						try {
							json = new JSONObject(responseInfo.result);
							if ("success".equalsIgnoreCase(json.getString("status"))) {
								ArrayList<Message> messages = new ArrayList<Message>();
								JSONArray list = json.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									messages.add(toMessage(list.getJSONObject(i), toUid));
								}
								callBack.success(messages);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.error(errorText(context, json));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.error(context.getString(R.string.error_unknown));
					}
				});
	}

	/**
	 * 发送私信
	 * @param type 0文字 1图片 4商品
	 * @param tempId 本地临时id，服务器原样带回
	 */
	public static void saveMessage(final Context context, final int toUid, String content, int type, String tempId,
			final MessageCallBack callBack) {
		RequestParams params = params(toUid);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("tempid", tempId);
		XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, URL + "chatsave", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = null;
				try {
					json = new JSONObject(responseInfo.result);
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						callBack.success(responseInfo.result, toMessage(json.getJSONObject("data"), toUid));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack.error(errorText(context, json));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.error(context.getString(R.string.error_unknown));
			}
		});
	}

	/** 对方是否接受私信，不接受时msg为原因 */
	public static void isUserSupportChat(final Context context, int toUid, final SupportCallBack callBack) {
		XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, URL + "chatcheck", params(toUid), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						callBack.support(json.optString("msg"));
					} else {
						callBack.notSupport(errorText(context, json));
					}
				} catch (JSONException e) {
					callBack.error(context.getString(R.string.error_unknown));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.error(context.getString(R.string.error_unknown));
			}
		});
	}
}
