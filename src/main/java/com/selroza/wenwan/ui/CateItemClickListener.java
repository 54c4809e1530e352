/*
 * Click handler for a channel item in the hot-sort adapter; it opens the topic list for that
 * channel with the channel's id and name and the source tag "cate".
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.ui.utils.IntentUtils;

class CateItemClickListener implements View.OnClickListener{
            final SquareFragment.HotSortAdapter holder;
            private final HomeData.Channel item;

            CateItemClickListener(SquareFragment.HotSortAdapter holder, HomeData.Channel item) {
                this.holder= holder;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // The context comes from the adapter's fragment field and is read when the click
                // arrives, not when the listener is built.
                IntentUtils.startTopicListActivity(holder.fragment.context,item.getId(),item.getName(),"cate");
            }
        }
