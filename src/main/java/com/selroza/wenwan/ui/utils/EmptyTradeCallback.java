/*
 * Trade callback whose success and failure handlers do nothing, so trade results are dropped.
 */
package com.selroza.wenwan.ui.utils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * 空的交易回调
 * 
 */
class EmptyTradeCallback implements TradeProcessCallback {

	@Override
	public void onFailure(int errorCode, String errorMsg) { }

	@Override
	public void onPaySuccess(TradeResult tradeResult) { }
}
