// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.sdk.android.trade.model.TradeResult): the result of a paid purchase.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
