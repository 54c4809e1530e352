/*
 * Binds ListDataV2 items into the item_list_v2 row and decides, from the item's type, which child
 * views show and where a tap leads. Type 3 rows show a price and open trade detail. Type 6 rows
 * show an auction status flag, bid count and end time, and open auction detail. Any other type is
 * drawn as a live stream with view count, user and status, and a tap opens VideoScrollListActivity
 * with that single stream.
 */
package com.selroza.wenwan.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ListDataV2;
import com.selroza.wenwan.ui.VideoScrollListActivity;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListV2Adapter extends BaseQuickAdapter<ListDataV2, BaseViewHolder> {

    public ListV2Adapter(List<ListDataV2> data) {
        super(R.layout.item_list_v2, data);
    }

    /**
     * Writes one server time into each item the adapter currently holds. It does not notify the
     * adapter, so rows already on screen keep what they showed until they are bound again.
     */
    public void setServerTime(long serverTime) {
        for (ListDataV2 data : getData()) {
            data.setServerTime(serverTime);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ListDataV2 item) {
        // The same options are reused for the avatar in the default branch, so avatars are also
        // center-cropped and use the loading placeholder.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        Glide.with(mContext).load(item.getCover()).apply(options).into((ImageView) helper.getView(R.id.pic));

        helper.setText(R.id.title, item.getTitle());

        TextView times = (TextView) helper.getView(R.id.times);
        TextView status = (TextView) helper.getView(R.id.status);
        ImageView video = (ImageView) helper.getView(R.id.video);
        ViewGroup userWrap = (ViewGroup) helper.getView(R.id.userWrap);
        TextView time = (TextView) helper.getView(R.id.time);
        TextView price = (TextView) helper.getView(R.id.price);

        // Each branch sets the visibility of all six views (times, userWrap, time, price, video,
        // status), so a recycled row never keeps a layout left over from another type.
        switch (item.getType()) {
            case 3:
                times.setVisibility(View.GONE);
                userWrap.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                price.setText("￥" + ContentUtils.getPrice(item.getPrice()));
                status.setVisibility(View.GONE);
                helper.getView(R.id.wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intentToTradeDetail(mContext, item.getId());
                    }
                });
                break;
            case 6:
                times.setVisibility(View.VISIBLE);
                userWrap.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);
                // A price of zero gets a fixed "starts at 0" label on the active-auction
                // background. Any other price leaves the status text and style to AuctionUtils,
                // which gets a converted copy built by ListDataV2.parse.
                if (item.getPrice() == 0) {
                    status.setText("0元起拍卖");
                    status.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status));
                } else {
                    AuctionUtils.iniAuctionFlag(mContext, ListDataV2.parse(item), status, true);
                }
                price.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                times.setText(item.getAddPriceTimes() + "次出价");
                // This overrides the VISIBLE set above: with 0 bids the "0次出价" text is set but the
                // view is hidden, and with 3 bids "3次出价" shows.
                times.setVisibility(item.getAddPriceTimes() <= 0 ? View.GONE : View.VISIBLE);
                time.setText(DateUtils.getAuctionListEndDate(Long.valueOf(item.getEndTime())));
                helper.getView(R.id.wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intentToAuctionDetail(mContext, item.getId());
                    }
                });
                break;
            default:
                // The view count label appears only for a count above zero. For example, 0 views
                // hides it even though its text is still set to "0观看".
                times.setVisibility(item.getViews() > 0 ? View.VISIBLE : View.GONE);
                times.setText(item.getViews() + "观看");
                userWrap.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                // With no user, the name and avatar views are not touched and keep whatever they
                // last displayed.
                if (item.getUser() != null) {
                    helper.setText(R.id.name, item.getUser().getNickname());
                    Glide.with(mContext).load(item.getUser().getAvatar()).apply(options).into((ImageView) helper.getView(R.id.avatar));
                }
                status.setVisibility(View.VISIBLE);
                // Status 0, 1 and 2 map to ended, not started and live. Any other code leaves the
                // previous text and background on a status view that is still visible.
                switch (item.getStatus()) {
                    case 0:
                        status.setText("直播已结束");
                        status.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_end));
                        break;
                    case 1:
                        status.setText("直播未开始");
                        status.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_nostart));
                        break;
                    case 2:
                        status.setText("直播直播中");
                        status.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status));
                        break;
                }
                helper.getView(R.id.wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A one-element list is built, so the video screen opens at position 0
                        // holding only this stream.
                        ArrayList list = new ArrayList<>();
                        list.add(ListDataV2.parseToStream(item));
                        Intent intent = new Intent(mContext, VideoScrollListActivity.class);
                        intent.putExtra("videoList", list);
                        intent.putExtra("curPosition", 0);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }
}
