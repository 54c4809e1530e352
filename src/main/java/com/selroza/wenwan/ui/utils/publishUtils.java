package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Tag;
import com.selroza.wenwan.model.TagPic;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布文章、交易、拍品，重新编辑，以及发布页的图片缩略图
 */
public class publishUtils {

	private static final String URL = "http://data.app-service.example/app/";

	public interface CallBack {
		void success(Article article, String msg);

		void error(String msg);
	}

	public interface AuctionCallBack {
		void success(Auction auction, String msg);

		void error(String msg);
	}

	public interface ReEditCallBack {
		void success(JSONObject obj, String response);

		void error(String msg);
	}

	public interface IniUploadUICallBack {
		void onDelete();
	}

	private interface DataHandler {
		void onData(JSONObject data, String msg, String response) throws JSONException;

		void onError(String msg);
	}

	/** 对象的简单字段逐个作为参数，再加上图片url与标签 */
	private static RequestParams buildParams(Object item, ArrayList<TagPic> imgs, ArrayList<Tag> tags) {
		RequestParams params = new RequestParams();
		try {
			// Gson leaves out null fields, so unset fields are not sent at all. Nested objects and
			// lists are skipped below. A parse failure stops adding fields, but imgs and tags are
			// still sent.
			JSONObject fields = new JSONObject(new Gson().toJson(item));
			for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
				String key = keys.next();
				Object value = fields.get(key);
				if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray)) {
					params.addQueryStringParameter(key, String.valueOf(value));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuilder urls = new StringBuilder();
		if (imgs != null) {
			for (TagPic pic : imgs) {
				if (!TextUtils.isEmpty(pic.getUrl())) {
					// Non-empty URLs are joined by commas in list order, e.g. "a", "" and "b" give
					// "a,b". With none, the parameter is sent empty.
					urls.append(urls.length() > 0 ? "," : "").append(pic.getUrl());
				}
			}
		}
		params.addQueryStringParameter("imgs", urls.toString());
		// A null tag list is sent as an empty JSON array.
		params.addQueryStringParameter("tags", tags == null ? "[]" : new Gson().toJson(tags));
		return params;
	}

	private static void send(final Context context, String url, RequestParams params, final DataHandler handler) {
		BaseApplication app = BaseApplication.getInstance();
		// The token is added only when logged in; otherwise the request goes without it.
		if (app.isLogin()) {
			params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
		}
		XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msg = null;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Read before the status check so a failure status still reports the server's
					// text.
					msg = json.optString("msg");
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						// data is null when the reply has none. A JSONException thrown by onData
						// also ends in onError.
						handler.onData(json.optJSONObject("data"), msg, responseInfo.result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.error_unknown) : msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.onError(context.getString(R.string.error_unknown));
			}
		});
	}

	public static void saveArticle(Context context, Article article, ArrayList<TagPic> imgs, ArrayList<Tag> tags,
			String cate, CallBack callBack) {
		// Same as the full version with no video.
		saveArticle(context, article, imgs, tags, cate, null, callBack);
	}

	/**
	 * @param cate 交易的分类，文章为null
	 * @param video 已上传视频的url，没有为null
	 */
	public static void saveArticle(Context context, Article article, ArrayList<TagPic> imgs, ArrayList<Tag> tags,
			String cate, String video, final CallBack callBack) {
		RequestParams params = buildParams(article, imgs, tags);
		// cate and video are sent only when non-null.
		if (cate != null) {
			params.addQueryStringParameter("cate", cate);
		}
		if (video != null) {
			params.addQueryStringParameter("video", video);
		}
		send(context, URL + "content.php?action=save", params, new DataHandler() {
			@Override
			public void onData(JSONObject data, String msg, String response) {
				callBack.success(ListArticleAdapter.getArticleFromJsonObject(data), msg);
			}

			@Override
			public void onError(String msg) {
				callBack.error(msg);
			}
		});
	}

	public static void saveAuction(Context context, Auction auction, ArrayList<TagPic> imgs, ArrayList<Tag> tags,
			final AuctionCallBack callBack) {
		send(context, URL + "auction.php?action=save", buildParams(auction, imgs, tags), new DataHandler() {
			@Override
			public void onData(JSONObject data, String msg, String response) {
				callBack.success(Auction.getAuctionFromJSONObject(data), msg);
			}

			@Override
			public void onError(String msg) {
				callBack.error(msg);
			}
		});
	}

	/** 取回自己发布的内容用于重新编辑 */
	public static void getReEditData(Context context, int cid, final ReEditCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", String.valueOf(cid));
		send(context, URL + "content.php?action=reedit", params, new DataHandler() {
			@Override
			public void onData(JSONObject data, String msg, String response) {
				// Passes the data object, which may be null, and the raw reply text. The server
				// msg is not passed on.
				callBack.success(data, response);
			}

			@Override
			public void onError(String msg) {
				callBack.error(msg);
			}
		});
	}

	/** 已选图片的缩略图，点一下删除 */
	public static void iniUploadUI(Context context, final ViewGroup wrap, final ArrayList<TagPic> imgs, int max,
			final IniUploadUICallBack callBack) {
		// Rebuilt from scratch on each call, showing at most max images.
		wrap.removeAllViews();
		// Thumbnails are 60dp squares with a 5dp gap on the right.
		int size = ViewUtils.getRealLength(context, 60);
		int margin = ViewUtils.getRealLength(context, 5);
		for (int i = 0; i < imgs.size() && i < max; i++) {
			final TagPic pic = imgs.get(i);
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, 0, margin, 0);
			imageView.setLayoutParams(lp);
			// Prefers the small copy and falls back to the local file.
			Glide.with(context).load(TextUtils.isEmpty(pic.getMinDir()) ? pic.getLocalDir() : pic.getMinDir())
					.apply(new RequestOptions().centerCrop()).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only removes the first equal element from the list. The thumbnail stays
					// until the row is rebuilt, for example from the callback, which may be null.
					imgs.remove(pic);
					if (callBack != null) {
						callBack.onDelete();
					}
				}
			});
			wrap.addView(imageView);
		}
	}
}
