// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.sdk.android.trade.page.ItemDetailPage): the page of one item.
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {
    private final String mItemId;

    public ItemDetailPage(String itemId, Map<String, String> exParams) {
        mItemId = itemId;
    }

    public String getItemId() {
        return mItemId;
    }
}
