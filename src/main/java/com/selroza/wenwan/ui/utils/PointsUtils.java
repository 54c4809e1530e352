/*
 * Wraps the app's points, coupon, invite, sign-in, verification, deposit and profile server calls
 * in static methods that report results through the small callback interfaces declared at the end.
 * The request methods follow one path: fail at once through the callback when UiUtils reports no
 * network, build query parameters (usually an action key plus call-specific values), add the
 * access token from BaseApplication, reset cache expiry and timeouts on the shared XHttpUtils
 * instance, then send. The response handler parses the body as JSON and treats a status of
 * success, in any letter case, as the success branch. Non-success statuses, empty bodies, JSON
 * errors and transport failures go to the callback's error method. Results arrive only through the
 * callbacks, never as return values.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.model.GuaranteeCfg;
import com.selroza.wenwan.model.InviteData;
import com.selroza.wenwan.model.SellerProfile;
import com.selroza.wenwan.model.SignData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分系统工具类
 * 
 */
public class PointsUtils {

	// 其他功能
	public static class OtherHelper {

		// 分享应用，忽略结果
		public static void shareApp(final Activity context, String action) {
			// Passes a callback whose four methods are all empty, so the request still runs but
			// its outcome, success or error, is dropped; the action string is forwarded unchanged
			// to the three-argument overload.
			PointsUtils.OtherHelper.shareApp(context, action, new CallBack() {
				public void error(String msg) {
				}

				public void success(Gift gift) {
				}

				public void success(String msg) {
				}

				public void success(JSONObject jsob) {
				}
			});
		}

		// 分享应用
		public static void shareApp(final Activity context,
				final CallBack executeCallBack) {
			// Fixes the action to "share", so this overload and shareApp(context, "share", cb)
			// send identical requests and reach the same callback paths.
			PointsUtils.OtherHelper.shareApp(context, "share", executeCallBack);
		}

		// 分享应用
		public static void shareApp(final Activity context, String action,
				final CallBack executeCallBack) {
			// The cast requires the Activity's Application to be a BaseApplication; any other
			// Application class throws ClassCastException here, before the network check and
			// before any callback runs.
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}

			RequestParams params = new RequestParams();
			// The caller's action is sent verbatim and selects the server-side operation, e.g.
			// "share" when reached through the two-argument overload.
			params.addQueryStringParameter("action", action);
			// These three calls change the shared XHttpUtils singleton, not this one request, so
			// they must come before send. Cache expiry 0 keeps the library from reusing a cached
			// response, and connect and socket timeouts are both 8000 ms. Because the instance is
			// shared, the values last set by any method here stay in force for whatever it sends
			// next.
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			// The token is read from the application's token manager on each call, so the current
			// token is sent rather than one captured earlier.
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/integral.php", params,
					new RequestCallBack<String>() {
						// Runs once the library has a response body. Each branch below ends in
						// exactly one callback call, so a caller waiting for an answer always gets
						// one here.
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							// TextUtils.isEmpty is true for both null and zero-length text, so
							// either kind of body skips parsing and goes straight to the generic
							// error.
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									// getString throws JSONException when status is absent, which
									// the catch turns into error_unknown. equalsIgnoreCase means
									// "SUCCESS" or "Success" also count as success.
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// Reports a fixed success text; nothing from the response
										// beyond status is read for this call.
										executeCallBack.success("提交成功");
									} else {
										// A missing msg key makes getString throw, which lands in
										// the catch below, so the server's own text reaches the
										// user only when the key is present.
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									// Malformed JSON and a missing status or msg key all end here
									// with the same generic message.
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								// An empty body is treated as an unknown error, not as success.
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						// Failures reported by the library, such as timeouts or unreachable hosts,
						// drop the library's msg and show the generic text instead.
						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取保证金信息
		public static void getGuaranteeCfg(final Activity context, int type,
				final GuaranteeCfgCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// type 0 selects cashDepositCfg; any other value, e.g. 1 or -1, selects
			// auctiondepositcfg. The request goes to the same script as getSellerProfile.
			String action = type == 0 ? "cashDepositCfg" : "auctiondepositcfg";
			params.addQueryStringParameter("action", action);
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/member.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// A success status without a data object is reported as an
										// error, so success is called only after data is present
										// and parsed into a GuaranteeCfg.
										if (data != null) {
											GuaranteeCfg guaranteeCfg = GuaranteeCfg
													.getGuaranteeCfgFromJSONObject(data);
											executeCallBack
													.success(guaranteeCfg);
										} else {
											executeCallBack.error(context
													.getString(R.string.error_unknown));
										}
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								// As in shareApp, an empty body and the cases below share the
								// generic error text.
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取支付方式配置
		public static void getPayCfg(final Activity context,
				final PayCfgCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// Uses its own action on a script that none of the other methods here call; the
			// success data carries two payment lists.
			params.addQueryStringParameter("action", "depositcfg");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/account.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// 显示的支付方式
										ArrayList<String> showPayment = new ArrayList<String>();
										// 隐藏的支付方式
										ArrayList<String> hidePayment = new ArrayList<String>();
										// Each array is optional: a missing or empty showPayment
										// leaves the list empty. optString turns each entry into
										// text, so non-string entries such as numbers arrive in
										// text form, e.g. ["a", 2] becomes the list "a", "2".
										JSONArray showPaymentArr = data
												.optJSONArray("showPayment");
										if (showPaymentArr != null
												&& showPaymentArr.length() > 0) {
											for (int i = 0; i < showPaymentArr
													.length(); i++) {
												showPayment
														.add(showPaymentArr
																.optString(i));
											}
										}
										// Parsed the same way as showPayment; the two lists are
										// built independently, so nothing here stops one value
										// from appearing in both.
										JSONArray hidePaymentArr = data
												.optJSONArray("hidePayment");
										if (hidePaymentArr != null
												&& hidePaymentArr.length() > 0) {
											for (int i = 0; i < hidePaymentArr
													.length(); i++) {
												hidePayment
														.add(hidePaymentArr
																.optString(i));
											}
										}
										// Both lists are created before parsing, so on this path
										// the callback receives empty lists rather than null when
										// the server sends none.
										executeCallBack.success(showPayment,
												hidePayment);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 商家主页
		public static void getSellerProfile(final Activity context, int uid,
				final SellerProfileCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "getUserShop");
			// uid is sent as its decimal text, e.g. 42 becomes "42"; the token is added too, so
			// the server sees both who asks and whose page is wanted.
			params.addQueryStringParameter("uid", String.valueOf(uid));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/member.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// optJSONObject returns null when data is absent, and that
										// value is handed to SellerProfile's factory as is, so how
										// a missing data object is handled rests with the factory.
										SellerProfile sellerProfile = SellerProfile
												.getSellerProfileFromJSONObject(data);
										executeCallBack
												.success(sellerProfile);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 艺术家主页
		public static void getAritistProfile(final Activity context, int uid,
				final ArtistProfileCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// Same script and uid handling as getSellerProfile; only the action differs, and the
			// data object is parsed into an ArtistProfile instead.
			params.addQueryStringParameter("action", "getUserCraft");
			params.addQueryStringParameter("uid", String.valueOf(uid));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/member.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// Like the seller variant, data goes to the factory
										// unchecked, whatever optJSONObject returned.
										ArtistProfile artistProfile = ArtistProfile
												.getArtistProfileFromJSONObject(data);
										executeCallBack
												.success(artistProfile);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取艺术家的作品
		public static void getAritistProduct(final Activity context,
				int authorUid, final ArtistProductCallback executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// conlist with contype fixed at "3" is filtered by author_uid, the artist's uid as
			// decimal text, on a list script separate from the profile calls.
			params.addQueryStringParameter("action", "conlist");
			params.addQueryStringParameter("contype", "3");
			params.addQueryStringParameter("author_uid",
					String.valueOf(authorUid));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(
					Constants.REQUEST_METHOD,
					"https://data.app.example/app/conlist.php",
					params, new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// The items sit at the top level under list, not inside a
										// data object as in most other calls here.
										JSONArray list = jsob
												.optJSONArray("list");
										ArrayList<Article> articles = new ArrayList<Article>();
										// A missing or empty list still ends in success with an
										// empty ArrayList, never an error.
										if (list != null && list.length() > 0) {
											for (int i = 0; i < list.length(); i++) {
												// getJSONObject throws if an entry is not an object,
												// which aborts the loop into the catch and reports
												// an error even though earlier entries parsed.
												// Entries the adapter turns into null are skipped,
												// so the result can be shorter than list.
												Article article = ListArticleAdapter
														.getArticleSimpleFromJsonObject(list
																.getJSONObject(i));
												if (article != null) {
													articles.add(article);
												}
											}
										}
										executeCallBack.success(articles);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 领取抵用劵，未登录时跳转登录
		public static void getCard(final Context context, int couponId,
				final CardCallBack executeCallBack) {
			// Takes a plain Context, so the application is reached through getApplicationContext,
			// which must still be a BaseApplication.
			BaseApplication application = (BaseApplication) context
					.getApplicationContext();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			// Login is checked only after the network. When logged out, LoginUtils.goToLogin is
			// called and the method returns without calling success or error, so a caller that
			// shows progress while waiting must end it on its own.
			if (!application.isLogin()) {
				LoginUtils.goToLogin(context);
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "getCoupon");
			// couponId is sent as decimal text, e.g. 7 becomes "7".
			params.addQueryStringParameter("couponId",
					String.valueOf(couponId));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/coupon.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// Success always passes an empty string, so callers that
										// want to show a message must supply their own text.
										executeCallBack.success("");
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取启动页信息
		public static void getStartCardInfo(final Context context,
				final StartCardCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplicationContext();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				// Every failure in this flow goes through the argument-less error, so even the
				// no-network case produces no message text.
				executeCallBack.error();
				return;
			}
			RequestParams params = new RequestParams();
			// start is sent to the same coupon script as getCard and getStartCard.
			params.addQueryStringParameter("action", "start");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/coupon.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// A success status without data counts as a failure here;
										// the return stops the handler before the fields are read.
										if (data == null) {
											executeCallBack.error();
											return;
										}
										// optString returns "" for a missing key, so absent image
										// or action values fall through to the emptiness check
										// below instead of throwing.
										String image = data.optString("image");
										String action = data.optString("action");
										// Both values are required: success runs only when
										// StringUtils.isEmpty rejects neither, e.g. an image with
										// an empty action still ends in error().
										if (StringUtils.isEmpty(image)
												|| StringUtils.isEmpty(action)) {
											executeCallBack.error();
										} else {
											executeCallBack.success(image,
													action);
										}

									} else {
										// A non-success status ignores msg entirely, because
										// StartCardCallBack.error takes no text.
										executeCallBack.error();
									}
								} catch (JSONException e) {
									// Parse errors, like an empty body below, are folded into the
									// same silent error().
									executeCallBack.error();
								}
							} else {
								executeCallBack.error();
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error();
						}
					});
		}

		// 按动作领取抵用劵
		public static void getStartCard(final Context context, String action,
				final CardCallBack executeCallBack) {
			// Same Context-based lookup as getCard, but there is no login check, so a logged-out
			// user still sends the request.
			BaseApplication application = (BaseApplication) context
					.getApplicationContext();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// The caller picks the action and no coupon id is added; the value is sent verbatim to
			// the coupon script.
			params.addQueryStringParameter("action", action);
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/coupon.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// As in getCard, success carries an empty string rather
										// than server text.
										executeCallBack.success("");
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}
	}

	// 积分礼品及SVIP
	public static class GiftHelper {
		// 获取信息
		public static void getInfo(final Activity context,
				final CallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// shouye is also the action of SignHelper.getInfo, but it goes to the shareApp script
			// here, so the script alone tells the two requests apart.
			params.addQueryStringParameter("action", "shouye");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			// These two calls use 6000 ms instead of the 8000 ms used elsewhere. Each sending
			// method in this file sets both timeouts itself before send, so this shorter value
			// does not carry over into the others' requests.
			XHttpUtils.getInstance().configTimeout(6000);
			XHttpUtils.getInstance().configSoTimeout(6000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/integral.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// Only the data object is passed, and it is null when the
										// key is absent; through CallBack this resolves to the
										// success(JSONObject) overload.
										executeCallBack.success(data);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取SVIP信息
		public static void getSvipInfo(final Activity context,
				final SvipCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			// No action key is added here; only the token goes to this script.
			RequestParams params = new RequestParams();
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			// Same 6000 ms timeouts as GiftHelper.getInfo.
			XHttpUtils.getInstance().configTimeout(6000);
			XHttpUtils.getInstance().configSoTimeout(6000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/member_svip.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// The whole response object, status included, goes to the
										// callback rather than a data sub-object, so callers read
										// their fields from the top level.
										executeCallBack.success(jsob);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 获取礼品详细信息
		public static void getDetail(final Activity context, int giftId,
				final CallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "viewgift");
			// giftId is sent under the key id, as decimal text.
			params.addQueryStringParameter("id", String.valueOf(giftId));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/integral.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// Resolves to the success(Gift) overload of CallBack; data
										// is handed to Gift's factory even when optJSONObject
										// returned null.
										Gift gift = Gift
												.getGiftFromJSONObject(data);
										executeCallBack.success(gift);
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 礼品兑换
		public static void orderConfirm(final Activity context, int giftId,
				Address address, final CallBack executeCallBack) {
			// address must be non-null, since its getters are called while the parameters are
			// built below.
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "giftorder");
			// gid carries the gift id; its key differs from the id key that getDetail uses for the
			// same value.
			params.addQueryStringParameter("gid", String.valueOf(giftId));
			// Each address field falls back to "", so every key is always sent, e.g. a null
			// zipcode goes out as an empty zipcode value.
			params.addQueryStringParameter("consignee",
					address.getConsignee() == null ? "" : address.getConsignee());
			params.addQueryStringParameter("city", address.getCity() == null ? "" : address.getCity());
			params.addQueryStringParameter("province",
					address.getProvince() == null ? "" : address.getProvince());
			params.addQueryStringParameter("address",
					address.getAddress() == null ? "" : address.getAddress());
			params.addQueryStringParameter("zipcode", address.getZipcode() == null ? "" : address.getZipcode());
			params.addQueryStringParameter("tel", address.getTel() != null ? address.getTel() : "");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/integral.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// Resolves to the success(String) overload with a fixed
										// text, the same overload shareApp uses.
										executeCallBack.success("提交成功");
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

	}

	// 邀请系统
	public static class InviteHelper {
		// 获取信息
		public static void getInfo(final Activity context,
				final InviteCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// Sends only this action and the token to the relation script; the response data is
			// parsed into InviteData.
			params.addQueryStringParameter("action", "myinvitecode");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/user_relation.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// Uses the InviteData overload of InviteCallBack; submit
										// below uses the String overload, so one implementation
										// can serve both calls.
										executeCallBack
												.success(InviteData
														.getInviteDataFromJSONObject(data));
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 提交邀请码
		public static void submit(final Activity context, String inviteCode,
				final InviteCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "inputinvitecode");
			// inviteCode is sent exactly as given; an empty or wrong code is left for the server
			// to reject through status and msg.
			params.addQueryStringParameter("invitecode", inviteCode);
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/user_relation.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// On success a fixed text is passed instead of any server
										// data.
										executeCallBack.success("输入邀请码成功");
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

	}

	// 签到系统
	public static class SignHelper {
		// 获取签到信息
		public static void getInfo(final Activity context,
				final SignCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			// shouye on the sign-in script; the same action name on another script returns gift
			// data instead, see GiftHelper.getInfo.
			params.addQueryStringParameter("action", "shouye");
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/signin.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// getInfo and submit both deliver a SignData built from
										// data, so one SignCallBack implementation handles either
										// call.
										executeCallBack
												.success(SignData
														.getSignDataFromJSONObject(data));
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}

		// 提交签到
		public static void submit(final Activity context, int clickFocus,
				final SignCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "signin");
			// clickFocus is sent under click_focus as decimal text, e.g. 1 becomes "1".
			params.addQueryStringParameter("click_focus",
					String.valueOf(clickFocus));
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/signin.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										JSONObject data = jsob
												.optJSONObject("data");
										// The response data after signing in is parsed the same
										// way as in getInfo, so the refreshed state comes back in
										// the same shape.
										executeCallBack
												.success(SignData
														.getSignDataFromJSONObject(data));
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}
	}

	// 加V系统
	public static class AddVHelper {
		// 提交申请加V
		public static void submit(final Activity context, String realname,
				String mobile, String weixin, String qq, String address,
				String placeholder, String authType, String upfiles,
				String aboutMe, String inviteCode,
				final AddvCallBack executeCallBack) {
			BaseApplication application = (BaseApplication) context
					.getApplication();
			// 检查网络
			if (!UiUtils.isNetworkAvailable(context)) {
				executeCallBack.error(context
						.getString(R.string.tip_load_wifi_failure));
				return;
			}
			// Each form value is added under the server's key, e.g. aboutMe as about_me and
			// authType as auth_type; values are passed as given, without the empty-string fallback
			// that orderConfirm applies.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("action", "submitauth");
			params.addQueryStringParameter("realname", realname);
			params.addQueryStringParameter("mobile", mobile);
			params.addQueryStringParameter("weixin", weixin);
			params.addQueryStringParameter("qq", qq);
			params.addQueryStringParameter("address", address);
			params.addQueryStringParameter("auth_type", authType);
			params.addQueryStringParameter("upfiles", upfiles);
			params.addQueryStringParameter("about_me", aboutMe);
			params.addQueryStringParameter("invitecode", inviteCode);
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			params.addQueryStringParameter("token", application
					.getAccessTokenManager().getToken());
			// Goes to the same script as getSellerProfile and getGuaranteeCfg, told apart only by
			// action.
			XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
					"https://data.app.example/app/member.php", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							if (!TextUtils.isEmpty(str)) {
								try {
									JSONObject jsob = new JSONObject(str);
									String status = jsob.getString("status");
									if ("success"
											.equalsIgnoreCase(status)) {
										// A fixed success text is reported; the response data is
										// not read.
										executeCallBack.success("提交成功");
									} else {
										String msg = jsob.getString("msg");
										if (msg == null) {
											msg = context
													.getString(R.string.error_unknown);
										}
										executeCallBack.error(msg);
									}
								} catch (JSONException e) {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							} else {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}
						}

						public void onFailure(HttpException error, String msg) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					});
		}
	}

	/**
	 * Receives the two lists built in getPayCfg; on that success path both are non-null and may be
	 * empty.
	 */
	public interface PayCfgCallBack {
		public void success(ArrayList<String> showPayment,
				ArrayList<String> hidePaymen);

		public void error(String msg);
	}

	/**
	 * getAritistProduct passes only the entries the adapter could turn into an Article, in list
	 * order.
	 */
	public interface ArtistProductCallback {
		public void success(ArrayList<Article> articles);

		public void error(String msg);
	}

	/**
	 * getAritistProfile passes whatever ArtistProfile's factory returns for the data object.
	 */
	public interface ArtistProfileCallBack {
		public void success(ArtistProfile artistProfile);

		public void error(String msg);

	}

	/**
	 * getSellerProfile passes whatever SellerProfile's factory returns for the data object.
	 */
	public interface SellerProfileCallBack {
		public void success(SellerProfile sellerProfile);

		public void error(String msg);

	}

	/**
	 * Shared by shareApp, GiftHelper.getInfo, getDetail and orderConfirm; each calls one success
	 * overload: JSONObject for getInfo, Gift for getDetail, String for shareApp and orderConfirm.
	 * The others may stay empty, as in the first shareApp.
	 */
	public interface CallBack {
		public void success(JSONObject jsob);

		public void success(Gift gift);

		public void success(String msg);

		public void error(String msg);
	}

	/**
	 * getSvipInfo passes the full response object, not just its data.
	 */
	public interface SvipCallBack {

		void success(JSONObject jsob);

		void error(String msg);

	}

	/**
	 * getCard and getStartCard both call success with an empty string.
	 */
	public interface CardCallBack {
		public void success(String msg);

		public void error(String msg);
	}

	/**
	 * error takes no argument, so getStartCardInfo reports no reason for any failure, including a
	 * missing network.
	 */
	public interface StartCardCallBack {
		public void success(String imageUrl, String action);

		public void error();
	}

	/**
	 * AddVHelper.submit reports success with a fixed text and errors with server or generic text.
	 */
	public interface AddvCallBack {
		public void success(String msg);

		public void error(String msg);
	}

	/**
	 * Both SignHelper methods call success with a SignData parsed from the response data.
	 */
	public interface SignCallBack {
		void success(SignData signData);

		void error(String msg);
	}

	/**
	 * InviteHelper.getInfo calls the InviteData overload and submit the String overload.
	 */
	public interface InviteCallBack {
		void success(InviteData inviteData);

		void success(String msg);

		void error(String msg);
	}

	/**
	 * getGuaranteeCfg calls success only after a data object was present.
	 */
	public interface GuaranteeCfgCallBack {
		public void success(GuaranteeCfg guaranteeCfg);

		public void error(String msg);
	}
}
