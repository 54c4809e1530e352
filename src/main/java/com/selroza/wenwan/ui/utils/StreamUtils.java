/*
 * Wraps the live-stream and auction server calls as jdeferred promises. The view calls (by uid, or
 * by id with an optional refresh) all go through getStream. getStream sends a GET with the default
 * params, has HttpUtils map the reply to Stream, and then fills that Stream from the raw JSON
 * through parseStreamFromJson before it resolves. The auction-start, edit and start/end calls pass
 * the HTTP result through unchanged. Each method wraps the HttpUtils promise in its own
 * DeferredObject and settles it only while that object is still pending.
 */
package com.selroza.wenwan.ui.utils;

import android.util.ArrayMap;

import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.http.RequestSuccess;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.ShareData;
import com.selroza.wenwan.model.Stream;

import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;
import org.jdeferred2.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class StreamUtils {
    public static final Deferred getStreamByUid(final int uid) {
        return StreamUtils.getStream("http://data.shop-live.example/app/liveVideo.php?action=view&uid=" + uid);
    }

    public static final Deferred getStreamById(final int id) {
        return StreamUtils.getStreamById(id, false);
    }

    /**
     * When refresh is true the query gains qType=refresh. For example, id 5 with refresh ends in
     * id=5&qType=refresh, and without refresh it ends in id=5.
     */
    public static final Deferred getStreamById(final int id, final boolean refresh) {
        return StreamUtils.getStream("http://data.shop-live.example/app/liveVideo.php?action=view&id=" + id + (refresh ? "&qType=refresh" : ""));
    }

    public static final Deferred getStream(final String url) {
        final Deferred deferred = new DeferredObject();

        // The Stream class asks HttpUtils to build a typed Stream, which the done callback reads
        // back through getObjData.
        HttpUtils.get(url, HttpUtils.getDefultParams(), Stream.class)
                .done(new DoneCallback() {
                    public void onDone(Object result) {
                        RequestSuccess data = (RequestSuccess) result;
                        // The Stream inside RequestSuccess is filled in place and the return value
                        // is dropped, so callers read the enriched Stream from the same
                        // RequestSuccess that is resolved.
                        StreamUtils.parseStreamFromJson((Stream) data.getObjData(), data.getData());
                        // The isPending guard matters because jdeferred throws if a DeferredObject
                        // that is already settled gets settled again.
                        if (deferred.isPending()) deferred.resolve(result);
                    }
                })
                .fail(new FailCallback() {
                    public void onFail(Object result) {
                        if (deferred.isPending()) deferred.reject(result);
                    }
                });
        return deferred;
    }

    /**
     * No result class is given here, so the response is not mapped to a model and the raw
     * HttpUtils result is resolved.
     */
    public static final Deferred setAuctionStart(final int cid) {
        final Deferred deferred = new DeferredObject();

        HttpUtils.get("http://data.shop-live.example/app/auction.php?action=setStart&cid=" + cid, HttpUtils.getDefultParams())
                .done(new DoneCallback() {
                    public void onDone(Object result) {
                        if (deferred.isPending()) deferred.resolve(result);
                    }
                }).fail(new FailCallback() {
            public void onFail(Object result) {
                if (deferred.isPending()) deferred.reject(result);
            }
        });
        return deferred;
    }

    /**
     * Each section overwrites a Stream field only when its array (or the share object) is present
     * and non-empty, so missing or empty sections keep the values the typed parse already set. If
     * the data object is absent, the stream comes back untouched.
     */
    public static final Stream parseStreamFromJson(Stream stream, JSONObject data) {
        try {
            // optLong gives 0 when the server-time key is missing, so every auction is then
            // stamped with time 0.
            long time = data.optLong(BaseApplication.getInstance().requestFormat.DATA_SERVERTIME_STRING);
            JSONObject obj = data.optJSONObject(BaseApplication.getInstance().requestFormat.DATA_DATA_STRING);
            if (obj != null) {
                JSONArray arr = obj.optJSONArray("commendAuction");
                if (arr != null && arr.length() > 0) {
                    // Only the first commended auction is kept; any further entries are ignored.
                    stream.setAuction(Auction.getAuctionFromJSONObject(arr.getJSONObject(0)));
                }
                arr = obj.optJSONArray("auctionList");
                if (arr != null && arr.length() > 0) {
                    stream.setAuctionLists(Auction.getAuctionListFromJSON(arr));
                }
                // Stamping runs after both auction sections, so it also covers an auction or list
                // that the stream already held. For example, with commendAuction empty, an auction
                // from the typed parse still gets the server time.
                if (stream.getAuction() != null) {
                    stream.getAuction().setServerTime(time);
                }

                if (stream.getAuctionLists() != null && stream.getAuctionLists().size() > 0) {
                    for (Auction auction : stream.getAuctionLists()) {
                        auction.setServerTime(time);
                    }
                }

                arr = obj.optJSONArray("goodsList");
                if (arr != null && arr.length() > 0) {
                    stream.setProductLists(ListArticleAdapter.getArticleListFromJSON(arr));
                }
                arr = obj.optJSONArray("canGetCoupon");
                if (arr != null && arr.length() > 0) {
                    stream.setCardLists(Card.getCardListFromJSON(arr));
                }

                arr = obj.optJSONArray("interactList");
                if (arr != null && arr.length() > 0) {
                    stream.setCommentLists(AuctionDialog.getAuctionDialogList(arr));
                }

                JSONObject shareDataObj = obj.optJSONObject("shareData");
                if (shareDataObj != null) {
                    stream.setShareData(ShareData.getShareDataFromJSONObject(shareDataObj));
                }
            }
        } catch (Exception e) {
            // The exception ends parsing at the step that failed, for example getJSONObject(0) on
            // a non-object element. Sections after that step are not applied, but the fields set
            // before it stay.
            UiUtils.logDebug(e.getMessage());
        }
        // The same instance that was passed in is returned, so the caller's reference already
        // holds the changes.
        return stream;
    }

    /**
     * Sends one field change as an extra query parameter on top of the defaults. The result is
     * resolved as-is and is not passed through parseStreamFromJson.
     */
    public static final Deferred setStreamValue(final int id, final String key, final String value) {
        final Deferred deferred = new DeferredObject();
        String url = "http://data.shop-live.example/app/liveVideo.php?action=edit&id=" + id;
        ArrayMap map = HttpUtils.getDefultParams();

        // With an empty key the edit request goes out with only the default params.
        if (!StringUtils.isEmpty(key))
            map.put(key, value);

        HttpUtils.get(url, map, Stream.class)
                .done(new DoneCallback() {
                    public void onDone(Object result) {
                        if (deferred.isPending()) deferred.resolve(result);
                    }
                })
                .fail(new FailCallback() {
                    public void onFail(Object result) {
                        if (deferred.isPending()) deferred.reject(result);
                    }
                });
        return deferred;
    }

    public static final Deferred setStreamState(final int id, int state) {
        final Deferred deferred = new DeferredObject();
        // state 2 starts the stream, any other value ends it
        final String url = "http://data.shop-live.example/app/liveVideo.php?action=" + (state == 2 ? "setStart" : "setEnd") + "&id=" + id;

        // Any state other than 2 ends the stream. For example, 0, 1 and 3 all send setEnd.
        HttpUtils.get(url, HttpUtils.getDefultParams(), Stream.class)
                .done(new DoneCallback() {
                    public void onDone(Object result) {
                        if (deferred.isPending()) deferred.resolve(result);
                    }
                })
                .fail(new FailCallback() {
                    public void onFail(Object result) {
                        if (deferred.isPending()) deferred.reject(result);
                    }
                });
        return deferred;

    }
}
