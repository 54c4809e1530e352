/*
 * Shows the signed-in user's posts as a paged, pull-to-refresh feed. onCreate inflates the layout,
 * injects the annotated views and calls initView, which sets up the list and either starts
 * loadFeeds or, when offline, sends message 0 to the handler. loadFeeds sends the current page and
 * access token, and OnlyMeFeedCallback gets this activity to handle the reply. FeedAdapter reads
 * the shared feeds list directly and binds each post to one of two row layouts: a single-image row
 * or an image-grid row. Each row's buttons get listener objects that hold the adapter and the post
 * they were bound to.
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

public class OnlyMeActivity extends BaseActivity {

	@ViewInject(R.id.title_title)
	private TextView titleText;
	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	@ViewInject(R.id.listview)
	PullToRefreshListView refreshListView;

	private ListView listView;
	FeedAdapter adapter;

	/**
	 * Stays null until a reply fills it; getCount treats null as an empty list, so no rows are
	 * requested before the first load.
	 */
	List<Post> feeds;
	boolean loading;
	/**
	 * Sent as the "page" query parameter by loadFeeds and starts at 1.
	 */
	int page = 1;
	int pageIndex = 1;
	/**
	 * Holds this activity; initView sends it message 0 when no network is available.
	 */
	Handler handler = new OnlyMeHandler(this);
	private ActionSheet shareDialog;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_onlyme);
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout; initView uses them right away.
		ViewUtils.inject(this);
		// Kept for the adapter, which uses it to build mention text and the grid's ImageAdapter.
		context = this;
		initView();
	}

	private void initView() {
		titleText.setText("自己可见");

		loadableContainer.setOnLoadableClickListener(new OnlyMeLoadableClickListener(this));

		// More pages load by scrolling to the bottom, not by pulling up.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnFooterRetryListener(footerRetryListener);
		listView = refreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// A transparent cache hint keeps the list from drawing a solid colour behind rows while it
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(16);
		listView.setVerticalScrollBarEnabled(false);
		// The two false flags keep image loading running during scrolls and flings instead of
		// pausing it.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

		adapter = new FeedAdapter();
		listView.setAdapter(adapter);

		if (UiUtils.isNetworkAvailable(this)) {
			loadFeeds();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	@OnClick(R.id.title_left)
	public void onFinish(View view) {
		finish();
	}

	/**
	 * Reads page when it builds the request, so page must hold the wanted page number before this
	 * call. The reply arrives asynchronously in OnlyMeFeedCallback and is tagged ONLY_ME.
	 */
	final void loadFeeds() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
		HttpHelper.getHttpUtils().send(RequestTags.ONLY_ME, "http://data.app.example:9696/app/conlist.php?action=only_me", params, new OnlyMeFeedCallback(this));
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both listeners
	 * exist by the time initView registers them.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new OnlyMeRefreshListener(this);

	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new OnlyMeFooterRetryListener(this);

	/**
	 * Reads feeds directly, so the list does not change on screen after feeds is replaced or
	 * modified until notifyDataSetChanged is called.
	 */
	class FeedAdapter extends BaseAdapter {
		/**
		 * Gives the row listeners, which receive the adapter, a way to reach the enclosing
		 * activity.
		 */
		final OnlyMeActivity activity = OnlyMeActivity.this;
		public static final int VIEW_TYPE_SIMPLE = 0;
		public static final int VIEW_TYPE_GRID = 1;

		private LayoutInflater inflater;

		public FeedAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return feeds != null ? feeds.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Post; callers must index feeds themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// A post with no image list or exactly one image uses the simple row, and two or more
			// images use the grid. For example, 1 image gives VIEW_TYPE_SIMPLE and 3 images give
			// VIEW_TYPE_GRID.
			return feeds.get(position).getImgList() == null || feeds.get(position).getImgList().size() <= 1 ? VIEW_TYPE_SIMPLE
					: VIEW_TYPE_GRID;
		}

		@Override
		public int getViewTypeCount() {
			// ListView requires every view type to fall in 0 to count minus 1, which the two
			// constants 0 and 1 do.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView recycles rows by view type, so a convertView passed in for this type
			// carries the matching holder class in its tag.
			int type = getItemViewType(position);

			final Post item = feeds.get(position);

			if (type == VIEW_TYPE_SIMPLE) {
				ViewHolder holder;
				// The findViewById lookups run only once per inflated row, and the holder in the
				// tag caches the results for later binds.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_view1, null);

					holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
					holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
					holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
					holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
					holder.author = (TextView) convertView.findViewById(R.id.author);
					holder.time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.image = (ImageView) convertView.findViewById(R.id.item_image);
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
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A value that starts with "http" or "HTTP" is used as a full URL; any other
				// value, such as "img/a.jpg", is appended to the server base. An empty value falls
				// back to the default avatar so a recycled row does not keep the previous user's
				// picture.
				if (!TextUtils.isEmpty(item.getAvatar())) {
					if (item.getAvatar().startsWith("http") || item.getAvatar().startsWith("HTTP")) {
						ImageLoaderUtils.displayImage(item.getAvatar(), holder.avatar);
					} else {
						ImageLoaderUtils.displayImage("http://data.app.example:9696/" + item.getAvatar(), holder.avatar);
					}
				} else {
					holder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}
				if (item.getIsFocus() == 1) {// 0--未关注，1--已关注
					holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
					holder.followText.setText(R.string.followed);
				} else {// 0--未关注，1--已关注
					holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
					holder.followText.setText(R.string.add_follow);
				}
				holder.author.setText(item.getNickname());
				holder.time.setText(TimeFormatter.formatTimeMillis(item.getPostTime()));
				if (item.getIsPraise() == 1) {
					holder.zanIcon.setImageResource(R.drawable.ic_zan);
				} else {
					holder.zanIcon.setImageResource(R.drawable.ic_unzan);
				}
				// The simple row shows its single picture from retBrief, not from the image list.
				// The view is hidden explicitly so a recycled row does not show a stale image.
				if (!TextUtils.isEmpty(item.getRetBrief())) {
					ImageLoaderUtils.displayImage(item.getRetBrief(), holder.image);
					UiUtils.showView(holder.image);
				} else {
					UiUtils.hideView(holder.image);
				}
				if (!TextUtils.isEmpty(item.getContent())) {
					// Builds styled mention text at the view's own text size, and the link
					// movement method makes those spans respond to taps.
					holder.content.setText(TextFormatter.buildMentionText(context, item.getContent(), true, holder.content.getTextSize()));
					holder.content.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
					UiUtils.showView(holder.content);
				} else {
					UiUtils.hideView(holder.content);
				}
				holder.avatarList.setDatas(item.getPraiseList());
				// The comment block appears only when the reply count is positive; for example, 3
				// gives "共 3 条评论".
				if (item.getRepTimes() > 0) {
					holder.commentCount.setText("共 " + String.valueOf(item.getRepTimes()) + " 条评论");
					holder.commentList.setText(item.getCommentList());
					UiUtils.showView(holder.commentLayout);
				} else {
					UiUtils.hideView(holder.commentLayout);
				}

				// New listeners are made on every bind so each one captures the post now shown in
				// the row; listeners from an earlier bind would act on the wrong post.
				holder.followLayout.setOnClickListener(new OnlyMeFollowClickListener(this, item));
				holder.zanLayout.setOnClickListener(new OnlyMeZanClickListener(this, item));
				holder.shareLayout.setOnClickListener(new OnlyMeShareClickListener(this, item));
				holder.replyLayout.setOnClickListener(new OnlyMeReplyClickListener(this, item));
				holder.moreLayout.setOnClickListener(new OnlyMeMoreClickListener(this, item));
				convertView.setOnClickListener(new OnlyMeItemClickListener(this, item));
			} else {
				GridViewHolder holder;
				if (convertView == null) {
					holder = new GridViewHolder();
					convertView = inflater.inflate(R.layout.item_view2, null);

					holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
					holder.followLayout = (LinearLayout) convertView.findViewById(R.id.lay_follow);
					holder.followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
					holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
					holder.author = (TextView) convertView.findViewById(R.id.author);
					holder.time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.gridView = (ExpandGridView) convertView.findViewById(R.id.item_gridview);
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

					// Turning off the grid's clickable, pressed and enabled states stops the grid
					// from reacting to presses itself.
					holder.gridView.setClickable(false);
					holder.gridView.setPressed(false);
					holder.gridView.setEnabled(false);

					convertView.setTag(holder);
				} else {
					holder = (GridViewHolder) convertView.getTag();
				}

				if (!TextUtils.isEmpty(item.getAvatar())) {
					if (item.getAvatar().startsWith("http") || item.getAvatar().startsWith("HTTP")) {
						ImageLoaderUtils.displayImage(item.getAvatar(), holder.avatar);
					} else {
						ImageLoaderUtils.displayImage("http://data.app.example:9696/" + item.getAvatar(), holder.avatar);
					}
				} else {
					holder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}
				if (item.getIsFocus() == 1) {// 0--未关注，1--已关注
					holder.followIcon.setBackgroundResource(R.drawable.ic_followed);
					holder.followText.setText(R.string.followed);
				} else {// 0--未关注，1--已关注
					holder.followIcon.setBackgroundResource(R.drawable.ic_fans_add);
					holder.followText.setText(R.string.add_follow);
				}
				holder.author.setText(item.getNickname());
				holder.time.setText(TimeFormatter.formatTimeMillis(item.getPostTime()));
				if (item.getIsPraise() == 1) {
					holder.zanIcon.setImageResource(R.drawable.ic_zan);
				} else {
					holder.zanIcon.setImageResource(R.drawable.ic_unzan);
				}
				// A new ImageAdapter is made on each bind because a recycled grid row may have
				// shown another post's images.
				if (item.getImgList() != null && item.getImgList().size() > 0) {
					holder.gridView.setAdapter(new ImageAdapter(context, item.getImgList()));
					UiUtils.showView(holder.gridView);
				} else {
					UiUtils.hideView(holder.gridView);
				}
				if (!TextUtils.isEmpty(item.getContent())) {
					holder.content.setText(TextFormatter.buildMentionText(context, item.getContent(), true, holder.content.getTextSize()));
					holder.content.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
					UiUtils.showView(holder.content);
				} else {
					UiUtils.hideView(holder.content);
				}
				holder.avatarList.setDatas(item.getPraiseList());
				if (item.getRepTimes() > 0) {
					holder.commentCount.setText("共 " + String.valueOf(item.getRepTimes()) + " 条评论");
					holder.commentList.setText(item.getCommentList());
					UiUtils.showView(holder.commentLayout);
				} else {
					UiUtils.hideView(holder.commentLayout);
				}

				// The grid row has its own set of listener classes, built the same way with the
				// adapter and the current post.
				holder.followLayout.setOnClickListener(new OnlyMeGridFollowClickListener(this, item));
				holder.zanLayout.setOnClickListener(new OnlyMeGridZanClickListener(this, item));
				holder.shareLayout.setOnClickListener(new OnlyMeGridShareClickListener(this, item));
				holder.replyLayout.setOnClickListener(new OnlyMeGridReplyClickListener(this, item));
				holder.moreLayout.setOnClickListener(new OnlyMeGridMoreClickListener(this, item));
				convertView.setOnClickListener(new OnlyMeGridItemClickListener(this, item));
			}

			return convertView;
		}

		class ViewHolder {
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
		}

		class GridViewHolder {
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
		}
	}

	/**
	 * Passes the result to the social SDK's single sign-on handler registered for this request
	 * code so its authorization can finish. The lookup returns null for codes that no such handler
	 * owns, and those results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
