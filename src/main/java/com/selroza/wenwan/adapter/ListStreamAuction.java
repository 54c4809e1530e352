/*
 * Shows auction items with the item_stream_product layout, and convert hands each one to
 * iniAuction. iniAuction is public so other screens can fill a single auction view, with an
 * optional success alert. It sets the title, picture and price, opens the detail screen on a
 * picture tap, starts a countdown from getCountTime, and wires the bid button to an
 * AuctionBidUtils. When the bid dialog closes, the auction is fetched again and replaces the old
 * object in the list. The local time of that fetch is recorded in receivedTimes so the countdown
 * stays in step with the new server time.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.AuctionBidUtils;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ListStreamAuction extends BaseQuickAdapter<Auction, BaseViewHolder> {


    public ListStreamAuction(@Nullable List<Auction> data) {
        super(R.layout.item_stream_product, data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // This override only calls the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Auction item) {
        final View root = helper.getView(R.id.auctionProductWrap);
        iniAuction(item, root, false);
    }

    /**
     * The local clock when the adapter was built; elapsed time is measured from here for any
     * auction with no entry in receivedTimes.
     */
    public long nowTime = (new Date()).getTime();

    /**
     * Keyed by object identity rather than equals, so a refreshed Auction gets its own entry even
     * if it equals the old one; entries are only written when a refresh replaces an item.
     */
    private final Map<Auction, Long> receivedTimes = new IdentityHashMap<>();

    /**
     * Remaining milliseconds is the server-relative target minus server time minus local time
     * elapsed since the auction was received, or since nowTime for the list's own auctions.
     * Example: start 60000 ms after server time, 10000 ms elapsed, gives 50000.
     */
    private long getCountTime(Auction auction) {
        long nowTime1 = (new Date()).getTime();
        Long base = receivedTimes.get(auction);
        long diff = nowTime1 - (base != null ? base : nowTime);
        // State -1 counts down to the start time and every other state to the end time; for
        // example, an end 120000 ms after server time with 20000 ms elapsed gives 100000.
        if (auction.getState(mContext) == -1) {
            return DateUtils.getLongDate(auction.getStartTime()) - DateUtils.getLongDate(auction.getServerTime()) - diff;
        } else {
            return DateUtils.getLongDate(auction.getEndTime()) - DateUtils.getLongDate(auction.getServerTime()) - diff;
        }
    }

    /**
     * Id of the auction last alerted, so the same auction does not alert twice in a row; it starts
     * at 0.
     */
    int auctionAlertId = 0;

    public void iniAuction(final Auction auction, View auctionWrap, boolean showAlert) {
        // A null auction hides the whole view and binds nothing.
        if (auction == null) {
            auctionWrap.setVisibility(View.GONE);
            return;
        }
        auctionWrap.setVisibility(View.VISIBLE);
        ((TextView) auctionWrap.findViewById(R.id.auction_desc)).setText(auction.getTitle());
        Glide.with(mContext).load(auction.getLitPic()).apply(new RequestOptions().centerCrop()).into((ImageView) auctionWrap.findViewById(R.id.auction_pic));

        ((TextView) auctionWrap.findViewById(R.id.auction_price)).setText("￥" + auction.getPriceNew());

        auctionWrap.findViewById(R.id.auction_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToAuctionDetail(mContext, auction.getId());
            }
        });

        final CountdownView countdownView = (CountdownView) auctionWrap.findViewById(R.id.auction_time);
        // The countdown starts now and restarts each time the view is attached, recomputing the
        // remaining time, so it does not resume a stale value.
        countdownView.start(getCountTime(auction));
        countdownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Any exception while restarting is swallowed.
                try {
                    countdownView.start(getCountTime(auction));
                } catch (Exception e) {

                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        // This EditText is never added to the layout; it goes to AuctionBidUtils to hold the bid
        // amount.
        final EditText et = new EditText(mContext);
        // The minimum bid is the current price plus the increment, so 100 plus 10 gives 110.0,
        // which String.valueOf writes as "110.0".
        final float priceMin = auction.getPriceNew() + auction.getAddPrice();
        et.setText(String.valueOf(priceMin));
        Button btn = (Button) auctionWrap.findViewById(R.id.auction_btn);

        // mContext is cast to Activity, so this adapter needs an Activity context.
        final AuctionBidUtils auctionBidUtils = new AuctionBidUtils((Activity) mContext, auction, new TipDialog.DialogHideCallback() {
            @Override
            public void onHide() {
                // If the Activity is gone or finishing, nothing is fetched.
                if (null == mContext || ((Activity) mContext).isFinishing()) {
                    return;
                }
                AuctionUtils.getAuction((Activity) mContext, auction.getId(), new AuctionUtils.AuctionCallBack() {
                    @Override
                    public void success(Auction auction0) {
                        if (null == mContext || ((Activity) mContext).isFinishing()) {

                            return;
                        } else {

                            try {
                                // The fresh object takes the old one's index; if the old one is
                                // missing, indexOf returns -1 and set throws, which is caught and
                                // logged below.
                                getData().set(getData().indexOf(auction), auction0);
                                // The receive time moves to the new object, so getCountTime
                                // measures elapsed time from this fetch against its new server
                                // time.
                                receivedTimes.remove(auction);
                                receivedTimes.put(auction0, (new Date()).getTime());
                                // The full refresh rebinds every row, including this one with the
                                // new data.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                UiUtils.logDebug(e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void error(String msg) {
                        // After the same lifecycle check, a failed fetch leaves the list
                        // unchanged.
                        if (null == mContext || ((Activity) mContext).isFinishing()) {
                            return;
                        }
                    }
                });
            }
        }, et, btn);

        AuctionUtils.iniAuctionSubmitBtn(mContext, auction, btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum bid computed above is passed with a second argument of 0.
                auctionBidUtils.bindClick(priceMin, 0);
            }
        });
        // The alert needs showAlert, a state of 3, 1 or 5, and an id different from the last
        // auction alerted.
        if (showAlert && (auction.getState(mContext) == 3 || auction.getState(mContext) == 1 || auction.getState(mContext) == 5) && auctionAlertId != auction.getId()) {
            auctionBidUtils.showSuccessAlert();
            auctionAlertId = auction.getId();
        }
    }
}
