// Stand-in for the Alibaba Baichuan trade service (com.alibaba.sdk.android.trade.TradeService), which no registry
// serves. It is a billing service: showing an item answers unpaid (onFailure), unless a test's own call to
// markPaidForTest has marked that item paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

import java.util.HashSet;
import java.util.Set;

public class TradeService {
    public static final int ERROR_NOT_PAID = -1;

    private static final Set<String> sPaidItems = new HashSet<String>();

    /** For tests only: the next show of this item reports it paid. */
    public static void markPaidForTest(String itemId) {
        sPaidItems.add(itemId);
    }

    /**
     * The activity, taokeParams and uiSettings are ignored and no page opens, unlike the SDK,
     * which shows the item.
     */
    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, Object uiSettings, TradeProcessCallback callback) {
        if (sPaidItems.remove(page.getItemId())) {
            callback.onPaySuccess(new TradeResult());
        } else {
            callback.onFailure(ERROR_NOT_PAID, "未支付");
        }
    }
}
