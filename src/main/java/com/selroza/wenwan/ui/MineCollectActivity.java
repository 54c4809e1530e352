/*
 * Shows the signed-in account's collected posts in a scrolling pull-to-refresh list. onCreate sets
 * the layout, lets xUtils fill the annotated view fields, then initViews sets up the list, its
 * adapter and listeners. If the network is available it calls loadFavorites; if not, it sends an
 * empty message to the handler. loadFavorites sends the current page number and the account token,
 * and MineCollectListCallback, which is handed this activity, receives the response.
 * CollectAdapter reads the shared items list and draws each Post in one of two row layouts, picked
 * by how many images the post has.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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
import com.selroza.wenwan.widget.ActionSheet;
import com.selroza.wenwan.widget.AvatarListView;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.CommentListView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class MineCollectActivity extends BaseActivity {

    /**
     * Holds this activity as a Context; the adapter passes it to TextFormatter and ImageAdapter.
     */
    private Context context;

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    PullToRefreshListView pullListView;

    @ViewInject(R.id.btn_toTop)
    ImageButton toTopButton;

    /**
     * Set in initViews from the list inside pullListView; the adapter and scroll settings are
     * applied to this inner ListView.
     */
    private ListView listView;
    private ActionSheet dialog;

    CollectAdapter adapter;
    boolean loadingFlag;
    /**
     * page starts at 1 and loadFavorites sends it as the "page" query value, so the first request
     * asks for page 1; lastPage also starts at 1.
     */
    int page = 1, lastPage = 1;
    /**
     * Backing data for CollectAdapter; it is null until assigned, and getCount reports 0 rows
     * while it is null.
     */
    List<Post> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, and setContentView must come before ViewUtils.inject
        // because the injection looks up view ids inside the content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);
        ViewUtils.inject(this);

        // Stored before initViews so the adapter, created there, can use context while binding
        // rows.
        context = this;
        initViews();
    }

    /**
     * As a field initializer this runs when the activity is constructed, before onCreate, so
     * initViews can post to it at once.
     */
    Handler handler = new CollectHandler(this);

    private void initViews() {

        titleView.setText("我的收藏");

        // LoadableClickListener receives this activity, so clicks on the loadable container are
        // handled outside this class.
        loadableContainer.setOnLoadableClickListener(new LoadableClickListener(this));

        // Pull-up loading is turned off and scroll loading on, so more rows are requested through
        // scrolling rather than a pull gesture at the bottom.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnFooterRetryListener(footerRetryListener);
        listView = pullListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // A cache colour hint of 0 is transparent, which keeps the list from painting a solid
        // colour behind rows while it scrolls.
        listView.setCacheColorHint(0);
        // The divider height is in pixels, so 16 gives a fixed 16 px gap between posts at any
        // screen density.
        listView.setDividerHeight(16);
        listView.setVerticalScrollBarEnabled(false);
        // Both flags are false, so Universal Image Loader keeps loading images during scrolls and
        // flings instead of pausing.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

        // The adapter is attached before any data is requested; items is still null here, so the
        // list starts empty.
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);

        pullListView.setOnScrollListener(new CollectScrollListener(this));

        // Only requests data when a network connection is present; otherwise it sends message 0 to
        // the handler and makes no request.
        if (UiUtils.isNetworkAvailable(this)) {
            loadFavorites();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * xUtils binds this to the back button; it takes a View so it overloads Activity.finish() and
     * simply calls it.
     */
    @OnClick(R.id.btn_leftBack)
    public void finish(View view) {
        finish();
    }

    /**
     * Builds query parameters from the page field and the account token, then sends the request
     * through the shared HttpUtils; the result arrives later in MineCollectListCallback.
     * userSession.getAccount() is called without a null check, so a signed-in account is a
     * precondition.
     */
    final void loadFavorites() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        requestParams.addQueryStringParameter("token", userSession.getAccount().getToken());
        // The request method comes from RequestTags.REQUEST_METHOD and the callback gets this
        // activity, so the response is handled outside this method.
        HttpHelper.getHttpUtils().send(RequestTags.REQUEST_METHOD,
                "http://data.sample-site.example:9696/app/conlist.php?action=favlist", requestParams,
                new MineCollectListCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the result on to the SSO handler for this request code
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        // getSsoHandler returns null for request codes that have no SSO handler, so results from
        // other activities fall through with nothing more done.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Field initializers run at construction, so this listener and footerRetryListener already
     * exist when initViews passes them to pullListView.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new RefreshListener2(this);

    private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new FooterRetryListener2(this);

    /**
     * Inner adapter that reads the enclosing activity's items, userSession and context directly,
     * so any change to items needs notifyDataSetChanged to reach the list.
     */
    class CollectAdapter extends BaseAdapter {
        final MineCollectActivity activity = MineCollectActivity.this;
        /**
         * View type values must lie from 0 to getViewTypeCount() - 1, which is 0..1 here, or
         * ListView recycling throws.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_GRID = 1;
        /**
         * Inflater built from the application context and used for both row layouts.
         */
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public CollectAdapter() {
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position number, not the Post; code that needs the post must read items
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of distinct values getItemViewType can return, which is
            // TYPE_ITEM and TYPE_GRID.
            return 2;
        }

        // Posts with more than one image are shown in the grid layout
        @Override
        public int getItemViewType(int position) {
            // For example, an image list of 3 gives TYPE_GRID, while a list of 1, an empty list or
            // a null list gives TYPE_ITEM.
            return items.get(position).getImgList() != null && items.get(position).getImgList().size() > 1 ? TYPE_GRID : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only hands back a convertView made for the same view type, so the tag read
            // in each branch is the holder class that branch created.
            int type = getItemViewType(position);
            final Post item = items.get(position);
            if (type == TYPE_ITEM) {
                ItemViewHolder holder;
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    // Inflated with a null parent, so the root layout parameters in item_view1 are
                    // not applied to the row.
                    convertView = inflater.inflate(R.layout.item_view1, null);
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                    holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
                    holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
                    holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
                    holder.authorText = (TextView) convertView.findViewById(R.id.author);
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
                    holder.contentText = (FixTouchConsumeTextView) convertView.findViewById(R.id.content);
                    holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_btn_layer);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.ic_zan);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layer);
                    holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_btn_layer);
                    holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_btn_layer);

                    holder.avatarList = (AvatarListView) convertView.findViewById(R.id.avatar_list);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_list);
                    holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count);

                    // The holder is stored on the row so a recycled row skips the findViewById
                    // lookups above.
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                // Values that start with exactly "http" or "HTTP" are loaded as given; any other
                // value, such as "upload/a.jpg", gets the server base address put in front of it.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http") || item.getAvatar().startsWith("HTTP"))
                        ImageLoaderUtils.displayImage(item.getAvatar(), holder.avatar);
                    else
                        ImageLoaderUtils.displayImage("http://data.sample-site.example:9696/" + item.getAvatar(), holder.avatar);
                } else {
                    // Without an avatar the default drawable is set explicitly, which stops a
                    // recycled row from showing the previous post's avatar.
                    holder.avatar.setImageResource(R.drawable.ic_user_avatar);
                }

                // If getUser_2() is present and its uid equals the item's postId (compared with
                // ==), the follow control is hidden; otherwise getIsFocus() picks the followed or
                // add-follow look.
                if (userSession.getUser_2() != null) {
                    if (userSession.getUser_2().getUid() == item.getPostId()) {
                        UiUtils.hideView(holder.followLayout);
                    } else {
                        if (item.getIsFocus() == 1) {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                            holder.followText.setText(R.string.followed);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                        } else {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                            holder.followText.setText(R.string.add_follow);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                        }
                    }
                } else {
                    // With no getUser_2() value, only getIsFocus() decides: 1 shows the followed
                    // icon, text and grey colour, and any other value shows the add-follow look.
                    if (item.getIsFocus() == 1) {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                        holder.followText.setText(R.string.followed);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    } else {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                        holder.followText.setText(R.string.add_follow);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                    }
                }

                holder.authorText.setText(item.getNickname());
                // getPostTime() is passed to TimeFormatter.formatTimeMillis, so it is read as a
                // millisecond timestamp.
                holder.timeText.setText(TimeFormatter.formatTimeMillis(item.getPostTime()));

                // Only a value of exactly 1 shows the filled ic_zan icon; 0 or any other value
                // shows ic_unzan.
                if (item.getIsPraise() == 1)
                    holder.zanIcon.setImageResource(R.drawable.ic_zan);
                else
                    holder.zanIcon.setImageResource(R.drawable.ic_unzan);

                // getRetBrief() is given straight to the image loader as the single image source,
                // with no base address added, and the image view is hidden when it is empty.
                if (!TextUtils.isEmpty(item.getRetBrief())) {
                    ImageLoaderUtils.displayImage(item.getRetBrief(), holder.itemImage);
                    UiUtils.showView(holder.itemImage);
                } else {
                    UiUtils.hideView(holder.itemImage);
                }

                if (!TextUtils.isEmpty(item.getContent())) {
                    // buildMentionText turns the content into styled text using the view's current
                    // text size, and the movement method is what makes its links respond to taps.
                    holder.contentText.setText(TextFormatter.buildMentionText(context, item.getContent(), true, holder.contentText.getTextSize()));
                    holder.contentText.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
                    UiUtils.showView(holder.contentText);
                } else {
                    UiUtils.hideView(holder.contentText);
                }

                // The avatar list is shown only for a non-null, non-empty praise list and hidden
                // otherwise, so recycled rows never keep stale avatars.
                if (item.getPraiseList() != null && item.getPraiseList().size() > 0) {
                    holder.avatarList.setDatas(item.getPraiseList());
                    UiUtils.showView(holder.avatarList);
                } else {
                    UiUtils.hideView(holder.avatarList);
                }
                // For example, getRepTimes() of 5 gives "共 5 条评论" (5 comments in total) and fills
                // the list from getCommentList(); 0 or less hides the whole comment block.
                if (item.getRepTimes() > 0) {
                    holder.commentCountText.setText("共 " + String.valueOf(item.getRepTimes()) + " 条评论");
                    holder.commentList.setText(item.getCommentList());
                    UiUtils.showView(holder.commentLayout);
                } else {
                    UiUtils.hideView(holder.commentLayout);
                }

                // New listeners are built on every bind so each one holds the post now in this
                // row; after recycling, old listeners would still point at the row's previous
                // post.
                holder.followLayout.setOnClickListener(new ItemFollowClickListener(this, item));
                holder.zanLayout.setOnClickListener(new ItemFavorClickListener(this, item));
                holder.shareLayout.setOnClickListener(new ItemRemoveClickListener(this, item));
                holder.replyLayout.setOnClickListener(new CollectDetailOpenClickListener(this, item));
                holder.moreLayout.setOnClickListener(new ItemUnfavorClickListener(this, item));
                convertView.setOnClickListener(new ItemShareOpenClickListener(this, item));
            } else {
                // Grid branch for posts with more than one image; it does the same binding as
                // above but puts the images in an ExpandGridView.
                GridItemViewHolder holder;
                if (convertView == null) {
                    holder = new GridItemViewHolder();
                    // Inflated from item_view2 with a null parent, so the layout's own root
                    // parameters are not applied here either.
                    convertView = inflater.inflate(R.layout.item_view2, null);
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                    holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
                    holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
                    holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
                    holder.authorText = (TextView) convertView.findViewById(R.id.author);
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.itemGrid = (ExpandGridView) convertView.findViewById(R.id.item_gridview);
                    holder.contentText = (FixTouchConsumeTextView) convertView.findViewById(R.id.content);
                    holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_btn_layer);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.ic_zan);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layer);
                    holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_btn_layer);
                    holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_btn_layer);

                    holder.avatarList = (AvatarListView) convertView.findViewById(R.id.avatar_list);
                    holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_list);
                    holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count);

                    // Set once at inflation, so recycled grid rows keep the grid non-clickable,
                    // unpressed and disabled for every later post.
                    holder.itemGrid.setClickable(false);
                    holder.itemGrid.setPressed(false);
                    holder.itemGrid.setEnabled(false);

                    convertView.setTag(holder);
                } else {
                    holder = (GridItemViewHolder) convertView.getTag();
                }

                if (!TextUtils.isEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http") || item.getAvatar().startsWith("HTTP"))
                        ImageLoaderUtils.displayImage(item.getAvatar(), holder.avatar);
                    else
                        ImageLoaderUtils.displayImage("http://data.sample-site.example:9696/" + item.getAvatar(), holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.drawable.ic_user_avatar);
                }

                if (userSession.getUser_2() != null) {
                    if (userSession.getUser_2().getUid() == item.getPostId()) {
                        UiUtils.hideView(holder.followLayout);
                    } else {
                        if (item.getIsFocus() == 1) {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                            holder.followText.setText(R.string.followed);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                        } else {
                            holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                            holder.followText.setText(R.string.add_follow);
                            holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                        }
                    }
                } else {
                    if (item.getIsFocus() == 1) {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
                        holder.followText.setText(R.string.followed);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    } else {
                        holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
                        holder.followText.setText(R.string.add_follow);
                        holder.followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                    }
                }

                holder.authorText.setText(item.getNickname());
                holder.timeText.setText(TimeFormatter.formatTimeMillis(item.getPostTime()));

                if (item.getIsPraise() == 1)
                    holder.zanIcon.setImageResource(R.drawable.ic_zan);
                else
                    holder.zanIcon.setImageResource(R.drawable.ic_unzan);

                // A new ImageAdapter is built on every bind so the grid always shows this post's
                // list; getItemViewType already needs more than one image for this branch, so the
                // show path is the normal case.
                if (item.getImgList() != null && item.getImgList().size() > 0) {
                    holder.itemGrid.setAdapter(new ImageAdapter(context, item.getImgList()));
                    UiUtils.showView(holder.itemGrid);
                } else {
                    UiUtils.hideView(holder.itemGrid);
                }

                // Same mention-text handling as the single-image branch, using this row's text
                // size.
                if (!TextUtils.isEmpty(item.getContent())) {
                    holder.contentText.setText(TextFormatter.buildMentionText(context, item.getContent(), true, holder.contentText.getTextSize()));
                    holder.contentText.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
                    UiUtils.showView(holder.contentText);
                } else {
                    UiUtils.hideView(holder.contentText);
                }

                if (item.getPraiseList() != null && item.getPraiseList().size() > 0) {
                    holder.avatarList.setDatas(item.getPraiseList());
                    UiUtils.showView(holder.avatarList);
                } else {
                    UiUtils.hideView(holder.avatarList);
                }
                if (item.getRepTimes() > 0) {
                    holder.commentCountText.setText("共 " + String.valueOf(item.getRepTimes()) + " 条评论");
                    holder.commentList.setText(item.getCommentList());
                    UiUtils.showView(holder.commentLayout);
                } else {
                    UiUtils.hideView(holder.commentLayout);
                }

                // This branch attaches a different set of listener classes from the single-image
                // branch, again created fresh for each bind with the current item.
                holder.followLayout.setOnClickListener(new ItemFollowToggleClickListener(this, item));
                holder.zanLayout.setOnClickListener(new ItemFavorToggleClickListener(this, item));
                holder.shareLayout.setOnClickListener(new ItemRemoveOpenClickListener(this, item));
                holder.replyLayout.setOnClickListener(new CollectDetailClickListener(this, item));
                holder.moreLayout.setOnClickListener(new ItemDeleteClickListener(this, item));
                // The click listener on the whole row is set last, after the listeners on its
                // child layouts.
                convertView.setOnClickListener(new ItemShareClickListener(this, item));
            }
            // Returns either the recycled row or the newly inflated one, now bound to the post at
            // this position.
            return convertView;
        }

        /**
         * Caches the child views of an item_view1 row, found once when the row is inflated and
         * reused whenever the row is recycled.
         */
        class ItemViewHolder {
            CircleImageView avatar;
            LinearLayout followLayout;
            ImageView followIcon;
            TextView followText;
            TextView authorText;
            TextView timeText;
            ImageView itemImage;
            FixTouchConsumeTextView contentText;
            LinearLayout zanLayout;
            ImageView zanIcon;
            LinearLayout shareLayout;
            LinearLayout replyLayout;
            LinearLayout moreLayout;

            AvatarListView avatarList;
            LinearLayout commentLayout;
            TextView commentCountText;
            CommentListView commentList;
        }

        /**
         * Same role for item_view2 rows, with the image grid in place of the single image view.
         */
        class GridItemViewHolder {
            CircleImageView avatar;
            LinearLayout followLayout;
            ImageView followIcon;
            TextView followText;
            TextView authorText;
            TextView timeText;
            ExpandGridView itemGrid;
            FixTouchConsumeTextView contentText;
            LinearLayout zanLayout;
            ImageView zanIcon;
            LinearLayout shareLayout;
            LinearLayout replyLayout;
            LinearLayout moreLayout;

            AvatarListView avatarList;
            LinearLayout commentLayout;
            TextView commentCountText;
            CommentListView commentList;
        }
    }

}
