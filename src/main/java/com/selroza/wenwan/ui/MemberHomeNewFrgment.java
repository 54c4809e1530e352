/*
 * Shows a member's profile as a header above a list of that member's posts, built on the
 * header-list base fragment. inflateView reads the arguments set by newInstance. getHeaderUrl
 * builds the profile request, and iniHeaderObject parses the reply into member, sending sellers
 * and craft users to other screens unless jumping is turned off. getListUrl then reads the parsed
 * header to pick which posts to load. iniHeaderView draws the avatar, counts, follow and chat
 * controls from member, and it is rerun through addHeaderView whenever member changes, either from
 * a follow click or from a follow, close or cover broadcast caught by UserReceiver.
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
import com.selroza.wenwan.list.BaseHeaderListFrgment;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.service.AppBroadCast;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberHomeNewFrgment extends BaseHeaderListFrgment {

    public final static String EXTAR_FROM = "from";
    public final static String EXTAR_TYPE = "type";
    public final static String EXTAR_USER = "user";
    public static final String FROM_MESSAGE = "fromMessage";
    public static final String TYPE_ARC = "typeArc";
    public static final String TYPE_PRODUCT = "typeProduct";
    public static final String JUMP = "jump";
    /**
     * Where the page was opened from; the chat button compares it with FROM_MESSAGE.
     */
    String mFrom;
    /**
     * The profile being shown. It comes from the arguments first, then from iniHeaderObject; the
     * receiver and click handlers change it in place.
     */
    User member;
    /**
     * Which tab is selected, TYPE_ARC or TYPE_PRODUCT; it decides the list filter and the tab
     * highlight.
     */
    String type;
    private String nickname;
    /**
     * Starts as the "id" argument, with 0 meaning no id, and is replaced by the parsed member's id
     * once the header loads.
     */
    private int uid;

    /**
     * When true, a parsed seller or craft profile sends the user to its own screen and this page
     * closes. It is read from the JUMP argument, which defaults to true.
     */
    boolean jumpToSelle = true;

    private UserReceiver mUserReceiver;

    /**
     * Same as the next overload with no preloaded user, so the profile comes only from the header
     * request.
     */
    public static BaseListFragment newInstance(String from, String type, int id, String nickname) {
        return newInstance(null, from, type, id, nickname);
    }

    /**
     * This overload does not store JUMP, so inflateView's default of true applies and redirects
     * stay on.
     */
    public static BaseListFragment newInstance(User user, String from, String type, int id, String nickname) {
        BaseListFragment fragment = (BaseListFragment) BaseListFragment.newInstance(
                "",
                R.drawable.ic_none_default, R.string.empty_default,
                false,
                R.layout.view_empty, false,
                MemberHomeNewFrgment.class);
        fragment.getArguments().putString(EXTAR_FROM, from);
        fragment.getArguments().putString(EXTAR_TYPE, type);
        fragment.getArguments().putString("nickname", nickname);
        fragment.getArguments().putInt("id", id);
        fragment.getArguments().putSerializable(EXTAR_USER, user);
        return fragment;
    }

    /**
     * Same as the previous overload but also stores jump. Passing false keeps a seller or craft
     * profile on this page instead of redirecting.
     */
    public static BaseListFragment newInstance(User user, String from, String type, int id, String nickname, boolean jump) {
        BaseListFragment fragment = (BaseListFragment) BaseListFragment.newInstance(
                "",
                R.drawable.ic_none_default, R.string.empty_default,
                false,
                R.layout.view_empty, false,
                MemberHomeNewFrgment.class);
        fragment.getArguments().putString(EXTAR_FROM, from);
        fragment.getArguments().putString(EXTAR_TYPE, type);
        fragment.getArguments().putString("nickname", nickname);
        fragment.getArguments().putInt("id", id);
        fragment.getArguments().putSerializable(EXTAR_USER, user);
        fragment.getArguments().putBoolean(JUMP, jump);


        return fragment;
    }

    @Override
    public void iniHeaderObject(JSONObject object) {
        try {
            if (object.has("data") && !"".equals(object.getString("data"))) {
                member = User.parseJson(null, 0, object);
                // The header object must be set before getListUrl runs, because that method casts
                // it to User for the id.
                mHeaderObject = member;
                uid = member.getId();
                if (jumpToSelle && member.getAuth_seller() > 1) {
                    IntentUtils.intentToSellerHome(mContext, uid, member.getNickname(), TYPE_PRODUCT, EXTAR_TYPE);
                    // The redirect replaces this page rather than stacking on it.
                    mContext.finish();
                } else if (jumpToSelle && member.getAuth_craft() > 0) {
                    IntentUtils.intentToArtistProfile(mContext, uid);
                    mContext.finish();
                } else {
                    mHeaderHandle.sendEmptyMessage(3);
                }
            } else {
                mHeaderHandle.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            mHeaderHandle.sendEmptyMessage(2);
        }

    }

    @Override
    public void getListUrl() {
        if (mApp.isLogin() && mApp.getUser_2().getId() == ((User) mHeaderObject).getId()) {
            mUrl = "http://data.example/app/conlist.php?action=conlist&uid=" + String.valueOf(((User) mHeaderObject).getId()) + "&token=%s&page=%s";
        } else if (type.equals(TYPE_ARC)) {
            mUrl = "http://data.example/app/conlist.php?action=conlist&contype=1&uid=" + String.valueOf(((User) mHeaderObject).getId()) + "&token=%s&page=%s";
        } else if (type.equals(TYPE_PRODUCT)) {
            mUrl = "http://data.example/app/conlist.php?action=conlist&contype=3&uid=" + String.valueOf(((User) mHeaderObject).getId()) + "&token=%s&page=%s";
        }

    }

    @Override
    public void getHeaderUrl() {
        mHeaderUrl = "http://data.example/app/member.php?action=getinfo";
        if (uid != 0) {
            mHeaderUrl = mHeaderUrl + "&uid=" + String.valueOf(uid);
        }
        if (mApp.isLogin()) {
            mHeaderUrl = mHeaderUrl + "&token=" + mApp.getAccessTokenManager().getToken();
        }
        if (!TextUtils.isEmpty(nickname)) {
            mHeaderUrl = mHeaderUrl + "&nickname=" + nickname;
        }
    }

    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mView = inflater
                .inflate(R.layout.fragment_member_home_new, container, false);
        mFrom = getArguments().getString(EXTAR_FROM);
        uid = getArguments().getInt("id", 0);
        nickname = getArguments().getString("nickname");
        type = getArguments().getString(EXTAR_TYPE);
        mHeaderObject = getArguments().getSerializable(EXTAR_USER);
        // The preloaded user may be null. In that case iniHeaderView draws nothing until
        // iniHeaderObject fills member.
        member = (User) getArguments().getSerializable(EXTAR_USER);

        jumpToSelle = getArguments().getBoolean(JUMP, true);

        registerBoradCast(mContext);
    }

    /**
     * The null check keeps the receiver from being registered twice. On Android 13 and later, a
     * runtime receiver must declare whether it is exported; NOT_EXPORTED limits it to broadcasts
     * from this app.
     */
    private void registerBoradCast(Activity activity) {
        if (mUserReceiver != null) {
            return;
        }
        mUserReceiver = new UserReceiver();
        IntentFilter mFilter = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mUserReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mUserReceiver, mFilter);
        }

    }

    @Override
    public void addToList(Object object) {
        Article item = ListArticleAdapter.getArticleFromJsonObject((JSONObject) object);
        boolean isinList = false;
        for (Object article : mLists) {
            if (item.getId() == ((Article) article).getId()) {
                isinList = true;
                break;
            }
        }
        if (!isinList) {
            mLists.add(item);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListArticleAdapter((List) mLists, mContext);
    }

    @Override
    public void iniHeaderView() {
        if (this.member == null) return;
        mTempHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.view_member_home_header_new, null);
        mTempHeaderEmptyView = (ViewGroup) mTempHeaderView.findViewById(R.id.listemptyview);
        mTempHeaderErrorView = (ViewGroup) mTempHeaderView.findViewById(R.id.listerrorview);

        CircleImageView imgAvatar = (CircleImageView) mTempHeaderView.findViewById(R.id.user_avatar);
        TextView txtName = (TextView) mTempHeaderView.findViewById(R.id.name);
        TextView txtDesc = (TextView) mTempHeaderView.findViewById(R.id.desc_ex);
        View focus = mTempHeaderView.findViewById(R.id.add_focus);
        TextView txtFocus = (TextView) mTempHeaderView.findViewById(R.id.add_focus_txt);
        View focusDivder = mTempHeaderView.findViewById(R.id.add_focus_gap);
        View chat = mTempHeaderView.findViewById(R.id.chat);

        View chatBar = mTempHeaderView.findViewById(R.id.chat_bar);
        View coverEditWrap = mTempHeaderView.findViewById(R.id.edit_cover);

        TextView txtFans = (TextView) mTempHeaderView.findViewById(R.id.fans);
        TextView txtFocus2 = (TextView) mTempHeaderView.findViewById(R.id.focus);
        TextView txtRate = (TextView) mTempHeaderView.findViewById(R.id.rate);

        ViewGroup iconGroup = (ViewGroup) mTempHeaderView.findViewById(R.id.user_ic_wrap);

        TextView arcCount = (TextView) mTempHeaderView.findViewById(R.id.arcCount);
        TextView productCount = (TextView) mTempHeaderView.findViewById(R.id.productCount);
        ViewGroup tabArc = (ViewGroup) mTempHeaderView.findViewById(R.id.tab_arc);

        ViewGroup tabProduct = (ViewGroup) mTempHeaderView.findViewById(R.id.tab_product);

        View vwrap = mTempHeaderView.findViewById(R.id.v_wrap);
        TextView vTxt = (TextView) mTempHeaderView.findViewById(R.id.v_txt);

        ImageView imgCover = (ImageView) mTempHeaderView.findViewById(R.id.cover);


        // Always true here, because of the early return above.
        if (member != null) {
            // Three cases: viewing yourself shows the cover editor, a logged-in visitor gets the
            // chat bar, and a logged-out viewer gets neither.
            if (mApp.isLogin() && mApp.getUser_2() != null) {
                if (mApp.getUser_2().getId() == member.getId()) {
                    chatBar.setVisibility(View.GONE);
                    coverEditWrap.setVisibility(View.VISIBLE);
                } else {
                    coverEditWrap.setVisibility(View.GONE);
                    chatBar.setVisibility(View.VISIBLE);
                }
            } else {
                chatBar.setVisibility(View.GONE);
                coverEditWrap.setVisibility(View.GONE);
            }

            coverEditWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 启动多图选择
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("select_count_mode", 0);
                    // Request code 9 is what onActivityResult checks to pick up the chosen
                    // picture.
                    startActivityForResult(intent, 9);
                }
            });

            chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the profile was opened from a message screen, chat closes this page to
                    // go back to that screen instead of opening a second one.
                    if (mFrom != null && mFrom.equals(FROM_MESSAGE)) {
                        mContext.finish();
                    } else {
                        IntentUtils.intentToMessagePage(mContext, member.getId(), member.getNickname(), member.getAvatar());
                    }
                }
            });
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_user_avatar)
                    .error(R.drawable.ic_user_avatar);
            Glide.with(mContext)
                    .load(member.getAvatar())
                    .apply(options)
                    .into(imgAvatar);

            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, UserAvatarActivity.class);
                    intent.putExtra("user", member);
                    mContext.startActivity(intent);
                }
            });
            // Any isFocus above 0 counts as followed and gets the grey "added" style; 0 gets the
            // green follow style.
            if (member.getIsFocus() > 0) {
                focus.setBackgroundResource(R.drawable.ic_home_focus_ed);
                focusDivder.setVisibility(View.GONE);
                txtFocus.setText(R.string.focus_added);
                txtFocus.setTextColor(getResources().getColor(R.color.color_AAAAAA));
            } else {
                focusDivder.setVisibility(View.VISIBLE);
                focus.setBackgroundResource(R.drawable.ic_home_focus);
                txtFocus.setText(R.string.add_follow);
                txtFocus.setTextColor(getResources().getColor(R.color.color_9dcc64));
            }

            focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mApp.isLogin()) {
                        if (!UiUtils.isNetworkAvailable(mContext)) {
                            new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                        } else {
                            // Sends the old follow state, then flips it locally and redraws, so
                            // the button changes without waiting for the server.
                            ExecuteHelper.UserHelper.follows(mContext, member.getId(), member.getIsFocus());
                            member.setIsFocus(member.getIsFocus() == 0 ? 1 : 0);
                            addHeaderView();
                        }
                    } else {
                        LoginUtils.goToLogin(mContext);
                    }
                }
            });
            txtName.setText(member.getUsername());

            txtFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToFans(mContext, member.getId(), member.getNickname());
                }
            });
            txtFocus2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToFocus(mContext, member.getId(), member.getNickname());
                }
            });
            txtRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-sellers (seller level 0 or below) open their posts here, while sellers
                    // open their ratings. The label set below follows the same rule.
                    if (member.getAuth_seller() <= 0) {
                        IntentUtils.intentToSends(mContext, member.getId(), member.getNickname());
                    } else {
                        IntentUtils.intentToUserRate(mContext, member.getId(), member.getNickname());
                    }
                }
            });

            txtFocus2.setText(String.valueOf(member.getStatusFocus()) + "\n关注");
            txtFans.setText(String.valueOf(member.getStatusFans()) + "\n粉丝");
            if (member.getAuth_seller() <= 0) {
                txtRate.setText(String.valueOf(member.getStatusSend()) + "\n晒贴");
            } else {
                txtRate.setText(String.valueOf(member.getAppraise_score()) + "\n评价");
            }

            MemberUtils.iniUserIc(mContext, Relation.valueOf(member), iconGroup);
            // Users with no craft, expert or seller level show their signature, hidden when empty.
            // Verified users show a badge line instead.
            if (member.getAuth_craft() <= 0 && member.getAuth_expert() <= 0 && member.getAuth_seller() <= 0) {
                vwrap.setVisibility(View.GONE);
                txtDesc.setVisibility(View.VISIBLE);
                if (member.getSignature() == null || TextUtils.isEmpty(member.getSignature())) {
                    txtDesc.setVisibility(View.GONE);
                } else {
                    txtDesc.setText(member.getSignature());
                }
            } else {
                txtDesc.setVisibility(View.GONE);
                vwrap.setVisibility(View.VISIBLE);
                // Seller level 1 gets the same label whether or not a deposit was paid. Above 1,
                // the deposit amount is shown when it is greater than 0.
                if (member.getAuth_seller() == 1) {
                    if (member.getCash_deposit() > 0)
                        vTxt.setText("认证商家");
                    else {
                        vTxt.setText("认证商家");
                    }
                } else if (member.getAuth_seller() > 1) {
                    if (member.getCash_deposit() > 0)
                        vTxt.setText("特级商家" + "(已缴纳保证金: " + member.getCash_deposit() + "元)");
                    else {
                        vTxt.setText("特级商家" + "(已缴纳保证金)");
                    }
                } else {
                    vTxt.setText(member.getAuth_title());
                }
            }

            // With no cover URL the layout's own cover image stays. A URL that fails to load shows
            // the default home background.
            if (member.getLitpic() != null && !TextUtils.isEmpty(member.getLitpic())) {
                RequestOptions options2 = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_home_bg_new)
                        .centerCrop();
                Glide.with(mContext)
                        .load(member.getLitpic())
                        .apply(options2)
                        .into(imgCover);
            }

            arcCount.setText("晒贴 " + member.getStatusSend());
            productCount.setText("交易 " + member.getStatusSendGoods());

            // Marks the goods tab as current by moving the divider and swapping the text colours.
            if (type != null && type.equals(TYPE_PRODUCT)) {
                tabArc.findViewWithTag("divider").setVisibility(View.GONE);
                tabProduct.findViewWithTag("divider").setVisibility(View.VISIBLE);
                arcCount.setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
                productCount.setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));

            }

            tabArc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires only when switching to a different tab, and passes the current list
                    // scroll so the listener can keep the position.
                    if (mOnTabChange != null && (type != null && !type.equals(TYPE_ARC)))
                        mOnTabChange.onTabChange(TYPE_ARC, getScroll());
                }
            });

            tabProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabChange != null && (type != null && !type.equals(TYPE_PRODUCT)))
                        mOnTabChange.onTabChange(TYPE_PRODUCT, getScroll());
                }
            });
        }
    }

    /**
     * Takes the list back to the top in both cases. When the scroll is at least the header's
     * height, it also sets the title bar to its transparent look. Errors while measuring are
     * ignored.
     */
    public void scrollTo(int scroll) {
        try {

            if (mHeaderView == null) {
                return;
            }
            if (scroll < ViewUtils.getViewHeight(mContext, mHeaderView)) {
                mListView.setSelectionFromTop(0, 0);
            } else {
                mListView.setSelectionFromTop(0, 0);
                toggleTitleBar(false);
            }
        } catch (Exception e) {

        }
    }

    public OnTabChange mOnTabChange;

    /**
     * Row heights by list position, recorded whenever a row is first on screen, so getScroll can
     * add up rows that have scrolled away.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    public void setOnTagChange(OnTabChange onTagChange) {
        this.mOnTabChange = onTagChange;
    }

    public interface OnTabChange {
        void onTabChange(String type, int scroll);
    }

    /**
     * Estimates the pixel scroll as the hidden part of the first visible row plus the cached
     * heights of all earlier rows. Example: the first visible row is 2, its top is at -30, and the
     * cache holds 200 for row 0 and 100 for row 1, giving 330. Rows never cached add nothing, so
     * the result can be low. It expects at least one child row.
     */
    private int getScroll() {
        View c = mListView.getChildAt(0); //this is the first visible row
        int scrollY = -c.getTop();
        listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < mListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
        }
        return scrollY;
    }

    /**
     * Sets up the title bar buttons and changes the bar's look as the list scrolls.
     */
    public void iniTitleBar() {
        View btnMore = mView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null) {
                    DialogUtils.showMemberHomeMoreDialog(mContext, member.getId(), new ExecuteHelper.MoreDialogCallBack() {

                        @Override
                        public void articleDelete(Article article) {

                        }

                        @Override
                        public void articleDelete2(Article article) {

                        }

                        // Once the member is blacklisted, the page closes.
                        @Override
                        public void addBlack(int uid) {
                            mContext.finish();
                        }
                    });
                }
            }
        });

        if (member != null) {
            // The more menu appears only for a logged-in user viewing someone else.
            if (mApp.isLogin() && mApp.getUser_2().getId() != member.getId()) {
                btnMore.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.GONE);
            }
        } else {
            btnMore.setVisibility(View.GONE);
        }

        View back = mView.findViewById(R.id.title_left_ex);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        mListView.setXScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the first row, the header, is at the top, the bar is transparent; past it
                // the bar turns solid.
                if (firstVisibleItem == 0) {
                    toggleTitleBar(false);
                } else {
                    toggleTitleBar(true);
                }
            }

        });
    }

    /**
     * Looks up the views on each call and sets every one of them, so either state can follow the
     * other. Hidden uses shadowed white icons on no background. Shown uses plain icons, a solid
     * background and the member's nickname as the title.
     */
    private void toggleTitleBar(boolean show) {
        ImageView imgBack = (ImageView) mView.findViewById(R.id.imgBack);
        ImageView imgMore = (ImageView) mView.findViewById(R.id.imgMore);
        View barDivider = mView.findViewById(R.id.barDivider);
        TextView titleEx = (TextView) mView.findViewById(R.id.title_title_ex);
        View titlebarWrap = mView.findViewById(R.id.titlebar_wrap);
        if (!show) {
            imgBack.setImageResource(R.drawable.ic_back_white_shadow);
            imgMore.setImageResource(R.drawable.ic_memberhome_more_shadow);
            barDivider.setVisibility(View.GONE);
            titlebarWrap.setBackground(null);
            titleEx.setVisibility(View.GONE);
        } else {
            imgBack.setImageResource(R.drawable.ic_back_new);
            imgMore.setImageResource(R.drawable.ic_memberhome_more);
            barDivider.setVisibility(View.VISIBLE);
            titlebarWrap.setBackground(mContext.getResources().getDrawable(R.drawable.topbar_bg));
            titleEx.setVisibility(View.VISIBLE);

            if (member != null) {
                titleEx.setText(member.getNickname());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First hands the result to the social SDK's single sign-on handler for this request code,
        // if one is registered.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only the first chosen picture is used as the cover.
        if (requestCode == 9 && data != null) {
            ArrayList<TagPic> listExtra = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
            if (listExtra != null && listExtra.size() > 0) {
                upload(listExtra.get(0));
            }
        }
    }

    /**
     * Shows a blocking progress dialog while the picture uploads under the "userlitpic" kind. On
     * success it stores the URL on member and broadcasts the change rather than redrawing the
     * header here. A reply without a URL reuses the same dialog to show the failure.
     */
    public void upload(TagPic tagPic) {
        final TipDialog mDialog = new TipDialog(mContext).show(R.drawable.rotate_loading_white, "正在上传图片", false);
        ExecuteHelper.UploadImgHelper.upload(mContext, tagPic, "userlitpic", new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic tagPic) {
                if (tagPic.getUrl() != null) {
                    mDialog.hide();
                    member.setLitpic(tagPic.getUrl());
                    AppBroadCast.sendUserCoverBroadCast(mContext, member);

                } else {
                    mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mUserReceiver != null) {
                // Unregistering a receiver that is not registered throws, so failures here are
                // caught and ignored.
                mContext.unregisterReceiver(mUserReceiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles user events for the member on this page only. Events for any other user id, or with
     * a zero id or type, are ignored.
     */
    protected class UserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            User user = (User) data.getSerializable("userExtra");
            int userId = data.getInt("userIdExtra");
            int intFlag = data.getInt("userFlagExtra");
            int userType = data.getInt("userTypeExtra");
            if (userId != 0 && userType != 0 && member != null && member.getId() == userId) {
                // Type 1 closes the page, type 2 sets the follow flag from the event, and type 3
                // copies the new cover. Each of the last two redraws the header; other types do
                // nothing.
                switch (userType) {
                    case 1:   //关闭当前个人主页
                        if (!mContext.isFinishing()) {
                            try {
                                mContext.finish();
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 2: //关注
                        member.setIsFocus(intFlag);
                        addHeaderView();
                        break;
                    case 3://封面
                        // Expects the event to carry the full user; the cover changes only when
                        // that user has one.
                        if (user.getLitpic() != null) {
                            member.setLitpic(user.getLitpic());
                            addHeaderView();
                        }
                        break;
                }

            }
        }
    }

}
