/*
 * Shows a paged, pull-to-refresh list of posts for either a topic or a category, chosen by intent
 * extras. onCreate reads the extras, and setupViews wires the list, its listeners and the adapter.
 * setupViews then either requests the first page or, when no network is available, posts an empty
 * message to the handler. loadTopics builds the query from type, topicId, page and the login
 * token, and stores the returned request handle so onPause can cancel it. The inner adapter draws
 * each post from the shared topics list with one of two layouts, a single image or an image grid,
 * and reuses row views through holder objects.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.adapter.ImageAdapter;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.AvatarListView;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.CommentListView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity owns the list state (topics, page, type, topicId). The listener, handler and
 * callback objects are each built with a reference to this activity.
 */
public class TopicListActivity extends BaseActivity {

    /**
     * The activity itself, kept as a Context for the adapter's inflater and for helper calls made
     * from inner classes.
     */
    Context context = this;

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    PullToRefreshListView refreshListView;

    private ListView listView;

    /**
     * Created in setupViews, after the views are injected, and set on the inner ListView there.
     */
    TopicListAdapter adapter;

    boolean isLoadMore;

    /**
     * Backing data for the adapter, where every row position indexes into this list. It is created
     * empty in onCreate before setupViews attaches the adapter.
     */
    List<Post> topics;

    /**
     * 默认加载的页码
     */
    int page = 1;
    int maxPage = 1;
    /**
     * Only the exact string "topic" selects the topic-list request in loadTopics. Any other value
     * selects the category request instead.
     */
    private String type;
    /**
     * Sent as topic_id or as cate, depending on type. It is 0 when the launch intent carries no
     * topic_id extra.
     */
    private int topicId;
    /**
     * Used as the title text. A null or empty value leaves the layout's own title in place.
     */
    private String topicName;

    /**
     * Receives message 0 from setupViews when no network is available at start, in place of a
     * first request.
     */
    Handler handler = new TopicListHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject, because injection looks up the
        // @ViewInject fields in the inflated layout. In the other order titleView,
        // loadableContainer and refreshListView would stay null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_list);
        ViewUtils.inject(this);

        // Created before setupViews, which attaches the adapter and may start the first load
        // straight away.
        topics = new ArrayList<Post>();
        type = getIntent().getStringExtra("type");
        // A missing or empty type extra falls back to "topic", so a bare launch intent shows a
        // topic list.
        if (TextUtils.isEmpty(type)) {
            type = "topic";
        }
        topicId = getIntent().getIntExtra("topic_id", 0);
        topicName = getIntent().getStringExtra("topic_name");

        setupViews();
    }

    /**
     * Configures the views and then starts the first load. The listeners are attached before
     * loadTopics runs, so they are in place when the first result or failure arrives.
     */
    private void setupViews() {
        if (!TextUtils.isEmpty(topicName)) {
            titleView.setText(topicName);
        }

        // The container's retry click is handled by a listener that holds this activity.
        loadableContainer
                .setOnLoadableClickListener(new TopicListRetryListener(this));
        // Pull-up loading is off and scroll loading is on, so the next page is triggered by
        // scrolling to the end of the list. Failed footer loads go to footerRetryListener.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnFooterRetryListener(footerRetryListener);
        // The plain ListView inside the pull-to-refresh wrapper. The divider, scrollbar and
        // adapter settings below must be applied to it, not to the wrapper.
        listView = refreshListView.getRefreshableView();
        // A cache colour hint of 0 (transparent) lets the row background show through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(12);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(false);

        adapter = new TopicListAdapter();
        listView.setAdapter(adapter);

        // Without a network no request is sent. The handler gets message 0 instead, so the first
        // page is only fetched when a connection is reported.
        if (UiUtils.isNetworkAvailable(context)) {
            loadTopics();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only the title bar's left button is handled, and it closes the activity. Any other id falls
     * through with no effect.
     */
    @OnClick(R.id.title_left)
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * These field initializers run when the activity is constructed, before onCreate. Both
     * listeners therefore already exist when setupViews attaches them, even though they are
     * declared below the methods.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new TopicListRefreshListener(this);
    private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new TopicListLoadMoreListener(this);

    /**
     * Builds and sends one page request. For example, with type "topic", topicId 5 and page 1, the
     * topiclist action is called with topic_id=5&page=1. With any other type and the same numbers,
     * the catelist action gets cate=5&page=1. The token parameter is added only while the app
     * reports a login.
     */
    final void loadTopics() {

        RequestParams params = new RequestParams();

        String url;
        if ("topic".equals(type)) {
            url = "http://data.example:9696/app/conlist.php?action=topiclist";
            params.addQueryStringParameter("topic_id", String.valueOf(topicId));
        } else {
            url = "http://data.example:9696/app/conlist.php?action=catelist";
            params.addQueryStringParameter("cate", String.valueOf(topicId));
        }

        // The page number is sent as it stands. Whatever changes page decides which page the next
        // call fetches.
        params.addQueryStringParameter("page", String.valueOf(page));
        if (app.isLogin()) {
            params.addQueryStringParameter("token", app.getSession().getToken());
        }

        // The send result overwrites httpHandler on every call. Only the most recent request can
        // therefore be cancelled from onPause.
        httpHandler = HttpHelper.getHttpUtils()
                .send(RequestTags.HTTP_METHOD,
                        url, params,
                        new TopicListRequestCallback(this));
    }

    /**
     * Cancels the pending request when the activity leaves the foreground. The null check covers
     * the case where no request was ever sent, such as a start without network.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    /**
     * Passes activity results to the social SDK's SSO handler registered for this request code, so
     * its authorization flow can finish. When no handler matches the code, the result is ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Binds each Post in topics to a row. It uses one of two layouts, chosen by how many images
     * the post has.
     */
    class TopicListAdapter extends BaseAdapter {
        final TopicListActivity activity = TopicListActivity.this;

        /**
         * Match the values getItemViewType returns: 0 for the single-image layout, 1 for the grid
         * layout.
         */
        public static final int VIEW_TYPE_NORMAL = 0;
        public static final int VIEW_TYPE_GRID = 1;

        private LayoutInflater inflater;

        public TopicListAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns 0 rather than failing if topics is null.
         */
        @Override
        public int getCount() {
            return topics != null ? topics.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types make the ListView keep separate recycle pools. A convertView passed to
         * getView then comes from the same layout, so casting its tag to that layout's holder
         * matches.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns 1 (grid) only when the post has more than one image. A null list, an empty list
         * or one image gives 0. For example, 3 images give the grid layout and 1 image gives the
         * single-image layout.
         */
        @Override
        public int getItemViewType(int position) {
            return topics.get(position).getImgList() != null
                    && topics.get(position)
                    .getImgList().size() > 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // The type decides both the layout to inflate and the holder class stored in the row's
            // tag.
            final int viewType = getItemViewType(position);

            final Post topic = topics.get(position);
            if (viewType == VIEW_TYPE_NORMAL) {
                ItemHolder holder;
                // Child views are looked up only when a row is first inflated. Recycled rows get
                // their holder back from the tag, which avoids repeated findViewById calls.
                if (convertView == null) {
                    holder = new ItemHolder();
                    convertView = inflater.inflate(R.layout.item_view1, null);
                    holder.avatar = (CircleImageView) convertView
                            .findViewById(R.id.avatar);
                    holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
                    holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
                    holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
                    holder.author = (TextView) convertView
                            .findViewById(R.id.author);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder.image = (ImageView) convertView
                            .findViewById(R.id.item_image);
                    holder.content = (FixTouchConsumeTextView) convertView.findViewById(R.id.content);
                    holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_btn_layer);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.ic_zan);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layer);
                    holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_btn_layer);
                    holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_btn_layer);
                    holder.avatarList = (AvatarListView) convertView.findViewById(R.id.avatar_list);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_list);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                    holder.wantWrap = (LinearLayout) convertView.findViewById(R.id.wrap_want);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.wantButton = (LinearLayout) convertView.findViewById(R.id.button_want);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                // Avatar paths that start with "http" or "HTTP" are used as they are. Any other
                // value is appended to the server base address, so "a/b.jpg" becomes base +
                // "a/b.jpg". A mixed-case prefix such as "Http" takes the prepend branch.
                if (!TextUtils.isEmpty(topic.getAvatar())) {
                    if (topic.getAvatar().startsWith("http")
                            || topic.getAvatar().startsWith("HTTP")) {
                        ImageLoaderUtils.displayImage(topic.getAvatar(),
                                holder.avatar);
                    } else {
                        ImageLoaderUtils.displayImage(
                                "http://data.example:9696/" + topic.getAvatar(), holder.avatar);
                    }

                    holder.avatar.setOnClickListener(new TopicTitleClickListener(this, topic));
                }

                // Posts with contype 2 show the price and the want button. Every other contype
                // hides that block.
                if (topic.getContype() == 2) {
                    holder.wantWrap.setVisibility(View.VISIBLE);
                    holder.price.setText(topic.getPrice());
                    holder.wantButton.setOnClickListener(new ShowErrorClickListener(this, topic));
                } else {
                    holder.wantWrap.setVisibility(View.GONE);
                }

                // 关注按钮
                if (app.getUserInfo() != null) {
                    if (app.getUserInfo().getUserId() == topic.getPostId()) {
                        UiUtils.hideView(holder.followLayout);
                    } else {
                        if (topic.getIsFocus() == 1) {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                            holder.followText.setText(R.string.followed);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                        } else {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                            holder.followText.setText(R.string.add_follow);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                        }
                        UiUtils.showView(holder.followLayout);
                    }
                } else {
                    if (topic.getIsFocus() == 1) {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                        holder.followText.setText(R.string.followed);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    } else {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                        holder.followText.setText(R.string.add_follow);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                    }
                    UiUtils.showView(holder.followLayout);
                }

                holder.author.setText(topic.getNickname());
                holder.time.setText(TimeFormatter.formatTimeMillis(topic.getPostTime()));

                // isPraise 1 shows the filled icon and any other value the empty one. The icon is
                // reset on every bind, so a recycled row never keeps the previous post's state.
                if (topic.getIsPraise() == 1) {
                    holder.zanIcon.setImageResource(R.drawable.ic_zan);
                } else {
                    holder.zanIcon.setImageResource(R.drawable.ic_unzan);
                }

                // The image list is only tested for being non-empty. The picture loaded comes from
                // getRetBrief. Tapping it passes this post and index 0 to ItemClickListener2.
                if (topic.getImgList() != null && topic.getImgList().size() > 0) {
                    ImageLoaderUtils.displayImage(
                            topic.getRetBrief(),
                            holder.image);
                    holder.image
                            .setOnClickListener(new ItemClickListener2(this, topic, 0));
                    UiUtils.showView(holder.image);
                } else {
                    UiUtils.hideView(holder.image);
                }

                // The text is built with the view's current text size. The link movement method
                // makes spans inside it react to taps. Empty content hides the view.
                if (!TextUtils.isEmpty(topic.getContent())) {
                    holder.content.setText(TextFormatter.buildMentionText(context,
                            topic.getContent(), true, holder.content.getTextSize()));
                    holder.content.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
                    UiUtils.showView(holder.content);
                } else {
                    UiUtils.hideView(holder.content);
                }

                // 赞
                if (topic.getPraiseTimes() > 0) {
                    holder.avatarList.setDatas(topic.getPraiseList());
                    UiUtils.showView(holder.avatarList);
                } else {
                    UiUtils.hideView(holder.avatarList);
                }

                // 评论
                if (topic.getRepTimes() > 0) {
                    // For 3 replies this shows "共 3 条评论". The comment block is hidden when the
                    // count is 0 or lower.
                    holder.commentCount.setText("共 " + String.valueOf(topic.getRepTimes()) + " 条评论");
                    holder.commentList.setText(topic.getCommentList());
                    UiUtils.showView(holder.commentLayout);
                } else {
                    UiUtils.hideView(holder.commentLayout);
                }

                // All click listeners are rebuilt on every bind. A recycled row's buttons
                // therefore act on the post it now shows, not the one it showed before.
                holder.followLayout.setOnClickListener(new VoteClickListenerAlt(this, topic));
                holder.zanLayout.setOnClickListener(new FavoriteClickListenerAlt(this, topic));
                holder.shareLayout.setOnClickListener(new ShareClickListenerAlt(this, topic));
                holder.replyLayout.setOnClickListener(new CommentClickListenerAlt(this, topic));
                holder.moreLayout.setOnClickListener(new RemoveClickListenerAlt(this, topic));
                convertView.setOnClickListener(new OpenDetailClickListenerAlt(this, topic));
            } else {
                // Grid layout, for posts with two or more images. The binding steps follow the
                // single-image branch, except for the image area and the listener classes.
                GridItemHolder holder;
                if (convertView == null) {
                    holder = new GridItemHolder();
                    convertView = inflater.inflate(R.layout.item_view2, null);
                    holder.avatar = (CircleImageView) convertView
                            .findViewById(R.id.avatar);
                    holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
                    holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
                    holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
                    holder.author = (TextView) convertView
                            .findViewById(R.id.author);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    holder.gridView = (ExpandGridView) convertView
                            .findViewById(R.id.item_gridview);
                    holder.content = (FixTouchConsumeTextView) convertView.findViewById(R.id.content);
                    holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_btn_layer);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.ic_zan);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layer);
                    holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_btn_layer);
                    holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_btn_layer);
                    holder.avatarList = (AvatarListView) convertView.findViewById(R.id.avatar_list);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_list);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                    // The grid is made non-clickable, unpressed and disabled once, when the row is
                    // inflated, so it does not react to taps itself.
                    holder.gridView.setClickable(false);
                    holder.gridView.setPressed(false);
                    holder.gridView.setEnabled(false);
                    holder.wantWrap = (LinearLayout) convertView.findViewById(R.id.wrap_want);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.wantButton = (LinearLayout) convertView.findViewById(R.id.button_want);
                    convertView.setTag(holder);
                } else {
                    holder = (GridItemHolder) convertView.getTag();
                }
                if (!TextUtils.isEmpty(topic.getAvatar())) {
                    if (topic.getAvatar().startsWith("http")
                            || topic.getAvatar().startsWith("HTTP")) {
                        ImageLoaderUtils.displayImage(topic.getAvatar(),
                                holder.avatar);
                    } else {
                        ImageLoaderUtils.displayImage(
                                "http://data.example:9696/" + topic.getAvatar(), holder.avatar);
                    }

                    // In this layout the avatar tap goes to TopicBodyClickListener, not the
                    // listener used in the single-image branch.
                    holder.avatar.setOnClickListener(new TopicBodyClickListener(this, topic));
                }

                if (topic.getContype() == 2) {
                    holder.wantWrap.setVisibility(View.VISIBLE);
                    holder.price.setText(topic.getPrice());
                    // The want button here uses TopicShareClickListener, not the listener used in
                    // the single-image branch.
                    holder.wantButton.setOnClickListener(new TopicShareClickListener(this, topic));
                } else {
                    holder.wantWrap.setVisibility(View.GONE);
                }

                // 关注按钮
                if (app.getUserInfo() != null) {
                    if (app.getUserInfo().getUserId() == topic.getPostId()) {
                        UiUtils.hideView(holder.followLayout);
                    } else {
                        if (topic.getIsFocus() == 1) {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                            holder.followText.setText(R.string.followed);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                        } else {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                            holder.followText.setText(R.string.add_follow);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                        }
                        UiUtils.showView(holder.followLayout);
                    }
                } else {
                    if (topic.getIsFocus() == 1) {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                        holder.followText.setText(R.string.followed);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    } else {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                        holder.followText.setText(R.string.add_follow);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                    }
                    UiUtils.showView(holder.followLayout);
                }

                holder.author.setText(topic.getNickname());
                holder.time.setText(TimeFormatter.formatTimeMillis(topic.getPostTime()));

                if (topic.getIsPraise() == 1) {
                    holder.zanIcon.setImageResource(R.drawable.ic_zan);
                } else {
                    holder.zanIcon.setImageResource(R.drawable.ic_unzan);
                }

                // A new ImageAdapter is built on every bind from the post's full image list. The
                // recycled grid never shows images from a previous post.
                if (topic.getImgList() != null && topic.getImgList().size() > 0) {
                    holder.gridView.setAdapter(new ImageAdapter(context, topic.getImgList()));
                    UiUtils.showView(holder.gridView);
                } else {
                    UiUtils.hideView(holder.gridView);
                }

                if (!TextUtils.isEmpty(topic.getContent())) {
                    holder.content.setText(TextFormatter.buildMentionText(context,
                            topic.getContent(), true, holder.content.getTextSize()));
                    holder.content.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
                    UiUtils.showView(holder.content);
                } else {
                    UiUtils.hideView(holder.content);
                }

                // 赞
                if (topic.getPraiseTimes() > 0) {
                    holder.avatarList.setDatas(topic.getPraiseList());
                    UiUtils.showView(holder.avatarList);
                } else {
                    UiUtils.hideView(holder.avatarList);
                }

                // 评论
                if (topic.getRepTimes() > 0) {
                    holder.commentCount.setText("共 " + String.valueOf(topic.getRepTimes()) + " 条评论");
                    holder.commentList.setText(topic.getCommentList());
                    UiUtils.showView(holder.commentLayout);
                } else {
                    UiUtils.hideView(holder.commentLayout);
                }

                // The grid rows use the listener classes without the Alt suffix, while
                // single-image rows use the Alt variants. Each instance is built with this post.
                holder.followLayout.setOnClickListener(new VoteClickListener(this, topic));
                holder.zanLayout.setOnClickListener(new FavoriteClickListener(this, topic));
                holder.shareLayout.setOnClickListener(new ShareClickListener(this, topic));
                holder.replyLayout.setOnClickListener(new CommentClickListener2(this, topic));
                holder.moreLayout.setOnClickListener(new RemoveClickListener(this, topic));
                convertView.setOnClickListener(new OpenDetailClickListener(this, topic));
            }
            // Returns the inflated or recycled view after every visible field has been rebound for
            // this position.
            return convertView;
        }

        /**
         * Caches the child views of item_view1. It is stored as the row's tag, and getView reads
         * it back only for VIEW_TYPE_NORMAL rows.
         */
        class ItemHolder {
            CircleImageView avatar;
            LinearLayout followLayout;
            ImageView followIcon;
            TextView followText;
            TextView author;
            TextView time;

            ImageView image;
            FixTouchConsumeTextView content;
            LinearLayout zanLayout;
            ImageView zanIcon;
            LinearLayout shareLayout;
            LinearLayout replyLayout;
            LinearLayout moreLayout;
            AvatarListView avatarList;
            LinearLayout commentLayout;
            TextView commentCount;
            CommentListView commentList;
            LinearLayout wantWrap;
            TextView price;
            LinearLayout wantButton;
        }

        /**
         * Caches the child views of item_view2. It has the same fields as ItemHolder, except that
         * gridView replaces the single image, and getView reads it back only for VIEW_TYPE_GRID
         * rows.
         */
        class GridItemHolder {
            CircleImageView avatar;
            LinearLayout followLayout;
            ImageView followIcon;
            TextView followText;
            TextView author;
            TextView time;

            ExpandGridView gridView;
            FixTouchConsumeTextView content;
            LinearLayout zanLayout;
            ImageView zanIcon;
            LinearLayout shareLayout;
            LinearLayout replyLayout;
            LinearLayout moreLayout;
            AvatarListView avatarList;
            LinearLayout commentLayout;
            TextView commentCount;
            CommentListView commentList;
            LinearLayout wantWrap;
            TextView price;
            LinearLayout wantButton;
        }
    }
}
