/*
 * Wraps account, payment-password, withdrawal, recharge, push-binding and profile-refresh requests
 * as static methods, each reporting through a small callback interface. Each request method first
 * checks the network, then fills RequestParams with an action and the stored access token. It
 * sends through the shared XHttpUtils instance, resetting that instance's cache expiry and
 * timeouts before each request. The password and withdrawal calls first fetch the server time and
 * a keywords string from ExecuteHelper.ServerHelper, derive a session key from that time, and send
 * it RSA-encoded as ekey beside an AES-encrypted JSON body as edata. Replies are parsed as JSON
 * with a status field, and only "success" leads to the success path, matched in any letter case
 * except in the profile refresh.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.DataFormat;
import com.selroza.wenwan.model.MoneyAccount;
import com.selroza.wenwan.model.MoneyDetail;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.service.AppBroadCast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so the only state the methods share lives in BaseApplication (token manager,
 * cached user) and in the XHttpUtils singleton, whose settings every call overwrites.
 */
public class AccountUtils {
	
	/**
	 * 重置支付密码(输入旧密碼)
	 */
	public static void ResetPayPassword(final Activity context, final String oldPassword,
			final String newPassword, final CallBack executeCallBack) {
		// Casting getApplication() requires the app's Application class to be BaseApplication; the
		// token manager reached through it supplies the token added to the query below.
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		final String action = "editpaypassword";

		// The connectivity check runs before any server call, so with no network the callback gets
		// tip_load_wifi_failure at once and nothing is sent.
		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		// The encrypted request can only be built inside success, because both the session key and
		// its RSA encoding depend on the servertime and keywords values this lookup returns; a
		// failed lookup is passed on through error below.
		ExecuteHelper.ServerHelper.getServerTime(context,
				new ExecuteHelper.ServerCallBack() {

					@Override
					public void success(final String servertime,
							final String keywords) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("action", action);
						// These settings go to the process-wide XHttpUtils instance, not to this
						// request alone: an expiry of 0 leaves no time for a cached reply to stay
						// valid, and 8 * 1000 sets 8000 ms connect and socket timeouts that last
						// until another call changes them.
						XHttpUtils.getInstance().configDefaultHttpCacheExpiry(
								0);
						XHttpUtils.getInstance().configTimeout(8 * 1000);
						XHttpUtils.getInstance().configSoTimeout(8 * 1000);
						try {
							final String rsaTime = servertime;
							// Long.parseLong throws NumberFormatException when servertime is not a
							// decimal number; the outer catch (Exception) turns that, and any
							// failure in the encoding steps, into error_unknown, and nothing is
							// sent.
							String keyStr = PasswordUtils
									.generateRsaKey(Long.parseLong(rsaTime));

							// 添加加密字段
							String ekey = Base64Utils.encode(com.renvovik.utils.Utils.rsaEncode(context, keyStr.getBytes(),
											keywords));
							// ekey is keyStr's bytes run through rsaEncode with the keywords
							// string and then Base64-encoded; it and edata are built from the same
							// keyStr in one pass.
							params.addQueryStringParameter("ekey", ekey);

							params.addQueryStringParameter("token", mApp
									.getAccessTokenManager().getToken());

							// 添加AES加密字段
							String edata = null;
							Gson gson = new Gson();
							DataFormat dataFormat = new DataFormat();
							dataFormat.setPassword(newPassword);
							dataFormat.setOldpassword(oldPassword);
							// Gson turns the DataFormat holding the new and old passwords into
							// JSON text, which AesUtils encrypts with keyStr; calling toString()
							// on the resulting String changes nothing.
							edata = AesUtils.encrypt(keyStr, gson
									.toJson(dataFormat).toString());
							params.addQueryStringParameter("edata", edata);

							// 发送请求
							XHttpUtils
									.getInstance()
									.send(Constants.REQUEST_METHOD,
											"https://data.curio-market.example/app/pay.php",
											params,
											new RequestCallBack<String>() {
												// Any transport failure, whatever the HttpException
												// says, is reported as the generic error_unknown
												// string; a server message only reaches the caller
												// from a parsed reply.
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													executeCallBack.error(context
															.getString(R.string.error_unknown));
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													// An empty or null body goes to the else branch
													// below and is reported as error_unknown rather than
													// being parsed.
													String result = responseInfo.result;
													if (!TextUtils
															.isEmpty(result)) {
														try {
															JSONObject json = new JSONObject(
																	result);
															// getString throws JSONException when status is
															// absent, so such a reply lands in the catch and
															// reports error_unknown.
															String status = json
																	.getString("status");
															// equalsIgnoreCase accepts "success" in any letter
															// case; every other status, including an empty one,
															// takes the msg branch.
															if ("success"
																	.equalsIgnoreCase(status)) {
																// 修改成功
																executeCallBack
																		.success("修改成功");
															} else {
																// On a failure status the server's msg text is
																// passed to the caller unchanged; if msg is absent
																// getString throws and the catch reports
																// error_unknown instead.
																String msg = json
																		.getString("msg");
																executeCallBack
																		.error(msg == null ? context
																				.getString(R.string.error_unknown)
																				: msg);
															}
														} catch (JSONException e) {
															executeCallBack
																	.error(context
																			.getString(R.string.error_unknown));
														}
													} else {
														executeCallBack
																.error(context
																		.getString(R.string.error_unknown));
													}
												}
											});
						} catch (Exception e) {
							// Covers everything between key derivation and handing the request to
							// send, so errors raised while building the parameters never escape to
							// the caller.
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					}

					// Errors from the server-time lookup reach the caller with that helper's own
					// message, so this method can report texts other than the two resource
					// strings.
					@Override
					public void error(String msg) {
						executeCallBack.error(msg);
					}
				});
	}
	
	/**
	 * 设置支付密码
	 */
	public static void setPayPassword(final Activity context, final String smscon, final String phone,
			final String newPassword, final CallBack executeCallBack) {
		// Same two-stage flow as ResetPayPassword with action setpaypassword; the encrypted body
		// carries the SMS code and phone in place of the old password.
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		final String action = "setpaypassword";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		ExecuteHelper.ServerHelper.getServerTime(context,
				new ExecuteHelper.ServerCallBack() {

					@Override
					public void success(final String servertime,
							final String keywords) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("action", action);
						XHttpUtils.getInstance().configDefaultHttpCacheExpiry(
								0);
						XHttpUtils.getInstance().configTimeout(8 * 1000);
						XHttpUtils.getInstance().configSoTimeout(8 * 1000);
						try {
							final String rsaTime = servertime;
							String keyStr = PasswordUtils
									.generateRsaKey(Long.parseLong(rsaTime));

							// 添加加密字段
							String ekey = Base64Utils.encode(com.renvovik.utils.Utils.rsaEncode(context, keyStr.getBytes(),
											keywords));
							params.addQueryStringParameter("ekey", ekey);

							params.addQueryStringParameter("token", mApp
									.getAccessTokenManager().getToken());

							// 添加AES加密字段
							String edata = null;
							Gson gson = new Gson();
							DataFormat dataFormat = new DataFormat();
							dataFormat.setPassword(newPassword);
							// smscon and phone go inside the AES-encrypted edata here, whereas
							// bindMoneyAccount and editMoneyAccount send smscon and phone as plain
							// query parameters.
							dataFormat.setSmscon(smscon);
							dataFormat.setPhone(phone);
							edata = AesUtils.encrypt(keyStr, gson
									.toJson(dataFormat).toString());
							params.addQueryStringParameter("edata", edata);

							// 发送请求
							XHttpUtils
									.getInstance()
									.send(Constants.REQUEST_METHOD,
											"https://data.curio-market.example/app/pay.php",
											params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													executeCallBack.error(context
															.getString(R.string.error_unknown));
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													String result = responseInfo.result;
													if (!TextUtils
															.isEmpty(result)) {
														try {
															JSONObject json = new JSONObject(
																	result);
															String status = json
																	.getString("status");
															// A matching status yields the fixed literal 设置成功
															// rather than a string resource, so the success text
															// is the same in every locale.
															if ("success"
																	.equalsIgnoreCase(status)) {
																// 设置支付密码成功
																executeCallBack
																		.success("设置成功");
															} else {
																String msg = json
																		.getString("msg");
																executeCallBack
																		.error(msg == null ? context
																				.getString(R.string.error_unknown)
																				: msg);
															}
														} catch (JSONException e) {
															executeCallBack
																	.error(context
																			.getString(R.string.error_unknown));
														}
													} else {
														executeCallBack
																.error(context
																		.getString(R.string.error_unknown));
													}
												}
											});
						} catch (Exception e) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					}

					@Override
					public void error(String msg) {
						executeCallBack.error(msg);
					}
				});
	}
	
	/**
	 * 验证支付密码
	 */
	public static void verifyPayPassword(final Activity context, 
			final String newPassword, final CallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		// verifypassword uses the same encrypted flow but sets only the password in DataFormat;
		// the parameter named newPassword is the password being checked.
		final String action = "verifypassword";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		ExecuteHelper.ServerHelper.getServerTime(context,
				new ExecuteHelper.ServerCallBack() {

					@Override
					public void success(final String servertime,
							final String keywords) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("action", action);
						XHttpUtils.getInstance().configDefaultHttpCacheExpiry(
								0);
						XHttpUtils.getInstance().configTimeout(8 * 1000);
						XHttpUtils.getInstance().configSoTimeout(8 * 1000);
						try {
							final String rsaTime = servertime;
							String keyStr = PasswordUtils
									.generateRsaKey(Long.parseLong(rsaTime));

							// 添加加密字段
							String ekey = Base64Utils.encode(com.renvovik.utils.Utils.rsaEncode(context, keyStr.getBytes(),
											keywords));
							params.addQueryStringParameter("ekey", ekey);

							params.addQueryStringParameter("token", mApp
									.getAccessTokenManager().getToken());

							// 添加AES加密字段
							String edata = null;
							Gson gson = new Gson();
							DataFormat dataFormat = new DataFormat();
							dataFormat.setPassword(newPassword);
							edata = AesUtils.encrypt(keyStr, gson
									.toJson(dataFormat).toString());
							params.addQueryStringParameter("edata", edata);

							// 发送请求
							XHttpUtils
									.getInstance()
									.send(Constants.REQUEST_METHOD,
											"https://data.curio-market.example/app/pay.php",
											params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													executeCallBack.error(context
															.getString(R.string.error_unknown));
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													String result = responseInfo.result;
													if (!TextUtils
															.isEmpty(result)) {
														try {
															JSONObject json = new JSONObject(
																	result);
															String status = json
																	.getString("status");
															// Success yields 验证成功, the only signal that the
															// password matched; a mismatch arrives through error
															// carrying the server's msg.
															if ("success"
																	.equalsIgnoreCase(status)) {
																// 验证支付密码成功
																executeCallBack
																		.success("验证成功");
															} else {
																String msg = json
																		.getString("msg");
																executeCallBack
																		.error(msg == null ? context
																				.getString(R.string.error_unknown)
																				: msg);
															}
														} catch (JSONException e) {
															executeCallBack
																	.error(context
																			.getString(R.string.error_unknown));
														}
													} else {
														executeCallBack
																.error(context
																		.getString(R.string.error_unknown));
													}
												}
											});
						} catch (Exception e) {
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					}

					@Override
					public void error(String msg) {
						executeCallBack.error(msg);
					}
				});
	}

	/**
	 * 绑定银行或支付宝
	 */
	public static void bindMoneyAccount(final Activity context,
			final String paymentId, final String trueName,
			final String accountNum, final String phone,
			final String sessionKey,
			final MoneyAccountCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		final String action = "addbank";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		// Account binding skips the server-time step and the encryption, so every field, including
		// accountNum and the SMS code, travels as a plain query parameter.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("payment_id", paymentId);
		params.addQueryStringParameter("true_name", trueName);
		params.addQueryStringParameter("account_num", accountNum);
		params.addQueryStringParameter("phone", phone);
		// The sessionKey argument is sent under the name smscon, the same name the encrypted calls
		// use for the SMS code inside edata.
		params.addQueryStringParameter("smscon", sessionKey);
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/account.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);
										String status = json
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											// optJSONArray returns null when list is missing or
											// not an array; results then stays empty and the
											// callback gets empty() instead of error.
											JSONArray jsonArray = json
													.optJSONArray("list");

											List<MoneyAccount> results = new ArrayList<MoneyAccount>();
											if (null != jsonArray) {
												for (int i = 0; i < jsonArray
														.length(); i++) {
													// Non-object entries are skipped, as are objects
													// that getMoneyAccountFromJSONObject turns into
													// null, so neither changes which account is
													// reported.
													if (jsonArray
															.optJSONObject(i) == null) {
														continue;
													}

													MoneyAccount websiteDetail = MoneyAccount
															.getMoneyAccountFromJSONObject(jsonArray
																	.optJSONObject(i));

													if (websiteDetail == null) {
														continue;
													}

													// 添加账户数据
													results.add(websiteDetail);
												}
											}

											// Only the first parsed account reaches the caller
											// even when several are listed; for a list of [null,
											// A, B] the null is skipped and A is reported.
											if (results.size() > 0) {
												executeCallBack
														.success(results
																.get(0));
											} else {
												executeCallBack.empty();
											}
										} else {
											String msg = json
													.getString("msg");
											executeCallBack
													.error(msg == null ? context
															.getString(R.string.error_unknown)
															: msg);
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
						});
	}
	
	/**
	 * 获取绑定的银行
	 */
	public static void getMoneyAccount(final Activity context,
			final MoneyAccountCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		// mybanklist sends only action and token, and its reply is parsed exactly like the addbank
		// reply, giving the caller the first account or empty().
		final String action = "mybanklist";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		// These calls reset the shared singleton for this request too; without them it would run
		// with whatever cache expiry and timeouts another call set last.
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/account.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);
										String status = json
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											JSONArray jsonArray = json
													.optJSONArray("list");

											List<MoneyAccount> results = new ArrayList<MoneyAccount>();
											if (null != jsonArray) {
												for (int i = 0; i < jsonArray
														.length(); i++) {
													if (jsonArray
															.optJSONObject(i) == null) {
														continue;
													}

													MoneyAccount websiteDetail = MoneyAccount
															.getMoneyAccountFromJSONObject(jsonArray
																	.optJSONObject(i));

													if (websiteDetail == null) {
														continue;
													}

													// 添加账户数据
													results.add(websiteDetail);
												}
											}

											// A success reply with no usable account calls empty()
											// rather than error, so callers can tell an unbound
											// user from a failed request.
											if (results.size() > 0) {
												executeCallBack
														.success(results
																.get(0));
											} else {
												executeCallBack.empty();
											}
										} else {
											String msg = json
													.getString("msg");
											executeCallBack
													.error(msg == null ? context
															.getString(R.string.error_unknown)
															: msg);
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
						});
	}
	
	/**
	 * 编辑绑定银行或支付宝
	 */
	public static void editMoneyAccount(final Activity context,
			final int accountId, final String paymentId,
			final String trueName, final String accountNum,
			final String phone, final String sessionKey,
			final MoneyAccountCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		final String action = "editbank";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("payment_id", paymentId);
		params.addQueryStringParameter("true_name", trueName);
		params.addQueryStringParameter("account_num", accountNum);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("smscon", sessionKey);
		// editbank sends the same fields as addbank plus the account id as id, converted with
		// String.valueOf, so an accountId of 42 goes out as "42".
		params.addQueryStringParameter("id", String.valueOf(accountId));
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/account.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);
										String status = json
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											JSONArray jsonArray = json
													.optJSONArray("list");

											List<MoneyAccount> results = new ArrayList<MoneyAccount>();
											if (null != jsonArray) {
												for (int i = 0; i < jsonArray
														.length(); i++) {
													if (jsonArray
															.optJSONObject(i) == null) {
														continue;
													}

													MoneyAccount websiteDetail = MoneyAccount
															.getMoneyAccountFromJSONObject(jsonArray
																	.optJSONObject(i));

													if (websiteDetail == null) {
														continue;
													}

													// 添加账户数据
													results.add(websiteDetail);
												}
											}

											// The edit reply is read like the add reply: the first
											// parsed account from list goes to success, and a list
											// with no usable entries calls empty().
											if (results.size() > 0) {
												executeCallBack
														.success(results
																.get(0));
											} else {
												executeCallBack.empty();
											}
										} else {
											String msg = json
													.getString("msg");
											executeCallBack
													.error(msg == null ? context
															.getString(R.string.error_unknown)
															: msg);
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
						});
	}
	
	/**
	 * 提现
	 */
	public static void withdraw(final Activity context,
			final String password, final float money, final int accountId,
			final CallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		final String action = "withdraw";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}
		
		// Withdrawal uses the encrypted two-stage flow of the password calls but posts to the
		// account endpoint, and it is the only one of those calls that changes cached user data.
		ExecuteHelper.ServerHelper.getServerTime(context,
				new ExecuteHelper.ServerCallBack() {

					@Override
					public void success(final String servertime,
							final String keywords) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("action", action);
						XHttpUtils.getInstance().configDefaultHttpCacheExpiry(
								0);
						XHttpUtils.getInstance().configTimeout(8 * 1000);
						XHttpUtils.getInstance().configSoTimeout(8 * 1000);
						try {
							final String rsaTime = servertime;
							String keyStr = PasswordUtils
									.generateRsaKey(Long.parseLong(rsaTime));

							// 添加加密字段
							String ekey = Base64Utils.encode(com.renvovik.utils.Utils.rsaEncode(context, keyStr.getBytes(),
											keywords));
							params.addQueryStringParameter("ekey", ekey);

							params.addQueryStringParameter("token", mApp
									.getAccessTokenManager().getToken());

							// 添加AES加密字段
							String edata = null;
							Gson gson = new Gson();
							DataFormat dataFormat = new DataFormat();
							dataFormat.setPassword(password);
							// String.valueOf on a float keeps a decimal part, so 100f is sent as
							// "100.0" and 12.5f as "12.5".
							dataFormat.setMoney(String.valueOf(money));
							// The bound-account id is sent as mybankid in decimal form, and
							// change_desc always goes out as an empty string inside edata.
							dataFormat.setMybankid(String.valueOf(accountId));
							dataFormat.setChange_desc("");
							edata = AesUtils.encrypt(keyStr, gson
									.toJson(dataFormat).toString());
							params.addQueryStringParameter("edata", edata);

							// 发送请求
							XHttpUtils
									.getInstance()
									.send(Constants.REQUEST_METHOD,
											"https://data.curio-market.example/app/account.php",
											params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													executeCallBack.error(context
															.getString(R.string.error_unknown));
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													String result = responseInfo.result;
													if (!TextUtils
															.isEmpty(result)) {
														try {
															JSONObject json = new JSONObject(
																	result);
															String status = json
																	.getString("status");
															if ("success"
																	.equalsIgnoreCase(status)) {
																// optJSONObject returns null for a missing or
																// non-object data field, and the conditional then
																// skips parsing, so a success reply without data
																// still reports success.
																JSONObject jsonData = json
																		.optJSONObject("data");
																MoneyDetail recordDetail = jsonData == null ? null
																		: MoneyDetail
																				.getMoneyDetailFromJSONObject(jsonData);
																// The cached balance is replaced only when
																// subtotal_money is nonzero; a subtotal of 0 or no
																// parsed detail leaves the stored user's money as it
																// was, and 提现成功 is reported either way.
																if (recordDetail != null
																		&& recordDetail
																				.getSubtotal_money() != 0) {
																	mApp.getUser_2()
																			.setMoney(
																					recordDetail
																							.getSubtotal_money());
																	// Hands the modified user back to storeAccessToken
																	// with false, the same call reflashUserInfo makes
																	// after parsing a fresh profile, so the token
																	// manager holds the new balance.
																	mApp.getAccessTokenManager()
																			.storeAccessToken(
																					mApp.getUser_2(),
																					false);
																}
																
																// 提现成功
																executeCallBack
																		.success("提现成功");
															} else {
																String msg = json
																		.getString("msg");
																executeCallBack
																		.error(msg == null ? context
																				.getString(R.string.error_unknown)
																				: msg);
															}
														} catch (JSONException e) {
															executeCallBack
																	.error(context
																			.getString(R.string.error_unknown));
														}
													} else {
														executeCallBack
																.error(context
																		.getString(R.string.error_unknown));
													}
												}
											});
						} catch (Exception e) {
							// A failure while building the request reports error_unknown; nothing
							// reaches the server, so no balance update can follow.
							executeCallBack.error(context
									.getString(R.string.error_unknown));
						}
					}

					@Override
					public void error(String msg) {
						executeCallBack.error(msg);
					}
				});
	}
	
	/**
	 * 获取提现设置
	 */
	public static void getWithdrawCFG(final Activity context,
			final WithdrawCFGCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		// withdrawCFG reads the withdrawal limits, fee settings and rule text with a plain token
		// request and no encryption step.
		final String action = "withdrawCFG";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/account.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);
										String status = json
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											// data is read through opt getters, so missing fields
											// give default values instead of throwing; only a
											// missing status or msg reaches the JSONException
											// catch.
											JSONObject jsonData = json
													.optJSONObject("data");
											
											// optDouble yields NaN for a missing or non-numeric
											// field, and the float casts below keep NaN, so
											// callers can receive NaN for absent limits.
											double rate = jsonData.optDouble("withdraw_rates");
											double min = jsonData.optDouble("withdraw_min");
											double max = jsonData.optDouble("withdraw_max");
											double feeMax = jsonData.optDouble("withdraw_fee_max");
											// optString returns an empty string when withdrawRule
											// is missing, so the rule text handed on can be blank
											// but not null.
											String withdrawRule = jsonData.optString("withdrawRule");
											
											// Each double is narrowed to float for the callback,
											// e.g. a max of 50000 arrives as 50000f and a rate of
											// 2.5 as 2.5f.
											executeCallBack
													.success((float)rate,
															(float)min, (float)max, (float)feeMax, withdrawRule);
										} else {
											String msg = json
													.getString("msg");
											executeCallBack
													.error(msg == null ? context
															.getString(R.string.error_unknown)
															: msg);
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
						});
	}

	/**
	 * 获取充值的订单号
	 */
	public static void getRechargeOrderID(final Activity context, float money,
			final String payTypeStr,
			final RechargeOrderCallBack executeCallBack) {
		// Passes 0 for payTypeId, so the full overload sends no orderId parameter, and passes an
		// empty intent.
		getRechargeOrderID(context, money, payTypeStr, 0, "", executeCallBack);
	}
	
	/**
	 * 获取充值订单号
	 */
	public static void getRechargeAlipayOrderID(final Activity context,
			final float pointPrice, final int orderID, final String intent,
			final RechargeOrderCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		// This order request carries no action parameter and goes to its own endpoint, unlike the
		// account.php calls, and it reports only a single order string.
		RequestParams params = new RequestParams();
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		
		// intent is added only when StringUtils.isEmpty reports it has content; deviceos is always
		// the fixed literal "android".
		if (!StringUtils.isEmpty(intent)) {
			params.addQueryStringParameter("intent", intent);
		}
		params.addQueryStringParameter("deviceos", "android");
		// pointPrice is formatted with String.valueOf, so 9.9f goes out as "9.9" and 10f as
		// "10.0".
		params.addQueryStringParameter("money", String.valueOf(pointPrice));

		// An orderID of 0 sends no order id; any other value goes out as orderId in decimal form.
		if (orderID != 0) {
			params.addQueryStringParameter("orderId", String.valueOf(orderID));
		}
		
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());
		
		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/alipay/app_order.php",
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String status = jsonObject
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											// optString returns an empty string when orderString
											// is missing, and that empty string is still passed to
											// success.
											String orderString = jsonObject.optString("orderString");
											executeCallBack.success(orderString);
										} else {
											String msg = jsonObject
													.getString("msg");
											executeCallBack.error(msg == null ? context
													.getString(R.string.error_unknown)
													: msg);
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
						});
	}

	/**
	 * 获取充值订单号
	 */
	public static void getRechargeOrderID(final Activity context, float money,
			final String payTypeStr, int payTypeId, String intent,
			final RechargeOrderCallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context
				.getApplication();
		// createdeposit goes to account.php; the payment_id value also decides below which success
		// overload is called.
		final String action = "createdeposit";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("payment_id", payTypeStr);
		if (!StringUtils.isEmpty(intent)) {
			params.addQueryStringParameter("intent", intent);
		}
		params.addQueryStringParameter("deviceos", "android");
		params.addQueryStringParameter("money", String.valueOf(money));

		// A nonzero payTypeId is sent under the name orderId, the same parameter name
		// getRechargeAlipayOrderID uses; 0 leaves it out.
		if (payTypeId != 0) {
			params.addQueryStringParameter("orderId", String.valueOf(payTypeId));
		}
		
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/account.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String status = jsonObject
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											// payTypeStr is compared case-sensitively: "alipay"
											// leads to the seven-argument success, "weixinpay" to
											// the one-string success, and any other value ends
											// with neither success nor error called.
											if (payTypeStr.equals("alipay")) {
												JSONObject dataObj = jsonObject
														.optJSONObject("data");
												
												// Without a data object the alipay branch reports
												// error_unknown instead of calling success with
												// blank fields.
												if (dataObj != null) {
													// optString gives "" for each missing key, so a data
													// object lacking PID still reaches success, with an
													// empty pid.
													String selleriId = dataObj
															.optString("sellerID");
													String pid = dataObj
															.optString("PID");
													String rsaPublicKey = dataObj
															.optString("rsaPub");
													String appid = dataObj
															.optString("APPID");
													// optInt gives 0 and optDouble gives NaN when
													// depositId or money is missing, and NaN stays NaN
													// after the float cast.
													int depositId = dataObj.optInt("depositId");
													// This local money shadows the method's money
													// parameter, so the amount handed to success is the
													// server's figure, not the one the caller requested.
													float money = (float) dataObj.optDouble("money");
													// callBack is read from the top-level reply, not
													// from data, unlike the other six values.
													String callBack = jsonObject.optString("callBack");
													executeCallBack
															.success(selleriId,
																	pid,
																	appid,
																	rsaPublicKey,
																	depositId, money, callBack);
												} else {
													executeCallBack
													.error(context
															.getString(R.string.error_unknown));
												}
											} else if (payTypeStr.equals("weixinpay")) {
												JSONObject dataObj = jsonObject
														.optJSONObject("data");
												// The whole data object is passed on as JSON text
												// through the one-string success, the same overload
												// getRechargeAlipayOrderID uses for its order
												// string.
												executeCallBack.success(dataObj.toString());
											}
										} else {
											String msg = jsonObject
													.getString("msg");
											executeCallBack.error(msg == null ? context
													.getString(R.string.error_unknown)
													: msg);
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
						});
	}
	
	/**
	 * 绑定推送 token
	 */
	public static void bindToken(final Context context,
			final CallBack executeCallBack) {
		// Takes a Context rather than an Activity, so it reaches BaseApplication through
		// getApplicationContext(), which must be a BaseApplication for the cast to hold.
		final BaseApplication mApp = (BaseApplication) context
				.getApplicationContext();
		final String action = "bindpush";

		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}

		// The login check follows the network check, so an offline, logged-out user sees the
		// network message, and an online, logged-out one gets the literal 未登录.
		if (!mApp.isLogin()) {
			executeCallBack.error("未登录");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", action);
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		// ver and deviceos are fixed literals sent with every binding request, whatever the
		// installed build is.
		params.addQueryStringParameter("ver", "android_4.3");
		params.addQueryStringParameter("deviceos", "android");
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());
		// devicetoken is whatever push token the application holds at call time.
		params.addQueryStringParameter("devicetoken", mApp.getXingeToken());

		// 发送请求
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/sign.php", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);
										String status = json
												.getString("status");
										if ("success"
												.equalsIgnoreCase(status)) {
											// Success carries an empty message; callers learn the
											// result only from which of success or error is
											// called.
											executeCallBack.success("");
										} else {
											String msg = json
													.getString("msg");
											executeCallBack.error(msg == null ? context
													.getString(R.string.error_unknown)
													: msg);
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
						});
	}
	
	/**
	 * 刷新会员信息
	 */
	public static void reflashUserInfo(final Activity context,
			final CallBack executeCallBack) {
		final BaseApplication mApp = (BaseApplication) context.getApplication();
		
		if (!UiUtils.isNetworkAvailable(context)) {
			executeCallBack.error(context
					.getString(R.string.tip_load_wifi_failure));
			return;
		}
		
		// Refreshing needs a login, and the check comes after the network check, as in bindToken.
		if (!mApp.isLogin()) {
			executeCallBack.error("未登录");
			return;
		}
		
		RequestParams params = new RequestParams();
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8 * 1000);
		XHttpUtils.getInstance().configSoTimeout(8 * 1000);
		params.addQueryStringParameter("ver", "android_4.3");
		params.addQueryStringParameter("token", mApp
				.getAccessTokenManager().getToken());
		// The action rides in the URL's query string instead of RequestParams; token and ver are
		// added as parameters next to it.
		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.curio-market.example/app/member.php?action=getinfo", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								executeCallBack.error(context
										.getString(R.string.error_unknown));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject json = new JSONObject(
												result);

										// user stays null on every path that does not parse a
										// profile, and the null case below is what clears the
										// stored token.
										User user = null;
										// Unlike the other methods, status must be exactly
										// "success" here; "SUCCESS" counts as failure and clears
										// the stored token.
										if ("success".equals(json
												.getString("status"))) {
											// getString on an object field returns its JSON text,
											// so data counts as present unless it is missing or an
											// empty string.
											if (json.has("data")
													&& !"".equals(json
															.getString("data"))) {
												// User.parseJson receives the whole reply, not the
												// data object, together with the current token and
												// its expiry day read from the token manager.
												JSONObject formObject = json;
												user = User.parseJson(
														mApp.getAccessTokenManager().getToken(),
														mApp.getAccessTokenManager().getTokenExpDay(),
														formObject);
											}
										}
										
										// For a parsed user the profile is stored first, then the
										// broadcast is sent and success is called, so both happen
										// only after the token manager holds the new user.
										if (user != null) {
											// 更新用户数据
											mApp.getAccessTokenManager().storeAccessToken(user, false);
											
											// 发送广播
											AppBroadCast.sendUserInfoBroadCast(context, user);

											executeCallBack.success("");
										} else {
											// Any reply that parses as JSON but yields no user
											// clears the stored access token before reporting
											// error_unknown; an empty body or malformed JSON
											// reports the error without clearing it.
											mApp.getAccessTokenManager().clearAccessToken();
											executeCallBack.error(context
													.getString(R.string.error_unknown));
										}
									} catch (JSONException e) {
										// A status field that is missing also lands here, and
										// leaves the token in place because the clearing branch is
										// never reached.
										executeCallBack.error(context
												.getString(R.string.error_unknown));
									}
								} else {
									executeCallBack.error(context
											.getString(R.string.error_unknown));
								}
							}
						});
	}
	
	/**
	 * Result channel for the password, withdrawal, push-binding and refresh calls; in each of them
	 * every path ends in one call to success or error, and success messages are fixed literals or
	 * empty.
	 */
	public static interface CallBack {
		public void success(String msg);
		
		public void error(String msg);
	}
	
	/**
	 * empty() is separate from error so callers can tell a success reply with no usable account
	 * from a failure; success gets only the first account parsed.
	 */
	public static interface MoneyAccountCallBack {
		public void error(String msg);
		
		public void empty();
		
		public void success(MoneyAccount moneyAccount);
	}
	
	/**
	 * All five values come from the data object of a withdrawCFG reply, with the numbers narrowed
	 * from double to float and NaN possible for missing ones.
	 */
	public static interface WithdrawCFGCallBack {
		public void error(String msg);
		
		public void success(float rate, float min, float max, float feeMax, String withdrawRule);
	}
	
	/**
	 * The one-string success carries an order string or the weixinpay data JSON; the
	 * seven-argument success carries the alipay deposit fields from createdeposit.
	 */
	public static interface RechargeOrderCallBack {
		public void error(String msg);

		public void success(String orderString);
		
		/**
		 * Arguments arrive as sellerID, PID, APPID, rsaPub, depositId, money, callBack, so appid
		 * comes before rsaPublicKey even though the keys are read in the other order.
		 */
		public void success(String selleriId, String pid, String appid, String rsaPublicKey, int depositId, float money, String callBack);
	}
}
