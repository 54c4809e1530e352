/*
 * Builds the row of three action buttons shown under an order, for buyers and for sellers, and
 * implements the actions those buttons trigger. The two bar builders pick labels, visibility and
 * click listeners from the order's order_status, and sometimes from pay_status or appraise_status
 * as well. Each listener calls one of the static to* helpers. A helper either opens another screen
 * through IntentUtils, or asks for confirmation in an AlertDialog and then runs an
 * ExecuteHelper.OrderHelper request while a TipDialog shows progress and then the result.
 * getSellerAuthOrder is separate: it fetches an order over HTTP with XHttpUtils and reports back
 * through GetSellerAuthOrderCallBack.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds no state; every member is static, so callers pass the Context and Order into each call.
 * Several helpers cast the Context to Activity and its application context to BaseApplication, so
 * callers must pass an Activity.
 */
public class OrderUtils {
	/**
	 * Fills three TextViews with the buyer's actions for this order. It replaces each view's text
	 * and listener on every call. The listeners capture mContext and mOrder directly and read the
	 * order only when clicked.
	 */
	public static final void iniBuyerBarView(Context mContext, Order mOrder,
			TextView tv1, TextView tv2, TextView tv3) {
		// Everything is made visible first, because the branches below only hide views. Without
		// this, a view hidden by an earlier call on the same views would stay hidden. A status
		// with no case, such as 1, reaches default and leaves the three views visible with their
		// earlier text and listeners.
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);

		switch (mOrder.getOrder_status()) {
		case 0:

			tv1.setText("联系客服");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setText("取消订单");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toCancelOrder(mContext, mOrder);
				}
			});

			tv3.setText("立即付款");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toPay(mContext, mOrder);
				}
			});

			break;
		case 2:
			// Status 2 is split on pay_status. With pay_status 0 the only action is deleting the
			// order; any other value gives contact plus refund progress.
			if (mOrder.getPay_status() == 0) {
				tv1.setText("删除订单");
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toDelOrder(mContext, mOrder);
					}
				});
				tv2.setVisibility(View.GONE);
				tv3.setVisibility(View.GONE);
			} else {
				tv1.setText("联系客服");
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toContactUser(mContext, mOrder);
					}
				});

				tv2.setVisibility(View.GONE);

				tv3.setText("查看进度");
				tv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toViewRefund(mContext, mOrder);
					}
				});
			}

			break;
		// Statuses 4 and 3 give the buyer the same layout: contact on the first view, refund
		// progress on the third, and the middle view hidden.
		case 4:
			tv1.setText("联系客服");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setVisibility(View.GONE);

			tv3.setText("查看进度");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewRefund(mContext, mOrder);
				}
			});

			break;
		case 3:
			tv1.setText("联系客服");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setVisibility(View.GONE);

			tv3.setText("查看进度");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewRefund(mContext, mOrder);
				}
			});

			break;

		case 5:
			tv1.setText("联系客服");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			// Status 5 offers a refund through toAddRefund, which opens the buyer refund screen
			// unless the current user is the seller.
			tv2.setText("退款");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toAddRefund(mContext, mOrder);
				}
			});
			tv3.setVisibility(View.GONE);
			break;

		// Status 6 is the only buyer case that uses all three views: shipping tracking, refund or
		// return, and confirming receipt.
		case 6:
			tv1.setText("查看物流");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewExpress(mContext, mOrder);
				}
			});

			tv2.setText("退款/退货");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toAddRefund(mContext, mOrder);
				}
			});

			tv3.setText("确认收货");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toConfirmReceive(mContext, mOrder);
				}
			});

			break;
		case 7:
			tv1.setText("查看物流");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewExpress(mContext, mOrder);
				}
			});

			tv2.setText("删除订单");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toDelOrder(mContext, mOrder);
				}
			});

			// The rating action appears only while appraise_status is 0; any other value hides the
			// third view.
			if (mOrder.getAppraise_status() == 0) {
				tv3.setText("立即评价");
				tv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toRate(mContext, mOrder);
					}

				});
			} else {
				tv3.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Seller counterpart of iniBuyerBarView, switching on the same status values. The differences
	 * are: status 0 offers a price edit instead of payment; statuses 3, 4 and 5 offer shipping
	 * through toSend; status 6 has no receipt confirmation; status 7 never offers rating.
	 */
	public static final void iniSellerBarView(Context mContext, Order mOrder,
			TextView tv1, TextView tv2, TextView tv3) {
		// Same reset as in the buyer bar. Statuses without a case keep whatever the views showed
		// before.
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);

		switch (mOrder.getOrder_status()) {
		case 0:

			tv1.setText("联系买家");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setText("取消订单");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toCancelOrder(mContext, mOrder);
				}
			});

			tv3.setText("修改价格");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toEditPrice(mContext, mOrder);
				}
			});

			break;
		case 2:
			if (mOrder.getPay_status() == 0) {
				tv1.setText("删除订单");
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toDelOrder(mContext, mOrder);
					}
				});
				tv2.setVisibility(View.GONE);
				tv3.setVisibility(View.GONE);
			} else {
				tv1.setText("联系买家");
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toContactUser(mContext, mOrder);
					}
				});

				tv2.setVisibility(View.GONE);

				tv3.setText("查看进度");
				tv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toViewRefund(mContext, mOrder);
					}
				});
			}

			break;
		case 4:
			tv1.setText("联系买家");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setText("立即发货");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toSend(mContext, mOrder);
				}
			});

			tv3.setText("查看进度");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewRefund(mContext, mOrder);
				}
			});

			break;
		case 3:
			tv1.setText("联系买家");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setText("立即发货");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toSend(mContext, mOrder);
				}
			});

			tv3.setText("查看进度");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewRefund(mContext, mOrder);
				}
			});

			break;

		case 5:
			tv1.setText("联系买家");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setVisibility(View.GONE);

			tv3.setText("立即发货");
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toSend(mContext, mOrder);
				}
			});
			break;

		case 6:

			tv1.setText("联系买家");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toContactUser(mContext, mOrder);
				}
			});

			tv2.setText("查看物流");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewExpress(mContext, mOrder);
				}
			});

			tv3.setVisibility(View.GONE);

			break;

		case 7:
			tv1.setText("查看物流");
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toViewExpress(mContext, mOrder);
				}
			});

			tv2.setText("删除订单");
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toDelOrder(mContext, mOrder);
				}
			});

			tv3.setVisibility(View.GONE);

			break;
		default:
			break;
		}

	}

	/**
	 * Only the order id is passed on, so the shipping screen has to work from the id alone.
	 */
	public static final void toSend(Context context, Order mOrder) {
		IntentUtils.intentToOrderSend(context, mOrder.getId());
	}

	/**
	 * Opens a chat with the other party of the order. If the logged-in user's id equals the
	 * order's seller_uid, the chat goes to the buyer; otherwise it goes to the seller. For
	 * example, with seller_uid 12 and current user 12, the buyer's uid, nickname and avatar are
	 * used. If that party object is null, nothing happens.
	 */
	public static final void toContactUser(Context context, Order mOrder) {
		BaseApplication mApplication = (BaseApplication) context
				.getApplicationContext();
		if (mApplication.isLogin()) {
			if (mOrder.getSeller_uid() == mApplication.getUser_2().getId()) {
				if (mOrder.getBuyer() != null) {
					IntentUtils.intentToMessagePage(context, mOrder.getBuyer()
							.getUid(), mOrder.getBuyer().getNickname(), mOrder
							.getBuyer().getAvatar());
				}
			} else {
				if (mOrder.getSeller() != null) {
					IntentUtils.intentToMessagePage(context, mOrder.getSeller()
							.getUid(), mOrder.getSeller().getNickname(), mOrder
							.getSeller().getAvatar());
				}
			}
		} else {
			// The login prompt casts the context to Activity, so this path needs an Activity even
			// though the parameter type is Context.
			new TipDialog((Activity) context).show(R.drawable.ic_alert_white,
					"请先登录", true);
		}
	}

	/**
	 * Asks for confirmation before cancelling. The negative button only closes the dialog. The
	 * positive button closes it, shows a loading TipDialog, and sends the cancel request for this
	 * order's id.
	 */
	public static final void toCancelOrder(final Context mContext,
			final Order mOrder) {
		final AlertDialog alertDialog = new AlertDialog(mContext);
		alertDialog.builder();
		alertDialog.setMsg("确定取消订单吗?");
		alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
		alertDialog.setPositiveButton(mContext.getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						// tipDialog is kept so that both callback paths can hide the loading
						// dialog before showing the success or error dialog.
						final TipDialog tipDialog = new TipDialog(
								(Activity) mContext).show(
								R.drawable.rotate_loading_white, "正在提交", false);
						ExecuteHelper.OrderHelper.cancel((Activity) mContext,
								mOrder.getId(),
								new ExecuteHelper.OrderExecuteCallBack() {
									@Override
									public void success(String msg) {
										tipDialog.hide();
										new TipDialog((Activity) mContext)
												.show(R.drawable.ic_success_white,
														"订单取消成功", true);
									}

									// The cancel flow reports only through success(String) and
									// error; the order and list overloads are left empty. The
									// Order object and the button bar are not updated here.
									@Override
									public void success(Order order) {

									}

									@Override
									public void error(String msg) {
										tipDialog.hide();
										new TipDialog((Activity) mContext)
												.show(R.drawable.ic_alert_white,
														msg, true);
									}

									@Override
									public void success(
											ArrayList<Order> mShops) {

									}

								});
					}
				});
		alertDialog.show();
	}

	/**
	 * The payment screen takes a list of orders, so the single order is wrapped in a one-element
	 * list.
	 */
	public static final void toPay(Context context, final Order mOrder) {
		ArrayList<Order> mShops = new ArrayList<Order>();
		mShops.add(mOrder);
		IntentUtils.intentOrderPay(context, mShops);
	}

	/**
	 * Opens shipping tracking in a web view. The page address carries the order id and the current
	 * user's id as query parameters. If no user is logged in, nothing happens and no prompt is
	 * shown, unlike in toContactUser.
	 */
	public static final void toViewExpress(Context context, Order mOrder) {
		BaseApplication mApplication = (BaseApplication) context
				.getApplicationContext();
		if (mApplication.isLogin()) {
			IntentUtils.intentToWebView(
					context,
					"https://data.shop.example/app/order_shipping.php?orderid="
							+ mOrder.getId() + "&uid="
							+ mApplication.getUser_2().getId(), "查看物流");
		}
	}

	/**
	 * Opens the refund form, pre-filled if this user already has a refund entry on the order. The
	 * seller or buyer screen is chosen by comparing the current user id with seller_uid.
	 */
	public static final void toAddRefund(Context context, Order mOrder) {

		ArrayList<Refund> refundList = mOrder.getRefundList();
		// Reads the user id without checking isLogin, so a logged-in user is assumed here.
		int uid = ((BaseApplication) context.getApplicationContext())
				.getUser_2().getId();

		if (uid == mOrder.getSeller_uid()) {
			Refund refund = null;
			// The loop keeps the last entry whose action_uid matches the current user. For
			// example, with entries having action_uid 5, 9 and 9, and current user 9, the third
			// entry is used. With no match, or a null or empty list, a new Refund is created.
			if (refundList != null && (refundList.size() > 0)) {
				for (Refund mRefund : refundList) {
					if (mRefund.getAction_uid() == uid) {
						refund = mRefund;
					}
				}
			}

			if (refund == null) {
				refund = new Refund();
			}

			// Whichever Refund is chosen gets the order's amount and id before being passed on, so
			// the form always refers to this order.
			refund.setOrder_amount(mOrder.getOrder_amount());
			refund.setOrder_id(mOrder.getId());
			IntentUtils.intentToAddSellerRefund(context, refund);
		} else {
			Refund refund = null;
			if (refundList != null && (refundList.size() > 0)) {
				for (Refund mRefund : refundList) {
					if (mRefund.getAction_uid() == uid) {
						refund = mRefund;
					}
				}
			}

			if (refund == null) {
				refund = new Refund();
			}

			refund.setOrder_amount(mOrder.getOrder_amount());
			refund.setOrder_id(mOrder.getId());
			IntentUtils.intentToAddBuyerRefund(context, refund);
		}
	}

	/**
	 * Asks for confirmation and then only navigates to the confirm-order screen with the order id;
	 * no request is made here. The message warns that confirming releases the payment to the
	 * seller.
	 */
	public static final void toConfirmReceive(final Context mContext,
			final Order mOrder) {
		final AlertDialog alertDialog = new AlertDialog(mContext);
		alertDialog.builder();
		alertDialog.setMsg("确定要确认收货吗?确认后钱款将进入卖家账户。");
		alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
		alertDialog.setPositiveButton(mContext.getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						IntentUtils.intentToConfirmOrder(mContext,
								mOrder.getId());
					}
				});
		alertDialog.show();
	}

	/**
	 * Fetches an order for the current user's access token, sent as the token query parameter. The
	 * result reaches callBack from the HTTP callback: success with the built Order, or error with
	 * a message.
	 */
	public static void getSellerAuthOrder(final Activity context, Gson gson,
			final GetSellerAuthOrderCallBack callBack) {
		BaseApplication mApplication = (BaseApplication) context
				.getApplication();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", mApplication
				.getAccessTokenManager().getToken());

		// These settings are applied to the shared XHttpUtils instance: no response caching, and
		// an 8000 ms connect timeout and socket timeout, so the request is never answered from
		// cache.
		XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
		XHttpUtils.getInstance().configTimeout(8000);
		XHttpUtils.getInstance().configSoTimeout(8000);

		XHttpUtils
				.getInstance()
				.send(Constants.REQUEST_METHOD,
						"https://data.shop.example/app/member.php?action=getAuthOrder&auth_type=auth_seller",
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject root = new JSONObject(result);
										// The status comparison ignores case. Any other status, or
										// a missing status key, leads to error. A missing key
										// makes getString throw, and the catch below reports the
										// generic unknown-error text.
										if ("success".equalsIgnoreCase(root
												.getString("status"))) {
											// optJSONObject returns null when data is absent. The
											// calls that follow then throw, which is caught and
											// reported as an unknown error.
											JSONObject resultObject = root
													.optJSONObject("data");
											Order order = new Order();
											order.setId(resultObject
													.optInt("id"));
											order.setUid(resultObject
													.optInt("uid"));
											// The single money value fills goods_amount,
											// order_amount and pay_money alike. optDouble gives
											// NaN when money is missing, so the three amounts
											// would be NaN.
											order.setGoods_amount((float) resultObject
													.optDouble("money"));
											order.setOrder_amount((float) resultObject
													.optDouble("money"));
											order.setPay_money((float) resultObject
													.optDouble("money"));
											callBack.success(order);
										} else {
											String msg = root.getString("msg");
											callBack.error(msg == null ? context
													.getString(R.string.error_unknown)
													: msg);
										}
									} catch (Exception e) {
										// Any exception inside the try is turned into the generic
										// unknown-error message. This includes JSON errors, a
										// missing data object, and anything thrown by
										// callBack.success itself.
										callBack.error(context
												.getString(R.string.error_unknown));
									}
								} else {
									callBack.error(context
											.getString(R.string.error_unknown));
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								callBack.error(context
										.getString(R.string.error_unknown));
							}
						});
	}

	/**
	 * Receiver for getSellerAuthOrder. error gets either the server's msg or the localized
	 * unknown-error string, never null from the paths above.
	 */
	public interface GetSellerAuthOrderCallBack {
		void success(Order order);

		void error(String msg);
	}

	/**
	 * Same confirm-then-request flow as toCancelOrder, but calls OrderHelper.del. Only
	 * success(String) and error are handled, and the order and bar are not refreshed here.
	 */
	public static final void toDelOrder(final Context mContext,
			final Order mOrder) {
		final AlertDialog alertDialog = new AlertDialog(mContext);
		alertDialog.builder();
		alertDialog.setMsg("确定删除订单吗?");
		alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
		alertDialog.setPositiveButton(mContext.getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						final TipDialog tipDialog = new TipDialog(
								(Activity) mContext).show(
								R.drawable.rotate_loading_white, "正在提交", false);
						ExecuteHelper.OrderHelper.del((Activity) mContext,
								mOrder.getId(),
								new ExecuteHelper.OrderExecuteCallBack() {
									@Override
									public void success(String msg) {
										tipDialog.hide();
										new TipDialog((Activity) mContext)
												.show(R.drawable.ic_success_white,
														"订单删除成功", true);
									}

									@Override
									public void error(String msg) {
										tipDialog.hide();
										new TipDialog((Activity) mContext)
												.show(R.drawable.ic_alert_white,
														msg, true);
									}

									@Override
									public void success(Order orders) {

									}

									@Override
									public void success(
											ArrayList<Order> mShops) {

									}

								});
					}
				});
		alertDialog.show();
	}

	/**
	 * Passes the whole Order to the rating screen, so that screen reads any order details it needs
	 * from the object rather than an id.
	 */
	public static final void toRate(final Context mContext,
			final Order mOrders) {
		IntentUtils.intentToAddRate(mContext, mOrders);
	}

	/**
	 * Opens the price editor with the whole Order; the bar offers it only at status 0 in the
	 * seller view.
	 */
	public static final void toEditPrice(final Context context,
			final Order mOrder) {
		IntentUtils.intentToEditOrderPrice(context, mOrder);
	}

	/**
	 * Opens refund progress with the whole Order; both bars use it for statuses 2 (paid), 3 and 4.
	 */
	public static final void toViewRefund(final Context context,
			final Order mOrder) {
		IntentUtils.intentToViewRefund(context, mOrder);
	}
}
