// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.sdk.android.trade.model.TaokeParams): the affiliate id of a purchase.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
