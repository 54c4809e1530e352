// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android.AlibabaSDK), which no registry serves: hands out its services.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {
    private static final TradeService sTradeService = new TradeService();

    public static <T> T getService(Class<T> type) {
        return type == TradeService.class ? type.cast(sTradeService) : null;
    }
}
