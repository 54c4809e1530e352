/*
 * Shows one topic as a header above a list and keeps that header in step with the topic's state.
 * Setup starts in inflateView. It reads the topic id, the selected tab and an optional cached
 * Topic from the arguments, then registers a receiver for topic state broadcasts. The header comes
 * from a URL built by getHeaderUrl, whose JSON iniHeaderObject turns into mTopic, and
 * iniHeaderView draws it. The follow button and the receiver both change the shared mTopic and
 * then call addHeaderView. The title bar switches between a transparent style and a solid one as
 * the list scrolls. Subclasses supply the list URL, the adapter and addToList, because the
 * versions here do nothing.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListSquareTopFixAdapter;
import com.selroza.wenwan.list.BaseHeaderListFrgment;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TopicDetailBaseFrgment extends BaseHeaderListFrgment {
    /**
     * Topic id from the arguments. It is added to the header URL only when it is not null, and
     * subclasses also put it in their list URL.
     */
    protected String topic;
    /**
     * Which header tab is drawn as selected: 0 is the hot tab and 1 the new tab, following the
     * order the tabs are added in iniHeaderView. Any other value highlights no tab.
     */
    private int mTabCur;
    /**
     * The topic being shown. It starts as the serialized argument, which may be null, and is
     * replaced by each successful header response. The follow button and TopicReceiver then change
     * it in place.
     */
    private Topic mTopic;

    public static final String EXTAR_TOPIC_OBJECT = "extraTopicObject";
    public static final String EXTAR_TOPIC = "extraTopic";
    public static final String EXTAR_TAB_CUR = "extraTabCur";
    /**
     * Created and registered at most once per fragment, because registerBoradCast returns early
     * when it is already set. It is unregistered in onDestroy.
     */
    private TopicReceiver mTopicBroadcastReceiver;

    @Override
    public void iniHeaderObject(JSONObject jso) {
        // A response without a "status" key throws JSONException. That case sends the same message
        // (2) as a non-success status, so only a "success" status, in any letter case, stores the
        // topic and sends 3.
        try {
            if ("success".equalsIgnoreCase(jso.getString("status"))) {
                mTopic = Topic.getTopicFromJSONObject(jso);
                mHeaderHandle.sendEmptyMessage(3);
            } else {
                mHeaderHandle.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            mHeaderHandle.sendEmptyMessage(2);
        }
    }

    @Override
    public void getHeaderUrl() {
        // The URL is rebuilt from scratch on each call. The topic and the token are appended only
        // when present, so a logged-out user with no topic gets the bare URL.
        mHeaderUrl = "http://data.circle.example/app/_quanzi.php?action=viewTopic&ver=android_4.3";
        if (topic != null) {
            mHeaderUrl += "&topic=" + topic;
        }
        if (mApp.isLogin()) {
            mHeaderUrl += "&token=" + mApp.getAccessTokenManager().getToken();
        }
    }

    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_topic_detail_base, container, false);
        // getArguments() must be non-null here, which newInstance in the subclasses ensures.
        topic = getArguments().getString(EXTAR_TOPIC);
        mTabCur = getArguments().getInt(EXTAR_TAB_CUR);
        mHeaderObject = getArguments().getSerializable(EXTAR_TOPIC_OBJECT);
        // Comes from the same argument as mHeaderObject. It is null when the fragment was created
        // without a Topic object, and iniHeaderView then draws nothing until iniHeaderObject fills
        // it in.
        mTopic = (Topic) getArguments().getSerializable(EXTAR_TOPIC_OBJECT);
        // mContext is passed where an Activity is required. iniTitleBar also calls finish() on it,
        // so the host must be an Activity.
        registerBoradCast(mContext);
    }

    private void registerBoradCast(Activity activity) {
        // Prevents a second registration if the view is inflated again for the same fragment
        // instance.
        if (mTopicBroadcastReceiver != null) {
            return;
        }
        mTopicBroadcastReceiver = new TopicReceiver();
        IntentFilter filter = new IntentFilter("com.selroza.wenwan.topicStateChange.broadcast");
        activity.registerReceiver(mTopicBroadcastReceiver, filter);
    }

    @Override
    public void iniHeaderView() {
        // With no topic yet, no header view is built and the mTemp* header fields keep their
        // previous values.
        if (mTopic == null) return;
        ViewGroup vg = (ViewGroup) (getActivity().getLayoutInflater().inflate(R.layout.view_list_topic_header_new_ex, null));
        mTempHeaderView = vg;

        // The empty and error views live inside the header layout, so each rebuild points the base
        // class at the new copies.
        mTempHeaderEmptyView = (ViewGroup) vg.findViewById(R.id.listemptyview);
        mTempHeaderErrorView = (ViewGroup) vg.findViewById(R.id.listerrorview);

        ImageView pic = (ImageView) vg.findViewById(R.id.pic);
        TextView title = (TextView) vg.findViewById(R.id.title);
        TextView desc = (TextView) vg.findViewById(R.id.desc);
        TextView topicCount = (TextView) vg.findViewById(R.id.follow_count);
        TextView articleCount = (TextView) vg.findViewById(R.id.arc_count);
        ImageButton followBtn = (ImageButton) vg.findViewById(R.id.follow_btn);
        ViewGroup tabHot = (ViewGroup) vg.findViewById(R.id.tab_hot);
        ViewGroup tabNew = (ViewGroup) vg.findViewById(R.id.tab_new);
        List<ViewGroup> tabs = new ArrayList<ViewGroup>();
        tabs.add(tabHot);
        tabs.add(tabNew);

        // The loop index is the tab's position in the list, so a click reports 0 for hot and 1 for
        // new. Only the tab matching mTabCur gets the highlighted text colour and the visible
        // divider, both found by tag.
        for (int i = 0; i < tabs.size(); i++) {
            final ViewGroup tab = tabs.get(i);
            final int index = i;
            if (i == mTabCur) {
                ((TextView) tab.findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
                ((View) tab.findViewWithTag("divider").findViewWithTag("divider")).setVisibility(View.VISIBLE);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnTabChange != null) {
                        // getScroll reads the list's first child, so at least one row must be laid
                        // out when a tab is clicked.
                        mOnTabChange.onTabChange(index, getScroll());
                    }
                }
            });
        }


        // Thumbnail is center-cropped, and a load error shows the default topic drawable instead.
        Glide.with(mContext).load(mTopic.getTopicimg()).apply(new RequestOptions().centerCrop().error(R.drawable.ic_topic_default)).into(pic);

        title.setText(mTopic.getTopicname());
        desc.setText(mTopic.getDefinition());
        topicCount.setText(String.valueOf(mTopic.getHotnum()) + "浏览");
        articleCount.setText(String.valueOf(mTopic.getTopictimes()) + "帖子");

        // An IsFollows value of exactly 1 shows the followed icon. Every other value shows the
        // follow icon.
        showFollowBtn(mTopic.getIsFollows() == 1, followBtn);
        followBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(((BaseApplication)mContext.getApplication()).isLogin()) {
                    // When offline, only a tip is shown and the follow state is left unchanged.
                    if(!UiUtils.isNetworkAvailable(mContext))
                    {
                        TipDialog tipDialog = new TipDialog(mContext);
                        tipDialog.show(R.drawable.ic_alert_white,R.string.tip_load_wifi_failure,true);
                        return;
                    }
                    ExecuteHelper.TopicHelper.follow(mContext, mTopic);
                    // The flag is flipped locally right after the helper call, without waiting for
                    // its outcome: 0 becomes 1 and any other value becomes 0. The header is then
                    // redrawn so the icon matches.
                    mTopic.setIsFollows(mTopic.getIsFollows() == 0 ? 1 : 0);
                    addHeaderView();
                }
                else
                {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });

        RecyclerView list = (RecyclerView)vg.findViewById(R.id.recommens);
        // The pinned list is shown only when getTopList() is non-null and non-empty. Otherwise it
        // is hidden with GONE so it takes no space.
        if(mTopic.getTopList()!=null && mTopic.getTopList().size() > 0)
        {
            list.setVisibility(View.VISIBLE);
            list.setHasFixedSize(true);
            list.setNestedScrollingEnabled(false);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.setAdapter(new ListSquareTopFixAdapter(mContext,mTopic.getTopList()));
        } else {
            list.setVisibility(View.GONE);
        }

        // The cover shows a blurred copy of the topic image when one exists and the default blur
        // drawable otherwise. Any exception while setting up the load is swallowed so the rest of
        // the header still appears.
        if(!StringUtils.isEmpty(mTopic.getTopicimg())){
            ImageView view = (ImageView) vg.findViewById(R.id.cover);
            try{
                RequestOptions requestOptions = new RequestOptions();
                RequestBuilder requestBuilder = Glide.with(mContext).load(mTopic.getTopicimg());
                requestOptions.error(R.drawable.ic_blur_default).placeholder(R.drawable.ic_blur_default).centerCrop();
                RequestOptions transform = RequestOptions.bitmapTransform(new BlurTransformation(2, 70));
                requestBuilder.apply(transform).into(view);
            }catch (Exception e ){}
        } else {
            ImageView view = (ImageView) vg.findViewById(R.id.cover);
            Glide.with(mContext).load(R.drawable.ic_blur_default).into(view);
        }
    }

    public void scrollTo(int y){
        try {
            if (mHeaderView != null) {
                // y is compared with the header's measured height. In both branches the list is
                // moved to position 0 with no offset. When y is at or past the header height, the
                // title bar is also set to its transparent style.
                if (y < ViewUtils.getViewHeight(mContext, mHeaderView))//to header
                {
                    mListView.setSelectionFromTop(0,0);
                } else {
                    mListView.setSelectionFromTop(0, 0);
                    toggleTitleBar(false);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Lets the host react to a tab click with the tab index and the current scroll offset in
     * pixels.
     */
    public interface OnTabChange {
        public void onTabChange(int index, int scroll);
    }

    public OnTabChange mOnTabChange;

    /**
     * Passing null makes tab clicks do nothing, because the click handler checks for null.
     */
    public void setOnTagChange(OnTabChange onTabChange) {
        mOnTabChange = onTabChange;
    }

    /**
     * Row heights keyed by adapter position. A row is recorded only when getScroll sees it as the
     * first visible row.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Estimates how far the list has scrolled. It takes the negative top of the first visible
     * child and adds the cached heights of every earlier position. For example, with first visible
     * position 2, child top -30 and cached heights 400 and 120 for positions 0 and 1, the result
     * is 30+400+120=550. Positions never cached add nothing.
     */
    private int getScroll() {

        View c = mListView.getChildAt(0);
        int scrolly = -c.getTop();
        listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < mListView.getFirstVisiblePosition(); i++) {
            if (listViewItemHeights.get(i) != null) {
                scrolly += listViewItemHeights.get(i);
            }
        }
        return scrolly;

    }

    @Override
    public void iniTitleBar() {
        View btnMore = mView.findViewById(R.id.btn_more);
        mView.findViewById(R.id.title_left_ex).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });

        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Share is offered only after a topic is available, so the button does nothing
                // while mTopic is null.
                if (mTopic != null) {
                    DialogUtils.showShareDialog(mContext, mTopic);
                }
            }
        });
        mListView.setXScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // While the first row (the header) is on screen the bar stays transparent. Once it
                // scrolls away, the solid bar with the topic name is shown.
                if (firstVisibleItem == 0) {
                    toggleTitleBar(false);
                } else {
                    toggleTitleBar(true);
                }
            }
        });
    }

    /**
     * The views are looked up again on each call. false gives the shadowed icons, no divider, no
     * background and a hidden title. true gives the plain icons, the divider, the top bar
     * background and the topic name when one is loaded.
     */
    private void toggleTitleBar(boolean showTitle) {
        ImageView btnBack = (ImageView) mView.findViewById(R.id.imgBack);
        ImageView btnMore = (ImageView) mView.findViewById(R.id.imgMore);
        View divider = mView.findViewById(R.id.barDivider);
        TextView tvTitle = (TextView) mView.findViewById(R.id.title_title_ex);
        View titleWrap = mView.findViewById(R.id.titlebar_wrap);
        if (!showTitle) {
            btnBack.setImageResource(R.drawable.ic_back_white_shadow);
            btnMore.setImageResource(R.drawable.ic_memberhome_more_shadow);
            divider.setVisibility(View.GONE);
            titleWrap.setBackground(null);
            tvTitle.setVisibility(View.GONE);
        } else {
            btnBack.setImageResource(R.drawable.ic_back_new);
            btnMore.setImageResource(R.drawable.ic_memberhome_more);
            divider.setVisibility(View.VISIBLE);
            titleWrap.setBackground(mContext.getResources().getDrawable(R.drawable.topbar_bg));
            tvTitle.setVisibility(View.VISIBLE);
            if (mTopic != null) {
                tvTitle.setText(mTopic.getTopicname());
            }
        }
    }

    private void showFollowBtn(boolean isFollow, ImageButton btnFollow) {
        btnFollow.setBackgroundResource(isFollow ? R.drawable.ic_square_followed : R.drawable.ic_square_follow);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        // A request code with no matching handler gives null, so results unrelated to sign-in pass
        // through untouched.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering, such as one for a receiver that is not registered,
            // is ignored.
            if (mTopicBroadcastReceiver != null) {
                mContext.unregisterReceiver(mTopicBroadcastReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * These three methods are empty by default, and subclasses override them to supply a list.
     */
    @Override
    public void iniAdapter() {
    }

    @Override
    public void getListUrl() {
    }

    @Override
    public void addToList(Object object) {
    }

    /**
     * Reads a Topic under "topicExtra" and an int under "topicTypeExtra". A missing topic or a
     * type of 0 ends early. Only a broadcast for the same id as mTopic changes its fields, but the
     * header is redrawn for any broadcast that passes the early check whenever mTopic is set.
     */
    protected class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Topic topic = (Topic) bundle.get("topicExtra");
            // 1 点赞　２　关注
            int topicExtra = bundle.getInt("topicTypeExtra");
            if (topic == null || topicExtra == 0) {
                return;
            }
            if (mTopic != null) {
                if (mTopic.getId() == topic.getId()) {
                    switch (topicExtra) {
                        case 1:// 点赞
                            mTopic.setIsHoted(1);
                            // The local count is bumped by one rather than reloaded, so it can
                            // differ from the server's value until the next header load.
                            mTopic.setHotnum(mTopic.getHotnum() + 1);
                            break;
                        case 2:// 关注
                            mTopic.setIsFollows(topic.getIsFollows());
                            break;
                        default:
                            break;
                    }
                }
                addHeaderView();
            }
        }
    }
}
