// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.sdk.android.trade.callback.TradeProcessCallback): the outcome of a purchase.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onFailure(int code, String msg);

    void onPaySuccess(TradeResult tradeResult);
}
