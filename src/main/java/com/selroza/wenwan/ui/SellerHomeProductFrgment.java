/*
 * Shows a seller's home page as a header-plus-list fragment. The header holds a cover, an avatar,
 * a follow button and sort/tab controls, and below it sits a two-column grid of either trade
 * products or auctions. Creation arguments seed the user, id and nickname. getHeaderUrl builds the
 * member-info request, iniHeaderObject parses its reply, and getListUrl builds the page request
 * whose reply ParseJsonData turns into grouped rows through addListAll. The fields productFilter
 * and contentType are shared state: tab and sort clicks change them and call startLoadList, while
 * getListUrl, addListAll, iniAdapter and ParseJsonData read them to choose the URL, parser and
 * adapter. A broadcast receiver registered on view inflation keeps the follow flag and cover in
 * step, and onDestroy unregisters it.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListAuctionGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseHeaderListFrgment;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerHomeProductFrgment extends BaseHeaderListFrgment {

    /**
     * Content type codes sent as contype in the list URL; PRODUCT_TRADE selects the product grid
     * parser and adapter, and any other value, here PRODUCT_AUCTION, selects the auction ones.
     */
    public static final int PRODUCT_TRADE = 3;
    public static final String TYPE_ARC = "typeArc";
    public static final String TYPE_PRODUCT = "typeProduct";
    public static final int PRODUCT_AUCTION = 6;


    public static final String FROM_MESSAGE = "fromMessage";

    /**
     * Argument keys written by newInstance and read back in inflateView; the "nickname" and "id"
     * keys are used as literals alongside them.
     */
    public static final String EXTAR_FROM = "from";
    public static final String EXTAR_TYPE = "type";
    public static final String EXTAR_USER = "user";

    //商品筛选
    public static final String Filter_common = "normal";
    /**
     * Sort values; each is also the tag of a TextView inside drop_wrap_inner, so a tapped menu
     * item's tag becomes productFilter directly and findViewWithTag(productFilter) finds the item
     * to highlight.
     */
    public static final String Filter_hot = "hot";
    public static final String Filter_price_desc = "price_desc";
    public static final String Filter_price_asc = "price_asc";
    public static final String Filter_new = "new";

    /**
     * The seller shown; set from arguments, replaced by parsed header data, and changed in place
     * by follow toggles, cover uploads and broadcasts before the header is rebuilt.
     */
    User member;
    /**
     * Seller id for the header URL; 0 means none was given, and then the uid parameter is left
     * out.
     */
    private int uid;
    /**
     * Current sort, one of the Filter_ values; together with contentType it decides the URL built
     * in getListUrl.
     */
    String productFilter = Filter_common;
    int contentType = PRODUCT_TRADE;
    String type;
    String mFrom;
    private String nickname;


    /**
     * Row heights keyed by list position, filled by getScroll so it can add up the rows scrolled
     * past.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Overload without a user, so member stays null and iniHeaderView draws nothing until
     * iniHeaderObject parses the member info.
     */
    public static BaseListFragment newInstance(String from, String type, int uid, String nickname) {
        return newInstance(null, from, type, uid, nickname);
    }


    /**
     * Creates the fragment through the base factory with the empty-state drawable, text and
     * layout, then adds the seller arguments to its bundle; user may be null.
     */
    public static BaseListFragment newInstance(User user, String from, String type, int uid, String nickname) {
        BaseListFragment baseListFragment = BaseListFragment.newInstance("", R.drawable.ic_none_default,
                R.string.empty_default, false, R.layout.view_empty, false, SellerHomeProductFrgment.class);
        baseListFragment.getArguments().putString(EXTAR_FROM, from);
        baseListFragment.getArguments().putString(EXTAR_TYPE, type);
        baseListFragment.getArguments().putString("nickname", nickname);
        baseListFragment.getArguments().putInt("id", uid);
        baseListFragment.getArguments().putSerializable(EXTAR_USER, user);
        return baseListFragment;
    }

    /**
     * Treats a reply with a non-empty "data" entry as a member: it is stored as both header object
     * and member, its id is kept for later list URLs, and message 3 goes to the header handler. A
     * missing or empty data entry, or a JSON error, posts message 2 instead. User.parseJson
     * receives the whole reply object, not just the data entry.
     */
    @Override
    public void iniHeaderObject(JSONObject jobject) {
        try {
            if (jobject.has("data") && !"".equals(jobject.getString("data"))) {
                mHeaderObject = User.parseJson(null, 0, jobject);
                this.member = (User) mHeaderObject;
                this.uid = member.getId();
                mHeaderHandle.sendEmptyMessage(3);
            } else {
                mHeaderHandle.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            mHeaderHandle.sendEmptyMessage(2);
        }
    }

    /**
     * Builds the list URL for the current sort and content type, leaving token and page as %s
     * placeholders for later formatting. For example, contentType 6 with Filter_hot gives
     * ...contype=6&uid=<id>&sort=hits&token=%s&page=%s. The uid is read from mHeaderObject, so it
     * must already hold a User. Filter_common adds no sort parameter, and an unknown filter leaves
     * mUrl unchanged.
     */
    @Override
    public void getListUrl() {
        switch (productFilter) {
            case Filter_new:
                mUrl = "https://data.example/app/conlist.php" + "?action=conlist&" + "contype=" + contentType + "&uid=" + String.valueOf(((User) mHeaderObject).getId())+"&sort=isnew&token=%s&page=%s";
                break;
            case Filter_hot:
                mUrl = "https://data.example/app/conlist.php" + "?action=conlist&" + "contype=" + contentType + "&uid=" + String.valueOf(((User) mHeaderObject).getId())+"&sort=hits&token=%s&page=%s";
                break;
            case Filter_price_desc:
                mUrl = "https://data.example/app/conlist.php" + "?action=conlist&" + "contype=" + contentType + "&uid=" + String.valueOf(((User) mHeaderObject).getId())+"&sort=price_desc&token=%s&page=%s";

                break;
            case Filter_price_asc:
                mUrl = "https://data.example/app/conlist.php" + "?action=conlist&" + "contype=" + contentType + "&uid=" + String.valueOf(((User) mHeaderObject).getId())+"&sort=price_asc&token=%s&page=%s";
                break;
            case Filter_common:
                mUrl = "https://data.example/app/conlist.php" + "?action=conlist&" + "contype=" + contentType + "&uid=" + String.valueOf(((User) mHeaderObject).getId())
                        +"&token=%s&page=%s";
                break;
            default:
                break;
        }
    }

    /**
     * Appends uid only when it is non-zero, the token only when logged in, and the nickname only
     * when non-empty. For example, uid 42 with no login and no nickname yields
     * action=getinfo&uid=42. The nickname is appended as given.
     */
    @Override
    public void getHeaderUrl() {
        mHeaderUrl = "https://data.example/app/member.php?action=getinfo";
        if (uid != 0)
            mHeaderUrl += "&uid=" + String.valueOf(uid);
        if (mApp.isLogin())
            mHeaderUrl += "&token=" + mApp.getAccessTokenManager().getToken();
        if (!TextUtils.isEmpty(nickname)) {
            mHeaderUrl += "&nickname=" + nickname;
        }
    }

    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_seller_home_product,container, false);
        // Restores the creation arguments; a serialized user, when passed, lets the header draw
        // before the member-info reply arrives.
        mFrom = getArguments().getString(EXTAR_FROM);
        this.uid = getArguments().getInt("id", 0);
        nickname = getArguments().getString("nickname");
        this.type = getArguments().getString(EXTAR_TYPE);
        mHeaderObject = getArguments().getSerializable(EXTAR_USER);
        member = (User) getArguments().getSerializable(EXTAR_USER);
        // Receiver registration is tied to view inflation; the guard in registerBoradCast stops a
        // second inflation from registering again.
        registerBoradCast(mContext);
    }

    /**
     * Registers one UserReceiver for the follow broadcast action; it returns early when one
     * already exists, so repeated calls add nothing.
     */
    private void registerBoradCast(Activity mContext) {
        if (mUserReceiver != null) {
            return;
        }
        mUserReceiver = new UserReceiver();
        //注册
        IntentFilter filter = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        // From Android 13 a runtime receiver has to declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mUserReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUserReceiver, filter);
        }
    }

    @Override
    public void addToList(Object obj) {

    }

    /**
     * Parses each entry into an IndexGrid (through an Article) or an Auction, depending on
     * contentType, and skips entries that fail to parse. It passes the rest to groupByList with 2
     * to match the two-column grid, then appends them to mLists. Any exception ends parsing
     * silently, and nothing from this page is appended.
     */
    @Override
    public void addListAll(JSONArray jobject) {
        try {
            if (contentType == PRODUCT_TRADE) {
                ArrayList<IndexGrid> articlesTemp = new ArrayList<>();
                for (int j = 0; j < jobject.length(); j++) {
                    JSONObject temp = jobject.getJSONObject(j);
                    IndexGrid art = null;
                    Article ar = ListArticleAdapter.getArticleSimpleFromJsonObject(temp);
                    if (ar != null)
                        art = IndexGrid.valueOf(ar);
                    if (art != null)
                        articlesTemp.add(art);
                }
                mLists.addAll(IndexGrid.groupByList(articlesTemp, 2));
            } else {
                ArrayList<Auction> auctionsTemp = new ArrayList<>();
                for (int j = 0; j < jobject.length(); j++) {
                    Auction auction = Auction.getAuctionSimpleFromJSONObject(jobject.getJSONObject(j));
                    if (auction != null)
                        auctionsTemp.add(auction);
                }
                mLists.addAll(Auction.groupByList(auctionsTemp, 2));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles one page reply and ignores null or empty text. When the current page has reached
     * maxpage, hasMoreData turns false and message 23 is posted. A non-empty list is then appended
     * and message 3 posted, while an empty list posts message 1. For example, mPage 2 with maxpage
     * 2 and ten entries posts both 23 and 3. A missing maxpage reads as 0, so every page counts as
     * the last. A missing list array or malformed JSON throws and posts message 2.
     */
    @Override
    public void ParseJsonData(String jsonObject) {
        if (TextUtils.isEmpty(jsonObject))
            return;
        try {
            JSONObject jobject = new JSONObject(jsonObject);
            JSONArray jrr = jobject.optJSONArray("list");
            int maxPage = jobject.optInt("maxpage");

            if (mPage >= maxPage) {
                hasMoreData = false;
                mHandler.sendEmptyMessage(23);
            }
            if (jrr.length() > 0) {
                addListAll(jrr);
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(1);
            }
            // Auction rows need the server clock; it is set only in auction mode, where mAdapter
            // is the auction adapter the cast expects.
            long serverTime = jobject.optLong("serverTime");
            if (mAdapter != null) {
                if (contentType == PRODUCT_AUCTION) {
                    ((ListAuctionGridNewAdapter) mAdapter).setServerTime(serverTime);
                }
            }

        } catch (Exception e) {

            mHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Picks the adapter for contentType. Both adapters share mLists, and ParseJsonData casts
     * mAdapter to the auction adapter whenever contentType is PRODUCT_AUCTION, so the adapter type
     * has to follow contentType.
     */
    @Override
    public void iniAdapter() {
        if (contentType == PRODUCT_TRADE) {
            mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
        } else {
            mAdapter = new ListAuctionGridNewAdapter(mContext, (List) mLists);
        }
    }

    /**
     * Builds a fresh header on each call and returns without one while member is null.
     * Craft-authenticated sellers get the artist layout with a sized cover area and no price tab;
     * other sellers get the seller layout with a self-run or seller badge. It then wires cover
     * editing, the avatar viewer, the sort menu and tabs, and the foot bar.
     */
    @Override
    public void iniHeaderView() {
        if (member == null)
            return;
        ViewGroup drop_content_inner;
        if (member.getAuth_craft() > 0) {
            mTempHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.view_seller_artist_home_header, null);
            ViewGroup img_wrap = (ViewGroup) mTempHeaderView.findViewById(R.id.img_wrap);
            ViewGroup.LayoutParams linearParams1 = img_wrap.getLayoutParams();
            // The cover area is three fifths of the screen width; a 1080 px wide screen gives 648
            // px.
            linearParams1.height = (int) (ViewUtils.getScreenWidth(mContext) / 5.0f * 3.0f);
            mTempHeaderView.findViewById(R.id.tab_price_f).setVisibility(View.GONE);

        } else
            mTempHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.view_seller_home_header, null);
        if (member.getAuth_craft() <= 0) {
            ImageView vIc = (ImageView) mTempHeaderView.findViewById(R.id.ic_v);
            if (this.member.getSelf_seller() > 0) {
                vIc.setBackgroundResource(R.drawable.ic_flag_self);
            } else
                vIc.setBackgroundResource(R.drawable.ic_flag_seller3);
        }

        mTempHeaderEmptyView = (ViewGroup) mTempHeaderView.findViewById(R.id.listemptyview);
        mTempHeaderErrorView = (ViewGroup) mTempHeaderView.findViewById(R.id.listerrorview);


        TextView name = (TextView) mTempHeaderView.findViewById(R.id.name);
        final View edit_cover = mTempHeaderView.findViewById(R.id.edit_cover);
        ImageView cover = (ImageView) mTempHeaderView.findViewById(R.id.cover);

        if (member != null) {
            // Only a logged-in owner of this page sees the cover edit control; request code 9 ties
            // the picker result to onActivityResult.
            if (mApp.isLogin() && mApp.getUser_2() != null) {
                if (mApp.getUser_2().getId() == member.getId())
                    edit_cover.setVisibility(View.VISIBLE);
                else
                    edit_cover.setVisibility(View.GONE);
            } else {
                edit_cover.setVisibility(View.GONE);
            }

            edit_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("select_count_mode", 0);
                    startActivityForResult(intent, 9);
                }
            });
            name.setText(member.getUsername());

            ImageView imageView = (ImageView) mTempHeaderView.findViewById(R.id.user_avatar);
            Glide.with(mContext).load(member.getAvatar()).apply(new RequestOptions().centerCrop().error(R.drawable.ic_user_avatar2)).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserAvatarActivity.class);
                    intent.putExtra("user", member);
                    mContext.startActivity(intent);

                }
            });
            if (member.getLitpic() != null && !TextUtils.isEmpty(member.getLitpic())) {
                Glide.with(mContext).load(member.getLitpic()).apply(new RequestOptions().error(R.drawable.ic_home_bg_new).centerCrop()).into(cover);
            }
            int tabOrangeColor = mContext.getResources().getColor(R.color.tab_txt_cur);
            int tabGrayColor = mContext.getResources().getColor(R.color.tab_txt_normal);

            final ViewGroup dropWrap = (ViewGroup) mTempHeaderView.findViewById(R.id.drop_wrap);
            drop_content_inner = (ViewGroup) mTempHeaderView.findViewById(R.id.drop_wrap_inner);

            // The current sort item is found by its tag, so every Filter_ value in use must be a
            // tag inside drop_wrap_inner or textView is null.
            TextView textView = (TextView) drop_content_inner.findViewWithTag(productFilter);

            textView.setTextColor(tabOrangeColor);

            // Highlights the products or auctions tab according to contentType.
            if (contentType == PRODUCT_TRADE) {
                ((TextView) mTempHeaderView.findViewById(R.id.bar_txt_all)).setTextColor(tabOrangeColor);
                ((TextView) mTempHeaderView.findViewById(R.id.bar_txt_auction)).setTextColor(tabGrayColor);
            } else {
                ((TextView) mTempHeaderView.findViewById(R.id.bar_txt_all)).setTextColor(tabGrayColor);
                ((TextView) mTempHeaderView.findViewById(R.id.bar_txt_auction)).setTextColor(tabOrangeColor);
            }

            // The products tab only opens or closes the sort menu; the content changes when a sort
            // item is picked.
            mTempHeaderView.findViewById(R.id.tab_all_f).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dropWrap.setVisibility(dropWrap.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                }
            });
            // Switching to auctions also resets the sort to Filter_common, so getListUrl builds
            // the auction URL without a sort parameter on reload.
            mTempHeaderView.findViewById(R.id.tab_auction_f).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    contentType = PRODUCT_AUCTION;
                    productFilter = Filter_common;
                    startLoadList();

                }
            });


            // Each menu child's tag is a Filter_ value; picking one switches back to products with
            // that sort, closes the menu and reloads.
            for (int i = 0; i < drop_content_inner.getChildCount(); i++) {
                View view = drop_content_inner.getChildAt(i);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String sort = (String) v.getTag();
                        productFilter = sort;
                        contentType = PRODUCT_TRADE;
                        dropWrap.setVisibility(View.GONE);
                        startLoadList();
                    }
                });
            }

            iniFootBar();
        }
    }

    /**
     * Shows the foot bar, fills the category panel, and wires chat, shop info and follow. It runs
     * on every header rebuild, and removeAllViews stops categories from piling up.
     */
    private void iniFootBar() {
        mView.findViewById(R.id.seller_home_foot_Bar).setVisibility(View.VISIBLE);
        if (member.getCateList() != null) {
            if (member.getCateList().size() > 0) {
                final ViewGroup cateViewContainer = (ViewGroup) mView.findViewById(R.id.seller_cate_wrap_container);
                final ViewGroup cateView = (ViewGroup) mView.findViewById(R.id.seller_cate_wrap);
                cateView.removeAllViews();
                for (final String cate : member.getCateList()) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_seller_cate, null);
                    TextView textView = (TextView) viewGroup.findViewWithTag("txt");
                    textView.setText(cate);
                    // The last category hides its divider. indexOf returns the first match, so if
                    // a name occurs twice, the final item keeps its divider.
                    if (member.getCateList().indexOf(cate) == member.getCateList().size() - 1) {
                        View view = viewGroup.findViewWithTag("div");
                        view.setVisibility(View.GONE);
                    }
                    View wrap = viewGroup.findViewWithTag("wrap");
                    wrap.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            IntentUtils.intentToSellerCate(mContext, cate, member.getId());
                        }
                    });

                    cateView.addView(viewGroup);
                }
                mView.findViewById(R.id.bar_cate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cateViewContainer.setVisibility(cateViewContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }

        mView.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chatTo of 0 opens customer service instead of a direct message with the
                // seller.
                if (member.getChatTo() == 0) {
                    IntentUtils.intentToService(mContext, null);
                } else {
                    IntentUtils.intentToMessagePage(mContext, member.getId(), member.getNickname(), member.getAvatar());
                }

            }
        });

        mView.findViewById(R.id.bar_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToShopInfo(mContext, member);
            }
        });


        final TextView statusTxt = (TextView) mView.findViewById(R.id.bar_btn_txt);
        final ViewGroup statusWrap = (ViewGroup) mView.findViewById(R.id.bar_btn);
        // An isFocus of 1 means followed and shows the grey style; any other value shows the
        // active follow style.
        if (member.getIsFocus() == 1) {
            statusWrap.setBackgroundColor(mContext.getResources().getColor(R.color.btn_bg_disable));
            statusTxt.setTextColor(mContext.getResources().getColor(R.color.txt_light));
            statusTxt.setText("已关注");
        } else {
            statusWrap.setBackgroundColor(mContext.getResources().getColor(R.color.btn_bg_second));
            statusTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            statusTxt.setText("关注店铺");
        }

        statusWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.isLogin()) {
                    LoginUtils.goToLogin(mContext);
                    return;
                }

                if (!UiUtils.isNetworkAvailable(mContext)) {
                    new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                    return;
                }
                // Sends the follow request with the old flag, then flips the local flag (0 to 1,
                // anything else to 0) and rebuilds the header, which redraws this button.
                ExecuteHelper.UserHelper.follows(mContext, member.getId(), member.getIsFocus());
                member.setIsFocus(member.getIsFocus() == 0 ? 1 : 0);
                addHeaderView();
            }
        });
        // Owners viewing their own shop get neither the follow button nor chat.
        if (mApp.isLogin() && mApp.getUser_2().getId() == member.getId()) {
            statusWrap.setVisibility(View.GONE);
            mView.findViewById(R.id.chat).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the list whenever a header exists; when top is at or past the header height, it also
     * switches the title bar to its transparent style. It always hides the category panel, and
     * exceptions are ignored.
     */
    public void scrollTo(int top) {
        try {
            if (mHeaderView != null) {
                if (top < ViewUtils.getViewHeight(mContext, mHeaderView)) {
                    startLoadList();
                } else {
                    startLoadList();
                    toggleTitleBar(false);
                }
            }
            mView.findViewById(R.id.seller_cate_wrap_container).setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }


    /**
     * Stores the listener that mOnTabChange holds.
     */
    public void setOnTagChange(OnTabChange listenner) {
        mOnTabChange = listenner;
    }

    public interface OnTabChange {
        void onTabChange(String productFilter, int contentType);
    }

    public OnTabChange mOnTabChange;
    private UserReceiver mUserReceiver;

    /**
     * Estimates scroll distance as the hidden part of the first visible row plus the cached
     * heights of rows above it; rows never measured add nothing. For example, first visible
     * position 2 with top -30 and cached heights 100 and 120 gives 250. It requires at least one
     * visible child.
     */
    private int getScroll() {
        View c = mListView.getChildAt(0);
        int scrollY = -c.getTop();
        listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < mListView.getFirstVisiblePosition(); i++) {
            if (listViewItemHeights.get(i) != null) {
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }

    /**
     * Wires back (finishes the activity) and share (only once member is known), and switches the
     * title bar by scroll: transparent with shadowed icons while row 0 is visible, otherwise white
     * with the seller nickname.
     */
    @Override
    public void iniTitleBar() {
        View more = mView.findViewById(R.id.btn_more);
        mView.findViewById(R.id.title_left_ex).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null) {
                    DialogUtils.shareDialog(mContext, member.getShareData());
                }
            }
        });
        mListView.setXScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    toggleTitleBar(false);
                } else {
                    toggleTitleBar(true);
                }
            }
        });
    }

    /**
     * With isWhite false the bar loses its background, divider and title; with true it gets the
     * top bar background and shows member's nickname when known.
     */
    private void toggleTitleBar(boolean isWhite) {
        ImageView imgBack = (ImageView) mView.findViewById(R.id.imgBack);
        ImageView imgMore = (ImageView) mView.findViewById(R.id.imgMore);
        View barDivider = mView.findViewById(R.id.barDivider);
        TextView title_title = (TextView) mView.findViewById(R.id.title_title_ex);
        View titlebar_wrap = mView.findViewById(R.id.titlebar_wrap);
        if (!isWhite) {
            imgBack.setImageResource(R.drawable.ic_back_white_shadow);
            imgMore.setImageResource(R.drawable.ic_memberhome_more_shadow);
            barDivider.setVisibility(View.GONE);
            titlebar_wrap.setBackground(null);
            title_title.setVisibility(View.GONE);
        } else {
            imgBack.setImageResource(R.drawable.ic_back_new);
            imgMore.setImageResource(R.drawable.ic_memberhome_more);
            barDivider.setVisibility(View.VISIBLE);
            titlebar_wrap.setBackground(mContext.getResources().getDrawable(
                    R.drawable.topbar_bg));
            title_title.setVisibility(View.VISIBLE);
            if (member != null)
                title_title.setText(member.getNickname());
        }
    }

    /**
     * Hands every result to the social SSO handler registered for that request code, if any. For
     * request 9 it then uploads the first picked image, and a missing or empty selection does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 9) {
            if (data != null) {
                ArrayList<TagPic> list = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
                if (list != null && list.size() > 0) {
                    upload(list.get(0));
                }


            }
        }
    }

    /**
     * Shows a loading tip and uploads the picture under "userlitpic". On success with a URL it
     * hides the tip, stores the cover URL in member and broadcasts the updated user. A null URL
     * turns the tip into a failure message.
     */
    public void upload(TagPic file) {
        final TipDialog mDialog = new TipDialog(mContext).show(R.drawable.rotate_loading_white, "正在上传图片", false);
        ExecuteHelper.UploadImgHelper.upload(mContext, file, "userlitpic", new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic pic) {
                if (pic.getUrl() != null) {
                    mDialog.hide();
                    member.setLitpic(pic.getUrl());
                    AppBroadCast.sendUserCoverBroadCast(mContext, member);

                } else {
                    mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                }
            }
        });
    }

    /**
     * Unregisters the receiver; any exception, such as one from a receiver already unregistered,
     * is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mUserReceiver != null)
                mContext.unregisterReceiver(mUserReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Acts only on broadcasts that name this seller's id with a non-zero type. Type 2 sets the
     * follow flag, type 3 copies a non-null cover from the sent user, and both rebuild the header.
     * Type 1 closes the hosting activity unless it is already finishing. Missing int extras read
     * as 0 and are ignored.
     */
    protected class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得Extras
            Bundle bundle = intent.getExtras();
            // The intent must carry extras; the sent user is read only for type 3.
            User user = (User) bundle.getSerializable("userExtra");
            int likeId = bundle.getInt("userIdExtra");
            int flag = bundle.getInt("userFlagExtra");
            int type = bundle.getInt("userTypeExtra");
            if (likeId == 0 || type == 0)
                return;
            if (member != null && member.getId() == likeId) {
                switch (type) {
                    case 2:
                        member.setIsFocus(flag);
                        addHeaderView();
                        break;

                    case 3:
                        if (user.getLitpic() != null) {
                            member.setLitpic(user.getLitpic());
                            addHeaderView();
                        }
                        break;
                    case 1:
                        if (!mContext.isFinishing())
                            try {
                                mContext.finish();
                            } catch (Exception e) {

                            }
                }
            }
        }
    }
}
