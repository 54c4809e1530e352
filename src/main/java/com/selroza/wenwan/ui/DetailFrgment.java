/*
 * Shows one article's detail screen: a header built from the article record, a paged list of its
 * comments, a bottom action bar and a title bar. The header response is parsed in iniHeaderObject
 * into mArticle, which then drives iniHeaderView, the footer bar and the title bar. The comment
 * list URL is built from the id passed through newInstance. Reply, praise, follow and purchase
 * actions change mArticle in place and rebuild the header with addHeaderView so that counts and
 * icons stay in step. Two broadcast receivers, registered in inflateView and unregistered in
 * onDestroy, keep mArticle in sync with changes made elsewhere and can finish the host activity.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ButtonTagAdapter;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListCommentAdapter;
import com.selroza.wenwan.adapter.ListIndexGridFixedAdapter;
import com.selroza.wenwan.list.BaseHeaderListFrgment;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.ReplyUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.AvatarListView;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ContentView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mHeaderObject, mHeaderHandle, mLists, mAdapter, mListView, mView, mContext and mApp are not
 * declared here and are inherited from the header-list base class; mContext is used as an Activity
 * throughout.
 */
public class DetailFrgment extends BaseHeaderListFrgment{
    
    /**
     * Footer bar views, found again on every iniFootBar call.
     */
    private ViewGroup btnComment, btnZan, btnWant, footBar;
    private TextView btnContact, btnWantBtn;
    /**
     * One-shot scroll request read from the arguments; scrollToComment acts on it once and then
     * sets it to null.
     */
    private String tag;
    /**
     * id is the article id from the arguments and is used in both request URLs.
     */
    private int id, commentId;
    /**
     * The parsed article, null until the header request succeeds; it is the single model that
     * every view and callback here reads and changes.
     */
    private Article mArticle;
    private TipDialog mTipDialog;
    
    /**
     * Opens the detail without a tag, so no automatic scroll happens after loading.
     */
    public static BaseListFragment newInstance(int id){
        return newInstance(id, null);
    }

    /**
     * Builds the fragment through the base factory with a default empty-state drawable, text and
     * layout, then writes the article id and optional tag into its arguments; inflateView reads
     * them back, and the factory's bundle must exist because it is written to directly.
     */
    public static BaseListFragment newInstance(int id, String tag){
        BaseListFragment fragment = BaseListFragment.newInstance("", R.drawable.ic_none_default, R.string.empty_default, false, R.layout.view_empty, false, DetailFrgment.class);
        fragment.getArguments().putString("tag", tag);
        fragment.getArguments().putInt("id", id);
        return fragment;
    }

    /**
     * Only a status of success, in any letter case, yields an article, which is stored both as the
     * base header object and as mArticle before message 3 is sent. Any other status, or a
     * JSONException such as a missing status key, sends message 2 instead. A missing data object
     * reaches the parser as null.
     */
    @Override
    public void iniHeaderObject(JSONObject jsonObject) {
        try {
            if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONObject datas = jsonObject.optJSONObject("data");
                mHeaderObject = mArticle = ListArticleAdapter.getArticleFromJsonObject(datas);
                mHeaderHandle.sendEmptyMessage(3);
            } else {
                mHeaderHandle.sendEmptyMessage(2);
            }
        } catch (JSONException e1) {
            mHeaderHandle.sendEmptyMessage(2);
        }
    }

    /**
     * Builds the comment-list URL for this article with the token and page left as %s
     * placeholders, then wires the footer bar and title bar, both of which read mArticle.
     */
    @Override
    public void getListUrl() {
        mUrl = "https://data.example/app/content.php?action=commentlist&ver=android_4.3&cid=" + String.valueOf(id)
                + "&token=%s&page=%s";
        iniFootBar();
        iniTitleBar();
    }

    /**
     * The header URL carries the article id and, only for a logged-in user, the access token, so
     * anonymous requests omit the token parameter entirely.
     */
    @Override
    public void getHeaderUrl() {
        mHeaderUrl = "https://data.example/app/content.php?action=conview&ver=android_4.3";
        mHeaderUrl = mHeaderUrl + "&cid=" + String.valueOf(id);
        if (mApp.isLogin()) {
            mHeaderUrl = mHeaderUrl + "&token=" + mApp.getAccessTokenManager().getToken();
        }
    }

    /**
     * Parses one comment and appends it only if no listed comment has the same id, so overlapping
     * or repeated pages add no duplicates. The scan is linear in the list size and casts every
     * element of mLists to Comment.
     */
    @Override
    public void addToList(Object list) {
        Comment commet = Comment.getCommentFromJSONObject((JSONObject) list);
        boolean isAdd = false;
        for (Object object : mLists) {
            if (commet.getId() == ((Comment) object).getId()) {
                isAdd = true;
                break;
            }
        }

        if (!isAdd) {
            mLists.add(commet);
        }

    }

    /**
     * Comment adapter over the shared list. When a reply posted from a comment row succeeds, it
     * sends message 22, raises the article's reply count by one (for example 7 becomes 8) and
     * rebuilds the header so the count shown there matches.
     */
    public void iniAdapter() {
        mAdapter = new ListCommentAdapter(mContext, (List) mLists, new ReplyUtils.CallBack() {
            @Override
            public void success(String content) {
                getHandler().sendEmptyMessage(22);
                if (mArticle != null) {
                    mArticle.setReptimes(mArticle.getReptimes() + 1);
                }
                addHeaderView();
            }

            @Override
            public void onCancel() {
            }
        });
    }
    
    /**
     * Registers both receivers at most once; the early return on an existing article receiver
     * stops a second call from registering duplicates.
     */
    private void registerBoradCast(Activity activity) {
        if (mArticleBroadcastReceiver != null) {
            return;
        }
        mArticleBroadcastReceiver = new AriticleReceiver();
        IntentFilter articleIntentFilter = new IntentFilter("com.selroza.wenwan.articleStateChange.broadcast");
        activity.registerReceiver(mArticleBroadcastReceiver, articleIntentFilter);
        mUserReceiver = new UserReceiver();
        IntentFilter articleIntent = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        // On API 33 and later the user receiver is registered with RECEIVER_NOT_EXPORTED through
        // the overload that takes a flag; earlier levels use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mUserReceiver, articleIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mUserReceiver, articleIntent);
        }
    }
    
    /**
     * A filled and an empty comment page both end in the same scroll attempt, so a requested jump
     * still happens when there are no comments.
     */
    @Override
    public void onDataSuccess() {
        scrollToComment();
    }
    
    @Override
    public void onDataEmpty() {
        scrollToComment();
    }
    
    /**
     * After a 100 ms delay on the current thread's looper, and only when a tag was passed, selects
     * row 2 if comments exist or the last row when the list is empty. For example, with zero
     * comments and a count of 3, row 2 is chosen. Exceptions from setSelection are swallowed, and
     * clearing tag makes this fire once per fragment.
     */
    private void scrollToComment(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tag != null && mListView != null) {
                    try {
                        int pos = mLists.size() == 0 ? mListView.getCount() - 1 : 2;
                        mListView.setSelection(pos);
                        if (tag.equals("addComment")) {
                        }
                    } catch (Exception e) {
                    }
                    tag = null;
                }
            }
        }, 100);
    }

    /**
     * Inflates the detail layout and reads the id and tag stored by newInstance; the receivers are
     * registered on mContext, so onDestroy must unregister from that same context.
     */
    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_detail, container, false);  
        mTipDialog = new TipDialog(mContext);
        
        tag = getArguments().getString("tag");
        id = getArguments().getInt("id");
        
        registerBoradCast(mContext);
    }
    
    /**
     * Does nothing until an article has loaded; conformat 2 selects the news-style header and
     * every other value selects the standard header.
     */
    @Override
    public void iniHeaderView(){
        if(mArticle == null){
            return;
        }
        if(mArticle.getConformat() == 2){
            iniHeaderNewsView();
        }else{
            iniHeaderNormalView();
        }
    }
    
    /**
     * Builds the news header: title, author, date, reply count, avatar, content, topic chips and
     * the praise avatar strip. It stores the view and its empty and error sub-views in the base
     * temp fields.
     */
    public void iniHeaderNewsView(){
        if(mArticle == null){
            return;
        }
        
        ViewGroup header = (ViewGroup)mContext.getLayoutInflater().inflate(R.layout.view_detail_news_header, null);
        mTempHeaderView = header;
        mTempHeaderEmptyView = (ViewGroup)header.findViewById(R.id.listemptyview);
        mTempHeaderErrorView = (ViewGroup)header.findViewById(R.id.listerrorview);
        TextView title = (TextView)header.findViewById(R.id.title);
        TextView userName = (TextView)header.findViewById(R.id.user_name);
        TextView date = (TextView)header.findViewById(R.id.date);
        TextView comment = (TextView)header.findViewById(R.id.comment);
        title.setText(mArticle.getTitle());
        userName.setText(mArticle.getNickname());
        date.setText(DateUtils.formatDate(mContext, mArticle.getPosttime()));
        comment.setText(String.valueOf(mArticle.getReptimes()));
        
        // The avatar loads centre-cropped, with the default avatar as both placeholder and error
        // image; any exception from the loader is swallowed so the rest of the header still
        // builds.
        try{
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .placeholder(R.drawable.ic_user_avatar)
                    .error(R.drawable.ic_user_avatar);
            Glide.with(mContext).load(mArticle.getAvatar()).apply(requestOptions).into((ImageView)header.findViewById(R.id.user_avatar));
        }catch(Exception e){}
        
        // The avatar and the name both open the author's home page.
        header.findViewById(R.id.user_avatar).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, mArticle.getUserData());
            }
        });
        
        header.findViewById(R.id.user_name).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, mArticle.getUserData());
            }
        });
        
        ContentView contentView = (ContentView)header.findViewById(R.id.post_content);
        LinearLayout avatarLayout = (LinearLayout) header.findViewById(R.id.avatar_layout);
        AvatarListView avatars = (AvatarListView) header.findViewById(R.id.avatar_list);
        TextView praise = (TextView) header.findViewById(R.id.reply_count);
        
        ViewGroup topicWrap = (ViewGroup)header.findViewById(R.id.topic_wrap);
        RecyclerView topicList = (RecyclerView)header.findViewById(R.id.topic_list);
        // Splits the comma-separated topic string into chips that carry only a name; "a,b,c" gives
        // three chips, and an empty or null string gives none.
        final List<ButtonTag> mTopics = new ArrayList<ButtonTag>();
        //1,2,3
        if(!TextUtils.isEmpty(mArticle.getTopic())){
            String[] strs = mArticle.getTopic().split(",");
            for(int i = 0; i < strs.length; i++){
                ButtonTag buttonTag = new ButtonTag();
                buttonTag.setIsHot(false);
                buttonTag.setIsRecommend(false);
                buttonTag.setName(strs[i]);
                mTopics.add(buttonTag);
            }
        }
        
        // The topic section is hidden when there are no chips.
        topicWrap.setVisibility(mTopics.size() > 0 ? View.VISIBLE : View.GONE);
        try{
            if(mTopics.size() > 0){
                topicList.setHasFixedSize(true);
                topicList.setNestedScrollingEnabled(false);
                topicList.setLayoutManager(new GridLayoutManager(mContext, 3));
                ButtonTagAdapter tagAdapter = new ButtonTagAdapter(mContext, mTopics);
                tagAdapter.setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ButtonTag buttonTag = mTopics.get(position);
                        IntentUtils.intentToTopicArticleList(mContext, buttonTag.getId(), buttonTag.getName());
                    }
                });
                topicList.setAdapter(tagAdapter);
                // The grid has three columns, so the height is the row count times 38 before
                // getRealLength converts it; for example, 4 topics give ceil(4/3) = 2 rows, so 76.
                topicList.getLayoutParams().height = ViewUtils.getRealLength(mContext, (int)Math.ceil(mTopics.size()/3f) * 38);
            }
        } catch(Exception e){}
        
        contentView.setContent(mArticle, true, true);
        // The praise avatar strip is shown only when the article has at least one praise entry.
        if (mArticle.getPraiselist() != null && mArticle.getPraiselist().size() > 0) {
            avatars.setDatas(mArticle.getPraiselist(), mArticle.getPraisetimes(), 2, mArticle.getId());
            UiUtils.showView(avatarLayout);
        } else {
            UiUtils.hideView(avatarLayout);
        }
        // The reply count is formatted into the comment_title string resource.
        praise.setText(String.format(mContext.getString(R.string.comment_title), String.valueOf(mArticle.getReptimes())));
    }
    
    /**
     * Builds the standard header: author block with follow button, badges, topic chips, an
     * optional price and recommendation area, content and praise strip. The view is stored in
     * mTempHeaderView before iniRecommends can run, because that method looks up its views there.
     */
    public void iniHeaderNormalView(){
        if(mArticle == null){
            return;
        }

        ViewGroup header = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.view_detail_header, null);
        mTempHeaderView = header;
        CircleImageView avatar = (CircleImageView) header.findViewById(R.id.avatar);
        LinearLayout followBtn = (LinearLayout) header.findViewById(R.id.btn_follow);
        ImageView followIcon = (ImageView) header.findViewById(R.id.ic_follow);
        TextView followText = (TextView) header.findViewById(R.id.tv_follow);
        TextView author = (TextView) header.findViewById(R.id.author);
        TextView time = (TextView) header.findViewById(R.id.tv_time);
        ContentView contentView = (ContentView) header.findViewById(R.id.post_content);
        LinearLayout avatarLayout = (LinearLayout) header.findViewById(R.id.avatar_layout);
        AvatarListView avatars = (AvatarListView) header.findViewById(R.id.avatar_list);
        TextView praise = (TextView) header.findViewById(R.id.reply_count);
        mTempHeaderEmptyView = (ViewGroup)header.findViewById(R.id.listemptyview);
        mTempHeaderErrorView = (ViewGroup)header.findViewById(R.id.listerrorview);
        
        LinearLayout priceWrap = (LinearLayout) header.findViewById(R.id.detail_wrap_price);
        TextView arcType = (TextView) header.findViewById(R.id.arc_type);
        ViewGroup userIcWrap = (ViewGroup) header.findViewById(R.id.user_ic_wrap);
        
        ViewGroup topicWrap = (ViewGroup)header.findViewById(R.id.topic_wrap);
        RecyclerView topicList = (RecyclerView)header.findViewById(R.id.topic_list);
        final List<ButtonTag> mTopics = new ArrayList<ButtonTag>();
        //1,2,3
        if(!TextUtils.isEmpty(mArticle.getTopic())){
            String[] strs = mArticle.getTopic().split(",");
            for(int i = 0; i < strs.length; i++){
                ButtonTag buttonTag = new ButtonTag();
                buttonTag.setIsHot(false);
                buttonTag.setIsRecommend(false);
                buttonTag.setName(strs[i]);
                mTopics.add(buttonTag);
            }
        }
        
        topicWrap.setVisibility(mTopics.size() > 0 ? View.VISIBLE : View.GONE);
        try{
            if(mTopics.size() > 0){
                topicList.setHasFixedSize(true);
                topicList.setNestedScrollingEnabled(false);
                topicList.setLayoutManager(new GridLayoutManager(mContext, 3));
                ButtonTagAdapter tagAdapter = new ButtonTagAdapter(mContext, mTopics);
                tagAdapter.setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ButtonTag buttonTag = mTopics.get(position);
                        IntentUtils.intentToTopicArticleList(mContext, buttonTag.getId(), buttonTag.getName());
                    }
                });
                topicList.setAdapter(tagAdapter);
                topicList.getLayoutParams().height = ViewUtils.getRealLength(mContext, (int)Math.ceil(mTopics.size()/3f) * 38);
            }
        } catch(Exception e){}
        
        View recommendIcon = header.findViewById(R.id.recommend_icon);
        if (mArticle != null) {
            // The VIP badge row appears only for content type 3 whose author has an auth_seller
            // level above 1; every other case hides the row.
            if(mArticle.getContentType() == 3 
                    && mArticle.getUserData().getAuth_seller() > 1){
                header.findViewById(R.id.icon_wrap).setVisibility(View.VISIBLE);
                TextView icon_txt = (TextView)header.findViewById(R.id.vip_txt);
                icon_txt.setText(mArticle.getUserData().getAuth_seller() > 1 ? "VIP特级商家":"VIP认证商家");
                if(mArticle.getUserData().getAuth_seller() > 1)
                {
                    header.findViewById(R.id.icon_item_3).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.icon_item_gap).setVisibility(View.VISIBLE);
                }
            }else{
                header.findViewById(R.id.icon_wrap).setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(mArticle.getAvatar())) {
                Glide.with(mContext).load(mArticle.getAvatar()).into(avatar);
            }
            try{
                RequestOptions requestOptions = new RequestOptions().centerCrop()
                        .placeholder(R.drawable.ic_user_avatar)
                        .error(R.drawable.ic_user_avatar);
                Glide.with(mContext).load(mArticle.getAvatar()).apply(requestOptions).into(avatar);
            }catch(Exception e){}
            
            // Tapping the avatar opens the author's home on the product tab when auth_seller is
            // above 0, and on the article tab otherwise, including when the user data is null.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Relation userData  = mArticle.getUserData();
                    
                    String type = userData != null && userData.getAuth_seller() > 0 ?
                            "typeProduct" : "typeArc";
                    IntentUtils.intentToMemberHome(mContext, userData, null, type);
                }
            });
            
            Relation userData  = mArticle.getUserData();
            // The author's badges are filled into userIcWrap from the same user data.
            MemberUtils.iniUserIc(mContext, userData, userIcWrap);
            
            if(recommendIcon != null){
                recommendIcon.setVisibility(mArticle.getIscommend() > 0 ? View.VISIBLE : View.GONE);
            }
            
            // Content type 2 shows the type label, and type 3 also fills the recommendation grid;
            // any other type hides the price area.
            if(mArticle.getContentType() == 2){
                arcType.setVisibility(View.VISIBLE);
            }else if(mArticle.getContentType() == 3){
                arcType.setVisibility(View.VISIBLE);
                
                iniRecommends();
            }else{
                priceWrap.setVisibility(View.GONE);
            }
            
            // Hides the follow button when the logged-in user is the author; otherwise it is shown
            // in the state given by isFocus.
            if (mApp.getUser_2() != null && mApp.getUser_2().getId() == mArticle.getUid()) {
                UiUtils.hideView(followBtn);
            } else {
                showFollowBtn(mArticle.getIsFocus() > 0 ? true : false, followIcon, followText);
                UiUtils.showView(followBtn);
            }

            // Follow toggles optimistically. The request is sent with the current focus flag, and
            // the flag flips at once (0 becomes 1, for example), so the button changes look
            // without waiting for a result. When offline, only a tip is shown and nothing changes;
            // a logged-out user is sent to login.
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApp.isLogin()) {
                        if(!UiUtils.isNetworkAvailable(mContext)){
                            new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                        }else{
                            ExecuteHelper.UserHelper.follows(mContext, mArticle.getUid(), mArticle.getIsFocus());
                            mArticle.setIsFocus(mArticle.getIsFocus() == 0 ? 1 : 0);
                            showFollowBtn(mArticle.getIsFocus() > 0 ? true : false, followIcon, followText);
                        }
                    } else {
                        LoginUtils.goToLogin(mContext);
                    }
                    
                }
            });
            
            // The author name and its tap target are set only when a nickname exists.
            if(!TextUtils.isEmpty(mArticle.getNickname())){
                author.setText(mArticle.getNickname());
                author.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intentToMemberHome(mContext, mArticle.getUserData());
                    }
                });
            }
            
            time.setText(DateUtils.formatDate(mContext, mArticle.getPosttime()));
            contentView.setContent(mArticle, true, true);
            if (mArticle.getPraiselist() != null && mArticle.getPraiselist().size() > 0) {
                avatars.setDatas(mArticle.getPraiselist(), mArticle.getPraisetimes(), 2, mArticle.getId());
                UiUtils.showView(avatarLayout);
            } else {
                UiUtils.hideView(avatarLayout);
            }
            praise.setText(String.format(mContext.getString(R.string.comment_title), String.valueOf(mArticle.getReptimes())));
        }
    }
    
    /**
     * Shows a two-column grid of recommended items when the article has any, and otherwise hides
     * the section. It reads views from mTempHeaderView, so it must run after the header view has
     * been stored there.
     */
    private void iniRecommends(){
        Article article = mArticle;
        if (article.getRecommends() != null && article.getRecommends().size() > 0) {
            mTempHeaderView.findViewById(R.id.recomend_wrap).setVisibility(View.VISIBLE);
            RecyclerView recomends = (RecyclerView)mTempHeaderView.findViewById(R.id.recommend_list);
            try{
                recomends.setHasFixedSize(true);
                recomends.setNestedScrollingEnabled(false);
                recomends.setLayoutManager(new GridLayoutManager(mContext, 2));
                recomends.setAdapter(new ListIndexGridFixedAdapter(mContext, article.getRecommends()));
            } catch(Exception e){}
            
        }else{
            mTempHeaderView.findViewById(R.id.recomend_wrap).setVisibility(View.GONE);
        }
    }
    
    /**
     * Binds the bottom action bar from mArticle: praise, comment and, for trade content, price,
     * buy and contact. It runs again after a praise toggle, so each call finds the views again and
     * replaces every listener rather than adding to them.
     */
    private void iniFootBar() {
        footBar = (ViewGroup) mView.findViewById(R.id.btn_layer);
        btnZan = (ViewGroup) mView.findViewById(R.id.btn_zan);
        btnContact = (TextView) mView.findViewById(R.id.detail_btn_contact);
        btnComment = (ViewGroup) mView.findViewById(R.id.btn_comment);
        btnWant = (ViewGroup) mView.findViewById(R.id.detail_btn_want);
        btnWantBtn = (TextView) mView.findViewById(R.id.button_want);
        TextView priceView = (TextView) mView.findViewById(R.id.detail_footer_price);
        TextView txtPrice = (TextView) mView.findViewById(R.id.detail_footer_price_prex);
        ImageView btnZanIc = (ImageView) mView.findViewById(R.id.ic_zan);
        
        footBar.setVisibility(View.VISIBLE);
        
        // The praise icon follows isPraise, with 1 meaning praised.
        btnZanIc.setImageResource(mArticle.getIsPraise() == 1 ? R.drawable.ic_zan : R.drawable.ic_unzan);
        // Praise toggles optimistically, like follow. The request goes out with the article,
        // isPraise flips between 0 and 1, and when the adapter exists both header and footer are
        // rebuilt to show the new state.
        btnZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArticle == null) {
                } else {
                    if (mApp.isLogin()) {
                        if(!UiUtils.isNetworkAvailable(mContext)){
                            new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                        }else{
                            ExecuteHelper.ArticleHelper.zan(mContext, mArticle);
                            mArticle.setIsPraise(mArticle.getIsPraise() == 0 ? 1 : 0);
                            if (mAdapter != null) {
                                addHeaderView();
                                iniFootBar();
                            }
                        }
                    } else {
                        LoginUtils.goToLogin(mContext);
                    }
                }
            }
        });

        
        // Only content type 3 shows the price and buy area; type 2 and every other type hide it.
        if(mArticle.getContentType() == 2){
            btnWant.setVisibility(View.GONE);
        }else if(mArticle.getContentType() == 3){
            
            // Shows a whole price without decimals: "30.0" parses to 30.0, truncates to 30 and
            // shows 30. "12.5" keeps its original text because 12 is below 12.5. A price that does
            // not parse leaves the view unchanged.
            try{
                double price = Double.valueOf(mArticle.getPrice());
                int priceInt = (int)price;
                if(priceInt < price){
                    priceView.setText(String.valueOf(mArticle.getPrice()));
                }else{
                    priceView.setText(String.valueOf(priceInt));
                }
            }catch(Exception e){}
            
            btnWant.setVisibility(View.VISIBLE);
            // Buy builds a single-quantity Goods from the article, using the article id as both id
            // and goods id, and opens order confirmation. Logged-out users go to login, and any
            // exception, such as Float.valueOf on an unparsable price, is swallowed.
            btnWantBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try{
                        if (mApp.isLogin()) {
                            if(mArticle != null){
                                Goods goods = new Goods();
                                goods.setId(mArticle.getId());
                                goods.setGoods_id(mArticle.getId());
                                goods.setGoods_price(Float.valueOf(mArticle.getPrice()));
                                goods.setShipping_fee(mArticle.getShipping_fee());
                                goods.setGoods_number(1);
                                goods.setGoods_litpic(mArticle.getLitpic());
                                goods.setGoods_name(mArticle.getTitle());
                                goods.setSeller_name(mArticle.getNickname());
                                goods.setBuyback_deposit(mArticle.getBuyback_deposit());
                                IntentUtils.intentOrderConfirm(mContext, goods, null, mArticle.getUid(), mArticle.getNickname(), mArticle.getAvatar());
                            }
                        } else {
                            LoginUtils.goToLogin(mContext);
                        }
                    }catch(Exception e){}
                }
            });
            
            // Contact builds the same Goods without the buyback deposit and opens a message page
            // with the seller.
            btnContact.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try{
                        if(mApp.isLogin()){
                            if(mArticle != null){
                                Goods goods = new Goods();
                                goods.setId(mArticle.getId());
                                goods.setGoods_id(mArticle.getId());
                                goods.setGoods_price(Float.valueOf(mArticle.getPrice()));
                                goods.setShipping_fee(mArticle.getShipping_fee());
                                goods.setGoods_number(1);
                                goods.setGoods_litpic(mArticle.getLitpic());
                                goods.setGoods_name(mArticle.getTitle());
                                goods.setSeller_name(mArticle.getNickname());
                                IntentUtils.intentToMessagePage(mContext, goods, mArticle.getUid(), mArticle.getNickname(), mArticle.getAvatar());
                            }
                        }else{
                            LoginUtils.goToLogin(mContext);
                        }
                    }catch(Exception e){}
                }
            });
            
            // When goods_num is above zero, the contact button is shown. At zero it is hidden, the
            // price is greyed out, and the buy button is restyled with fixed text and a listener
            // that does nothing, which replaces the order listener set above.
            if(mArticle.getGoods_num() > 0){
                btnContact.setVisibility(View.VISIBLE);
            }else{
                btnContact.setVisibility(View.GONE);
                txtPrice.setTextColor(mContext.getResources().getColor(R.color.txt_light));
                priceView.setTextColor(mContext.getResources().getColor(R.color.txt_light));
                int paddingSize = ViewUtils.getRealLength(mContext, 5);
                btnWantBtn.setBackground(mContext.getResources().getDrawable(R.drawable.background_btn_grey_normal));
                btnWantBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                btnWantBtn.setText("已结缘");
                btnWantBtn.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                btnWantBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
            }
        }else{
            btnWant.setVisibility(View.GONE);
        }
        
        // Comment opens the reply box for the article with parent id 0 and a fixed hint; success
        // raises the reply count and rebuilds the header, the same as the adapter callback.
        // Logged-out users get the login box here rather than the login page.
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApp.isLogin()) {
                    ReplyUtils.iniReplyDialogBox(mContext, false, mArticle.getId(), 0, null, "我来说两句", false, new ReplyUtils.CallBack() {
                        @Override
                        public void success(String content) {
                            getHandler().sendEmptyMessage(22);
                            if (mArticle != null) {
                                mArticle.setReptimes(mArticle.getReptimes() + 1);
                            }
                            addHeaderView();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    LoginUtils.showLoginBox(mContext);
                }

            }
        });

    }

    /**
     * The title is chosen by checking conformat 2 before content type 3, falling back to the third
     * text. The left button finishes the activity. The right button opens the more dialog: delete
     * and blacklist results finish the activity, while articleDelete2 reloads through init.
     */
    @Override
    public void iniTitleBar() {
        TextView title = (TextView)mView.findViewById(R.id.title_detail);
        if(mArticle != null){
            title.setText(mArticle.getConformat() == 2 ? "资讯详情":(mArticle.getContentType() == 3 ? "交易详情" : "帖子详情"));
        }
        
        ((LinearLayout) mView.findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();                
            }
        });
        
        ((LinearLayout) mView.findViewById(R.id.title_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArticle != null) {
                    DialogUtils.showMoreDialog(mContext, mArticle, new ExecuteHelper.MoreDialogCallBack() {

                        @Override
                        public void articleDelete(Article article) {
                            mContext.finish();
                        }

                        @Override
                        public void addBlack(int uid) {
                            mContext.finish();
                        }

                        @Override
                        public void articleDelete2(Article article) {
                            init();
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Switches the icon, label and colour between the followed and not-followed looks.
     */
    private void showFollowBtn(boolean isFollow, ImageView followIcon, TextView followText) {
        followIcon.setBackgroundResource(isFollow ? R.drawable.ic_fans_added : R.drawable.ic_fans_add);
        followText.setText(isFollow ? R.string.followed : R.string.add_follow);
        followText.setTextColor(mContext.getResources().getColor(isFollow ? R.color.color_999999 : R.color.color_9dcc64));
    }
    
    
    /**
     * Passes activity results to the sharing library's SSO handler registered for that request
     * code, when there is one, so social sign-in callbacks reach it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Unregisters both receivers from the context they were registered on; any exception raised
     * while unregistering is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(mArticleBroadcastReceiver != null){
                mContext.unregisterReceiver(mArticleBroadcastReceiver);
            }
            if(mUserReceiver != null){
                mContext.unregisterReceiver(mUserReceiver);
            }
        }catch(Exception e){}
    }

    /**
     * Held so registerBoradCast can skip re-registration and onDestroy can unregister.
     */
    private AriticleReceiver mArticleBroadcastReceiver;
    private UserReceiver mUserReceiver;
    /**
     * Applies article-state broadcasts to mArticle only when the ids match; a missing type reads
     * as 0 from the bundle and is ignored.
     */
    protected class AriticleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Article article = (Article) extras.get("articleStateChangeExtra");
            int type = extras.getInt("articleStateChangeExtraType");
            if (article != null && type != 0 && mArticle != null) {
                if (mArticle.getId() == article.getId()) {
                    // -1: deleted, 1: favourite changed, 2: praise changed
                    switch (type) {
                        case -1:
                            if (!mContext.isFinishing()) {
                                try {
                                    mContext.finish();
                                } catch (Exception e) {
                                }
                            }

                            break;

                        case 1:
                            mArticle.setIsFav(article.getIsFav());
                            break;
                            
                        // For a praise change, the current user's entry is removed first and the
                        // count lowered; then, if the article is now praised, a fresh entry goes
                        // to the front and the count is raised. For example, a count of 5 with the
                        // user listed and isPraise 1 goes 5, then 4, then 5, and the user moves to
                        // the front.
                        case 2:
                            mArticle.setIsPraise(article.getIsPraise());
                            if(mArticle.getPraiselist() != null && mArticle.getPraiselist().size() > 0 && mApp.isLogin() && mApp.getUser_2() != null){
                                List<Praise> reomvePraises = new ArrayList<Praise>();
                                for(Praise praise : mArticle.getPraiselist()){
                                    if(praise.getUid() == mApp.getUser_2().getId()){
                                        reomvePraises.add(praise);
                                        // Only the first matching entry is collected for removal.
                                        break;
                                    }
                                }
                                mArticle.getPraiselist().removeAll(reomvePraises);
                                try{
                                    mArticle.setPraisetimes(mArticle.getPraisetimes() - reomvePraises.size());
                                }catch(Exception e){}
                            }
                            //add first
                            if(mArticle.getIsPraise() == 1){
                                // A null praise list is replaced by an empty one so the new entry
                                // can be inserted.
                                if(mArticle.getPraiselist() == null){
                                    mArticle.setPraiselist(new ArrayList<Praise>());
                                }
                                Praise praise = new Praise();
                                praise.setUid(mApp.getUser_2().getId());
                                praise.setNickname(mApp.getUser_2().getNickname());
                                praise.setAvatar(mApp.getUser_2().getAvatar());
                                mArticle.getPraiselist().add(0, praise);
                                try{
                                    mArticle.setPraisetimes(mArticle.getPraisetimes() + 1);
                                }catch(Exception e){}
                            }
                            break;
                    }
                    // The header is rebuilt after every matching broadcast, whichever type it
                    // carries.
                    addHeaderView();
                }
            }
        }
    }
    
    /**
     * Applies user broadcasts about the article's author: type 1 finishes the screen, and type 2
     * copies the follow flag and rebuilds the header. A missing user id or type reads as 0 and the
     * broadcast is ignored.
     */
    protected class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int userId = extras.getInt("userIdExtra");
            int userFlag = extras.getInt("userFlagExtra");
            int userType = extras.getInt("userTypeExtra");
            if (userId != 0 && userType != 0 && mArticle != null) {
                if (mArticle.getUid() == userId) {
                    // 1: user removed, 2: follow state changed
                    switch (userType) {
                        case 1:
                            if (!mContext.isFinishing()) {
                                try{
                                    mContext.finish();
                                }catch(Exception e){}
                            }

                            break;

                        case 2:
                            mArticle.setIsFocus(userFlag);
                            addHeaderView();
                            break;
                    }
                }
            }
        }
    }

}
