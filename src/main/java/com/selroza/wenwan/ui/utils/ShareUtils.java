/*
 * Opens a product detail page through the Alibaba trade SDK, passing pid as the Taoke parameter.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

/**
 * 阿里百川交易工具类
 * 
 */
public class ShareUtils {

	/**
	 * 跳转商品详情页面
	 * 
	 * @param activity
	 * @param itemId
	 * @param pid
	 */
	public static final void openItemDetail(Activity activity, String itemId, String pid) {
		
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		ItemDetailPage page = new ItemDetailPage(itemId, null);
		TaokeParams taoKeParams = new TaokeParams();
		taoKeParams.pid = pid;
		
		// The trade outcome goes to a callback that does nothing.
		tradeService.show(page, taoKeParams, activity, null, new EmptyTradeCallback());
	}
}
