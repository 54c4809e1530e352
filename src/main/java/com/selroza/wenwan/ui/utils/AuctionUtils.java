/*
 * Static helpers for auction and stone screens, covering two jobs: painting state-dependent
 * labels, colours, countdowns and buttons onto views passed in, and sending requests whose JSON
 * replies come back through small success/error callback interfaces. The view helpers branch on
 * the model's getState code (-1, 0, 1, 2, 3, 4) or on start, end and server timestamps. The
 * countdown helpers read the target time from the hours view's tag, so callers set that tag first.
 * Each xUtils request reconfigures the shared XHttpUtils singleton just before sending, and those
 * settings carry over to later calls.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.http.RequestSuccess;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.Stone;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

import org.jdeferred2.DoneCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionUtils {
    /**
     * Short form that always passes false, so the compact labels are used.
     */
    public static final void iniAuctionFlag(Context mContext, Auction auction, TextView v) {
        AuctionUtils.iniAuctionFlag(mContext,auction,v,false);
    }
    /**
     * Picks one of three label and background pairs from getState: -1 gives the preview look, 0
     * gives the running look, and every other code gives the ended look. When isShowLable is true,
     * the longer text with an auction prefix is used for the preview, closing-soon and ended
     * cases.
     */
    public static final void iniAuctionFlag(Context mContext, Auction auction, TextView v,boolean isShowLable) {

        // getState is called again in the else-if rather than cached, so the state is computed up
        // to twice per call.
        if(auction.getState(mContext) == -1){
            v.setText((isShowLable?"拍卖预展中":"预展中"));
            v.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_nostart));
        }else if(auction.getState(mContext) == 0){
            // The 10800 margin is subtracted in whatever unit getEndTime and getServerTime use, so
            // it is three hours only when both are seconds. For example, with end 50000 and server
            // 40000, 50000 - 10800 = 39200 <= 40000, so the closing-soon label is shown.
            if(auction.getEndTime() - 60L*60L*3L <= auction.getServerTime()){
                v.setText((isShowLable?"拍卖即将结拍":"即将结拍"));
            }else {
                v.setText("拍卖中");
            }
            v.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status));
        }else {
            v.setText((isShowLable?"拍卖已结束":"已结束"));
            v.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_end));
        }
    }

    /**
     * Same three-way state split as iniAuctionFlag, on a Button. The click listener is attached
     * only in the running state.
     */
    public static final void iniAuctionSubmitBtn(Context context,Auction auction,Button submit,View.OnClickListener sureClick){
        if(auction.getState(context) == -1){
            submit.setText("预展中");
            submit.setBackground(context.getResources().getDrawable(R.drawable.background_auction_status_nostart));
        }else if(auction.getState(context) == 0){
            submit.setText("出个价");
            submit.setBackground(context.getResources().getDrawable(R.drawable.background_auction_status));
            submit.setOnClickListener(sureClick);
        }else {
            submit.setText("已结束");
            submit.setBackground(context.getResources().getDrawable(R.drawable.background_auction_status_end));
        }
    }
    /**
     * Delegates with changeSize true, so the hours text size may change when the hours pass 99.
     */
    public static final void iniAuctionTime(Context mContext,long mCurrentTime, long mEndTime, TextView hours, TextView minutes, TextView seconds) {
        iniAuctionTime(mContext, mCurrentTime, mEndTime, hours, minutes, seconds, true);
    }

    /**
     * Fills zero-padded hours, minutes and seconds for the time left. The target time comes from
     * the hours view's tag, not from mEndTime, so the tag must already hold a Long. A missing tag
     * gives a NullPointerException on unboxing, and an Integer tag gives a ClassCastException.
     */
    public static final void iniAuctionTime(Context mContext,long mCurrentTime, long mEndTime, TextView hours, TextView minutes, TextView seconds, boolean changeSize) {


        // Every caller in this class sets this tag just before calling, to the same value it
        // passes as the end time.
        long closeTime = (long) hours.getTag();

        // This early check subtracts the raw values before any unit conversion. A tag at or before
        // the current time shows 0, 0, 0 without padding.
        long mextra_time = closeTime - mCurrentTime;
        if (mextra_time <= 0) {
            hours.setText("0");
            minutes.setText("0");
            seconds.setText("0");
            return;
        } else {
            // values below 10^10 are in seconds, convert them to milliseconds
            long endTime = closeTime;
            // Each value is converted on its own, so a seconds value and a milliseconds value can
            // still be compared after scaling.
            if(endTime <  10000000000l)endTime = endTime*1000l;
            long serverTime = mCurrentTime;
            if(serverTime <  10000000000l)serverTime = serverTime*1000l;


            long emS = endTime - serverTime;
            // emS / 1000l is long division and drops any fraction before Math.ceil sees it, so
            // needSecond is the whole seconds left, rounded down. For example, 1999 ms gives 1.
            int needSecond = (int) Math.ceil(emS / 1000l);
            if (needSecond <= 0) {
                needSecond = 0;
            }
            // Hours are not capped at 23: whole days are folded back in as 24 hours each. For
            // example, needSecond 90061 gives d = 1, h = 25 % 24 + 24 = 25, m = 1501 % 60 = 1, s =
            // 1, shown as "25", "01", "01".
            int d = (int) Math.floor(needSecond / (60 * 60 * 24));
            int h = (int) Math.floor(needSecond / (60 * 60)) % 24 + d * 24;
            int m = (int) Math.floor(needSecond / 60) % 60;
            int s = (int) Math.floor(needSecond % 60);
            // Three-digit hour counts (100 or more, over about four days) get the smaller 10sp
            // text so they fit. Anything else is reset to 14sp, so a later, smaller value restores
            // the size.
            if (changeSize) {
                if (h > 99) {
                    hours.setTextSize(10f);
                } else {
                    hours.setTextSize(14f);
                }
            }
            // Only values below 10 get a leading zero. Hours above 99 are shown with all their
            // digits.
            hours.setText((h < 10 ? "0" : "") + h);
            minutes.setText((m < 10 ? "0" : "") + m);
            seconds.setText((s < 10 ? "0" : "") + s);
        }
    }

    /**
     * Returns the time left as "h:m:s" without zero padding. For example, 90061 seconds left gives
     * "25:1:1". Unlike iniAuctionTime it uses mEndTime directly and reads no view tag, and it
     * returns the ended label when the raw end is not after the raw current time.
     */
    public static final String getAuctionTimeString(Context mContext,long mCurrentTime, long mEndTime) {
        String str = "";
        // The sign test is done on the raw inputs before unit conversion, as in iniAuctionTime.
        long mextra_time = mEndTime - mCurrentTime;
        if (mextra_time <= 0) {
            str = "已结束";
        } else {
            // values below 10^10 are in seconds, convert them to milliseconds
            long endTime = mEndTime;
            if(endTime <  10000000000l)endTime = endTime*1000l;
            long serverTime = mCurrentTime;
            if(serverTime <  10000000000l)serverTime = serverTime*1000l;


            long emS = endTime - serverTime;
            // Long division truncates before Math.ceil, so the result is the whole seconds left,
            // rounded down.
            int needSecond = (int) Math.ceil(emS / 1000l);
            if (needSecond <= 0) {
                needSecond = 0;
            }
            int d = (int) Math.floor(needSecond / (60 * 60 * 24));
            // Days are folded into hours here too, so two days and three hours reads "51:…".
            int h = (int) Math.floor(needSecond / (60 * 60)) % 24 + d * 24;
            int m = (int) Math.floor(needSecond / 60) % 60;
            int s = (int) Math.floor(needSecond) % 60;
            str = h+":"+m+":"+s;
        }
        return str;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panels also give up their layout space. Callers
     * then turn one panel back on.
     */
    public static final void hideAllStatusView(View v1, View v2, View v3, View v4){
        v1.setVisibility(View.GONE);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        v4.setVisibility(View.GONE);
    }

    /**
     * Fills a compact bar: the status flag, then either a start date, a live countdown or an end
     * date. The null title passed on selects the date-suffix mode of iniAuctionTimeWrap.
     */
    public static final void iniAuctionBarNew(Context context,Auction mAuction,View rootView,long currentTime) {
        TextView status_flag = (TextView) rootView.findViewById(R.id.status_flag);
        iniAuctionFlag(context, mAuction, status_flag);

        TextView date = (TextView) rootView.findViewById(R.id.date);
        View end_time_wrap = rootView.findViewById(R.id.end_time_wrap);
        TextView end_time_hours = (TextView) rootView.findViewById(R.id.end_time_hours);
        TextView end_time_minutes = (TextView) rootView.findViewById(R.id.end_time_minutes);
        TextView end_time_seconds = (TextView) rootView.findViewById(R.id.end_time_seconds);
        // Must come before iniAuctionTimeWrap, which reads this tag both for its branch test and
        // through iniAuctionTime.
        end_time_hours.setTag(mAuction.getEndTime());
        iniAuctionTimeWrap(context, mAuction, null, date,
                end_time_wrap, end_time_hours, end_time_minutes, end_time_seconds, currentTime);

    }


    /**
     * Three-way layout keyed on the server time rather than on getState. A start after the server
     * time shows the formatted start date. A start before it with the tagged end after it shows
     * the countdown. Anything else shows the formatted end date. With a null title the date text
     * gets a start or end suffix; otherwise the title view gets the matching caption.
     */
    public static final void iniAuctionTimeWrap(Context mContext, Auction mAuction, TextView title, TextView date,
                                                View end_time_wrap, TextView end_time_hours, TextView end_time_minutes, TextView end_time_seconds, long mCurrentTime) {
        // The end used in the running test is the tag value, so the caller's tag decides between
        // the countdown and ended branches.
        long endTime = (long) end_time_hours.getTag();
        // A start time exactly equal to the server time fails both this test and the next one's
        // strict less-than, and falls to the ended branch.
        if (mAuction.getStartTime() > mAuction.getServerTime()) {//预展
            end_time_wrap.setVisibility(View.GONE);
            date.setVisibility(View.VISIBLE);
            date.setText(DateUtils.formatAuctionDate(DateUtils.getDate(mAuction.getStartTime())));
            if(title == null){
                date.setText(date.getText().toString()+"开始");
            }else {
                title.setText("开始时间：");
            }
        } else if(mAuction.getStartTime() < mAuction.getServerTime() && endTime > mAuction.getServerTime()){//拍卖中
            end_time_wrap.setVisibility(View.VISIBLE);
            date.setVisibility(View.GONE);
            // The tag is rewritten from the model before iniAuctionTime reads it back, so the
            // countdown always targets getEndTime here.
            end_time_hours.setTag(mAuction.getEndTime());
            // Times are passed as the model's server time, not the mCurrentTime parameter, so the
            // countdown reflects the time stored from the last response.
            iniAuctionTime(mContext,mAuction.getServerTime(),mAuction.getEndTime(),end_time_hours,end_time_minutes,end_time_seconds);
            if(title == null){
                date.setText(date.getText().toString()+"结束");
            }
            if(title != null){
                title.setText("结拍时间：");
            }
        }else {//已结束
            end_time_wrap.setVisibility(View.GONE);
            date.setVisibility(View.VISIBLE);
            date.setText(DateUtils.formatAuctionDate(DateUtils.getDate(mAuction.getEndTime())));
            if(title == null){
                date.setText(date.getText().toString() + "结束");
            }else {
                title.setText("结拍时间：");
            }
        }
    }

    /**
     * Fuller status bar: it shows the price, hides all four status panels, then shows the one
     * matching getState. Only states -1 and 0 get a countdown and the coloured bar background.
     * Codes outside -1 to 4 leave every panel hidden and the bar disabled.
     */
    public static final void iniAuctionBar(Context mContext,Auction mAuction,View rootView,long mCurrentTime){
        TextView tv_price = (TextView) rootView.findViewById(R.id.price);
        View status_bar = rootView.findViewById(R.id.status_bar);
        View status_not_start = rootView.findViewById(R.id.status_not_start);
        View status_end = rootView.findViewById(R.id.status_end);
        View status_failed = rootView.findViewById(R.id.status_failed);
        View status_normal = rootView.findViewById(R.id.status_normal);
        TextView normal_end_hours = (TextView) rootView.findViewById(R.id.end_time_hours);
        TextView normal_end_minutes = (TextView) rootView.findViewById(R.id.end_time_minutes);
        TextView normal_end_seconds = (TextView) rootView.findViewById(R.id.end_time_seconds);
        TextView normal_start_hours = (TextView) rootView.findViewById(R.id.start_time_hours);
        TextView normal_start_minutes = (TextView) rootView.findViewById(R.id.start_time_minutes);
        TextView normal_start_seconds = (TextView) rootView.findViewById(R.id.start_time_seconds);
        // getPriceNew is shown through String.valueOf, so a float 100 appears as "100.0".
        tv_price.setText(String.valueOf(mAuction.getPriceNew()));
        // The disabled background is the default. The two active states below replace it, so
        // states 1 to 4 keep it.
        status_bar.setBackgroundResource(R.drawable.ic_auction_state_disable);
        AuctionUtils.hideAllStatusView(status_not_start,status_end,status_failed,status_normal);
        switch (mAuction.getState(mContext)) {
            case -1://未开始
                status_not_start.setVisibility(View.VISIBLE);
                status_bar.setBackgroundResource(R.drawable.ic_auction_state_color);
                // Set before the call because iniAuctionTime takes its target from this tag, not
                // from the start time argument.
                normal_start_hours.setTag(mAuction.getStartTime());
                AuctionUtils.iniAuctionTime(mContext,mCurrentTime, mAuction.getStartTime(), normal_start_hours, normal_start_minutes, normal_start_seconds);
                break;
            case 0: //正常
                status_bar.setBackgroundResource(R.drawable.ic_auction_state_color);
                status_normal.setVisibility(View.VISIBLE);
                // Same ordering need as the start countdown: the tag carries the end time that
                // iniAuctionTime uses.
                normal_end_hours.setTag(mAuction.getEndTime());
                AuctionUtils.iniAuctionTime(mContext,mCurrentTime, mAuction.getEndTime(), normal_end_hours, normal_end_minutes, normal_end_seconds);
                break;
            // States 1, 3 and 4 all share the ended panel. Only state 2 gets its own panel.
            case 1://已结缘
                status_end.setVisibility(View.VISIBLE);
                break;
            case 2://流拍
                status_failed.setVisibility(View.VISIBLE);
                break;
            case 3://已中拍(等待付款)
                status_end.setVisibility(View.VISIBLE);
                break;
            case 4://已中拍
                status_end.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Fetches interaction entries for cid and hands the parsed list to the callback. When
     * max_interact_id is positive it goes out as minInteractId, which limits the reply by that id.
     * Offline, error is called at once and nothing is sent.
     */
    public static void getOldAuctionDialogList(final Activity context,int cid,int max_interact_id,final AuctionDialogCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        // This early error is delivered synchronously, before the method returns, unlike the
        // network results, which arrive later through the request callback.
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "getInteractList");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        // The token comes from the application's access token manager at send time, so a login
        // change after this call does not affect the request.
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        if (max_interact_id > 0) {
            params.addQueryStringParameter("minInteractId", String.valueOf(max_interact_id));
        }
        // Cache expiry zero and both timeouts are set on the shared instance before every send.
        // Listing calls use 6000 ms while bid and reminder calls use 8000 ms, so each call must
        // set its own values.
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/auction.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // An empty body is reported as an unknown error, the same as a transport failure.
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        // getString throws JSONException when "status" is missing, and that is
                        // caught below as an unknown error. The comparison ignores case, so
                        // "SUCCESS" also passes.
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            // optJSONArray yields null when "list" is absent or not an array, and
                            // that value is passed straight to AuctionDialog.getAuctionDialogList.
                            JSONArray jsonArray = obj.optJSONArray("list");
                            executeCallBack.success(AuctionDialog.getAuctionDialogList(jsonArray));
                        } else {
                            // getString throws when "msg" is absent, so a failure reply without a
                            // message also ends in the catch block with the unknown-error text.
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }



    /**
     * Passes isFirst false, so every request sent through this overload carries qType=refresh, and
     * passes no interaction id.
     */
    public static void getAuction(final Activity context,int cid,final AuctionCallBack executeCallBack) {
        getAuction(context,cid,executeCallBack,0,false);
    }
    /**
     * Loads one item by cid, parses it as an Auction and stamps it with the reply's server time
     * before calling success. A reply with "success" status but no parsable data goes to error.
     */
    public static void getAuction(final Activity context,int cid,final AuctionCallBack executeCallBack,int max_interact_id,boolean isFirst) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "conview");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        // Only a call with isFirst true leaves out the refresh marker.
        if (!isFirst) {
            UiUtils.logDebug("refresh");
            params.addQueryStringParameter("qType", "refresh");
        }
        // Unlike getOldAuctionDialogList, a positive id is sent here as maxInteractId.
        if (max_interact_id > 0) {
            params.addQueryStringParameter("maxInteractId", String.valueOf(max_interact_id));
        }
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/content.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            JSONObject obj1 = obj.optJSONObject("data");
                            // serverTime is read from the top level, next to "data", not from
                            // inside it. optLong returns 0 when the key is missing, and that 0 is
                            // then stored on the auction.
                            long serverTime = obj.optLong("serverTime");
                            Auction auction = Auction.getAuctionFromJSONObject(obj1);
                            // Setting the server time before success matters, since getState and
                            // the countdown helpers compare against it.
                            if (auction != null) {
                                auction.setServerTime(serverTime);
                                executeCallBack.success(auction);
                            } else {
                                executeCallBack.error(context.getString(R.string.error_unknown));
                            }
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Sends the same conview request as getAuction to the same endpoint but parses the data as a
     * Stone. It has no refresh or interaction parameters.
     */
    public static void getStone(final Activity context,int cid,final StoneCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "conview");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/content.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            JSONObject obj1 = obj.optJSONObject("data");
                            // As in getAuction, a missing top-level serverTime becomes 0 on the
                            // stone.
                            long serverTime = obj.optLong("serverTime");
                            Stone stone = Stone.getStoneFromJSONObject(obj1);
                            if (stone != null) {
                                stone.setServerTime(serverTime);
                                executeCallBack.success(stone);
                            } else {
                                executeCallBack.error(context.getString(R.string.error_unknown));
                            }
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }




    /**
     * Same conview request again, parsed into an Article through the list adapter's parser. No
     * server time is read or set here.
     */
    public static void getTrade(final Activity context,int cid,final ArticleCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "conview");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(6000);
        XHttpUtils.getInstance().configSoTimeout(6000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/content.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            JSONObject obj1 = obj.optJSONObject("data");
                            // A null from the parser, for example when "data" is absent and obj1
                            // is null, is reported as an unknown error.
                            Article article = ListArticleAdapter.getArticleFromJsonObject(obj1);
                            if (article != null) {
                                executeCallBack.success(article);
                            } else {
                                executeCallBack.error(context.getString(R.string.error_unknown));
                            }
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Places a bid. On a "success" status the callback gets null, so success handlers for this
     * call must not dereference their argument.
     */
    public static void addAuctionPrice(final Activity context,int cid,float price,final AuctionCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "bidding");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        // The float is sent in its Java string form. For example, 1500f is sent as "1500.0".
        params.addQueryStringParameter("price", String.valueOf(price));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/auction.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            // The reply body beyond status is ignored, and callers re-fetch if
                            // they need the new price.
                            executeCallBack.success(null);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Same bid request with an extra anonymous flag, sent as the decimal string of the int passed
     * in. Success again delivers null.
     */
    public static void addAuctionPrice(final Activity context,int cid,float price,int anonymity,final AuctionCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "bidding");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        params.addQueryStringParameter("price", String.valueOf(price));
        params.addQueryStringParameter("anonymous", String.valueOf(anonymity));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/auction.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            executeCallBack.success(null);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Bid request for a stone, sent to the goods endpoint instead of the auction one. Success
     * delivers null to the StoneCallBack.
     */
    public static void addStonePrice(final Activity context,int cid,float price,final StoneCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "bidding");
        params.addQueryStringParameter("cid", String.valueOf(cid));
        params.addQueryStringParameter("price", String.valueOf(price));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/goods.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            executeCallBack.success(null);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }
    /**
     * Sends the successBidding action for a record id. It is keyed by "id" rather than "cid",
     * unlike every other request here. Success delivers null.
     */
    public static void finishStonePrice(final Activity context,int id,final StoneCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "successBidding");
        params.addQueryStringParameter("id", String.valueOf(id));
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/goods.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            executeCallBack.success(null);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Flips the reminder for an auction. It sends "add" when getIsRemind is 0 and "del" otherwise.
     * After a success reply it flips the local flag and returns the same object.
     */
    public static void toggleAuctionNotice(final Activity context,final Auction mAuction,final AuctionCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "setremind");
        params.addQueryStringParameter("cid", String.valueOf(mAuction.getId()));
        // The request is chosen from the local flag, so any non-zero value, not only 1, sends
        // "del".
        params.addQueryStringParameter("remind",mAuction.getIsRemind() == 0?"add":"del");
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/auction.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            // The flag changes only after the server agrees, so a failed request
                            // leaves the model as it was. A later call then sends the same action
                            // again. Any non-zero value becomes 0 here.
                            mAuction.setIsRemind(mAuction.getIsRemind() == 0?1:0);
                            executeCallBack.success(mAuction);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }


    /**
     * Stone version of toggleAuctionNotice: the same add/del choice and the same flip after
     * success, sent to the goods endpoint.
     */
    public static void toggleStoneNotice(final Activity context,final Stone mStone,final StoneCallBack executeCallBack) {
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (!UiUtils.isNetworkAvailable(context)) {
            executeCallBack.error(context.getString(R.string.tip_load_wifi_failure));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "setremind");
        params.addQueryStringParameter("cid", String.valueOf(mStone.getId()));
        params.addQueryStringParameter("remind",mStone.getIsRemind() == 0?"add":"del");
        params.addQueryStringParameter("token", application.getAccessTokenManager().getToken());
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
        XHttpUtils.getInstance().configTimeout(8000);
        XHttpUtils.getInstance().configSoTimeout(8000);
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "https://data.auction-host.example/app/goods.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String flag = obj.getString("status");
                        if ("success".equalsIgnoreCase(flag)) {
                            mStone.setIsRemind(mStone.getIsRemind() == 0?1:0);
                            executeCallBack.success(mStone);
                        } else {
                            String msg = obj.getString("msg");
                            executeCallBack.error(msg == null ? context.getString(R.string.error_unknown) : msg);
                        }
                    } catch (JSONException e) {
                        executeCallBack.error(context.getString(R.string.error_unknown));
                    }
                } else {
                    executeCallBack.error(context.getString(R.string.error_unknown));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                executeCallBack.error(context.getString(R.string.error_unknown));
            }
        });
    }



    /**
     * Result sink for getOldAuctionDialogList. error receives either the server's msg or a
     * localized resource string.
     */
    public interface AuctionDialogCallBack {
        void success(ArrayList<AuctionDialog> data);

        void error(String msg);
    }
    /**
     * Used for loading, bidding and reminder calls. For the bid calls, success is called with
     * null.
     */
    public interface AuctionCallBack {
        void success(Auction data);

        void error(String msg);
    }

    /**
     * For stone calls. addStonePrice and finishStonePrice deliver null to success, while getStone
     * and toggleStoneNotice deliver the stone.
     */
    public interface StoneCallBack {
        void success(Stone data);

        void error(String msg);
    }

    /**
     * Result sink for getTrade, which only ever succeeds with a non-null Article.
     */
    public interface ArticleCallBack {
        void success(Article data);

        void error(String msg);
    }



    /**
     * Paints the reminder control from the auction's current flag and wires a click that toggles
     * it. Because the listener keeps the same Auction, and toggleAuctionNotice flips its flag on
     * success, repeated taps alternate between add and del. mContext must be an Activity, since it
     * is cast for the dialog and the request.
     */
    public static final void iniAuctionNoticeBtn( final Context mContext,final Auction auction,ViewGroup v_notice_wrap,ImageView v_notice_ic,TextView tv_notice,boolean hideIcon) {
        AuctionUtils.showNoticeBtn(mContext,auction.getIsRemind() == 1,v_notice_ic,tv_notice,hideIcon);
        v_notice_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users send the request. Others are sent to the login flow and
                // nothing is changed.
                if (((BaseApplication) mContext.getApplicationContext()).isLogin()) {
                    // A new TipDialog per tap, used for the result only, with no progress shown
                    // while the request runs.
                    final TipDialog mDialog = new TipDialog((Activity) mContext);
                    AuctionUtils.toggleAuctionNotice((Activity) mContext, auction, new AuctionCallBack() {
                        @Override
                        public void success(Auction data) {
                            mDialog.show(R.drawable.ic_success_white, data.getIsRemind() == 1 ? "添加提醒成功" : "取消提醒成功", true);
                            // The control is repainted from the returned flag, which is the same
                            // object after the flip, so the icon and text match what the server
                            // accepted.
                            AuctionUtils.showNoticeBtn(mContext,data.getIsRemind() == 1,v_notice_ic,tv_notice,hideIcon);
                        }

                        @Override
                        public void error(String msg) {
                            mDialog.show(R.drawable.ic_alert_white, msg, true);
                        }
                    });
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });
    }
    /**
     * Sets the icon, text and colour for either state. With hideIcon true it shows exactly one of
     * the two views: text only when reminded, icon only when not. With hideIcon false it leaves
     * both views' visibility as it was.
     */
    private static final void showNoticeBtn(Context mContext,boolean isNoticed,ImageView v_notice_ic,TextView tv_notice,boolean hideIcon){
        v_notice_ic.setBackgroundResource(isNoticed?R.drawable.auction_notice_ic_normal:R.drawable.auction_notice_ic);
        tv_notice.setText(isNoticed?R.string.auction_noticed:R.string.auction_notice);
        tv_notice.setTextColor(isNoticed ? mContext.getResources().getColor(R.color.color_999999):mContext.getResources().getColor(R.color.txt_color));

        if(hideIcon){
            if(isNoticed){
                v_notice_ic.setVisibility(View.GONE);
                tv_notice.setVisibility(View.VISIBLE);
            }else {
                v_notice_ic.setVisibility(View.VISIBLE);
                tv_notice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bottom buy-bar for an auction. It resets to a visible icon and a grey background, then lets
     * each state adjust. States 0, 3 and 4 use the main button colour, and 3 and 4 also hide the
     * icon. A code outside -1 to 4 keeps the reset look and the old text.
     */
    public static final void iniSubmitBtn(Activity mContext,Auction auction,ViewGroup v_buy_wrap,ImageView v_buy_ic_,TextView tv_buy_text){
        v_buy_ic_.setVisibility(View.VISIBLE);
        // This reset runs first so that a view reused from an earlier state does not keep its
        // coloured background.
        v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_cccccc));
        switch (auction.getState(mContext)){
            case -1:
                tv_buy_text.setText("未开始");
                break;
            case 0:
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("出价");
                break;
            case 1:
                tv_buy_text.setText("已结缘");
                break;
            case 2:
                tv_buy_text.setText("已流拍");
                break;
            case 3:
                v_buy_ic_.setVisibility(View.GONE);
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("立即付款");
                break;
            case 4:
                v_buy_ic_.setVisibility(View.GONE);
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("查看订单");
                break;
        }
    }

    /**
     * Button form with fixed colours. State 0 hides the button entirely. States 3 and 4 share the
     * red tone, and -1 and the else branch, which covers 1, 2 and any other code, share the grey
     * one.
     */
    public static final void iniSubmitBtn(Activity mContext,Auction auction,Button submit){
        if(auction.getState(mContext) == -1){
            submit.setText("未开始");
            submit.setBackgroundColor(Color.parseColor("#b5b5b5"));
        }else if(auction.getState(mContext) == 3){
            submit.setText("立即付款");
            submit.setBackgroundColor(Color.parseColor("#ffb43948"));
        }else if(auction.getState(mContext) == 4){
            submit.setText("查看订单");
            submit.setBackgroundColor(Color.parseColor("#ffb43948"));
        }else if(auction.getState(mContext) == 0){
            // Only visibility changes in this branch, so the text and colour from any earlier call
            // stay on the hidden button.
            submit.setVisibility(View.GONE);
        }else {
            submit.setText("已结束");
            submit.setBackgroundColor(Color.parseColor("#b5b5b5"));
        }
    }
    /**
     * Stone version of the buy bar. It has cases only for 0, 1, 3 and 4, so any other state keeps
     * the grey reset background and visible icon and leaves the text unchanged.
     */
    public static final void iniSubmitBtn(Activity mContext,Stone stone,ViewGroup v_buy_wrap,ImageView v_buy_ic_,TextView tv_buy_text){
        v_buy_ic_.setVisibility(View.VISIBLE);
        v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_cccccc));
        switch (stone.getState(mContext)){
            case 0:
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("出价");
                break;
            case 1:
                tv_buy_text.setText("已结缘");
                break;
            case 3:
                v_buy_ic_.setVisibility(View.GONE);
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("立即付款");
                break;
            case 4:
                v_buy_ic_.setVisibility(View.GONE);
                v_buy_wrap.setBackgroundColor(ContextCompat.getColor(mContext,R.color.btn_bg_main));
                tv_buy_text.setText("查看订单");
                break;
        }
    }


    /**
     * For logged-in users, asks the server for an unpaid-purchase reminder and, if a message comes
     * back, shows a two-button dialog. It uses the base HttpUtils promise API instead of
     * XHttpUtils. Only the done path is handled, so a failed request shows nothing.
     */
    public static final void checkUnPayAuction(final Context context) {
        final BaseApplication application = BaseApplication.getInstance();
        // Without a login nothing is requested. The application is taken from
        // BaseApplication.getInstance, so any Context works here, but it must be able to host an
        // AlertDialog.
        if (!application.isLogin()) {
            return;
        }
        String url = "https://data.auction-host.example/app/auction.php?action=remindBuy";
        // The action is already in the URL, and the default parameters are added by
        // HttpUtils.getDefultParams. The reply is parsed into NotifyMsg.Relate.
        HttpUtils.get(url, HttpUtils.getDefultParams(),NotifyMsg.Relate.class).done(new DoneCallback() {
			@Override
			public void onDone(Object arg0) {
				// The promise value is cast to RequestSuccess and its object data to
				// NotifyMsg.Relate, matching the class passed to get above.
				final NotifyMsg.Relate data = (NotifyMsg.Relate) ((RequestSuccess<?>)arg0).getObjData();
			        // No dialog appears when there is no payload or its msg is empty, so an empty
			        // reply is the normal "nothing to pay" case.
			        if(data == null || StringUtils.isEmpty(data.msg)){
			            return;
			        }
			        AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
			        mDialog.setMessage(data.msg);
			        mDialog.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                // The positive button passes the whole Relate object on, so
			                // IntentUtils.goByRelate picks the destination from the reply's data.
			                IntentUtils.goByRelate(context,data);
			            }
			        });
			        // The negative listener does nothing of its own. AlertDialog buttons dismiss
			        // the dialog by default, so tapping it just closes the dialog.
			        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            }
			        });
			        mDialog.show();
				
			}
		});
    }

}
