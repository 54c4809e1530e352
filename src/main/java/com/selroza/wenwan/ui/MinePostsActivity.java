/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads further pages as the
 * user scrolls. onCreate injects the views, and initViews then wires the list, its listeners and
 * the adapter before starting the first request. loadData sends the uid, the access token and
 * currentPage to the server, and MinePostsLoadCallback receives the reply. The adapter reads the
 * shared postList field and binds each Post into one of two row layouts, chosen by how many images
 * the post has. onActivityResult passes login results back to the social SDK's SSO handler.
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

import com.lidroid.xutils.HttpUtils;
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

public class MinePostsActivity extends BaseActivity {

	@ViewInject(R.id.title_title)
	private TextView titleView;

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	@ViewInject(R.id.listview)
	PullToRefreshListView listView;

	@ViewInject(R.id.btn_toTop)
	ImageButton toTopButton;

	/**
	 * Set to this activity in onCreate and passed to the adapter's TextFormatter and ImageAdapter
	 * calls, so it is null until onCreate runs.
	 */
	private Context context;
	private ActionSheet actionSheet;
	MinePostsAdapter postsAdapter;
	/**
	 * Read by the adapter for both its row count and its row data. While it is null, getCount
	 * reports 0, so the list draws no rows before the first response arrives.
	 */
	List<Post> postList;

	boolean isLoadMore;
	/**
	 * Sent as the page query parameter on each loadData call, starting from page 1.
	 */
	int currentPage = 1;
	int maxPage = 1;

	/**
	 * Created as the activity is constructed, so it already exists when initViews sends message 0
	 * to it while offline.
	 */
	Handler handler = new MinePostsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must follow setContentView and come before initViews, because the
		// @ViewInject fields stay null until the layout is inflated and injected.
		setContentView(R.layout.activity_mine_collect);
		ViewUtils.inject(this);

		context = this;

		initViews();

	}

	/**
	 * Sets up the list and its listeners, then either starts the first load or, with no network,
	 * sends message 0 to the handler and makes no request at all.
	 */
	private void initViews() {
		titleView.setText("发布的文章");
		loadableContainer.setOnLoadableClickListener(new MinePostsRetryListener(this));
		// Pull-up loading is turned off and scroll loading is turned on, so the next page is
		// requested by reaching the end of the list rather than by dragging the footer.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		// refreshListener and footerRetryListener are field initializers, so they are already
		// built when the constructor runs and are never null here.
		listView.setOnRefreshListener(refreshListener);
		listView.setOnFooterRetryListener(footerRetryListener);
		ListView refreshableView = listView.getRefreshableView();
		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		// A cache colour hint of 0 is transparent, which keeps row backgrounds from being painted
		// over while the list scrolls.
		refreshableView.setCacheColorHint(0);
		// setDividerHeight takes pixels, so the gap between posts is 16 px whatever the screen
		// density.
		refreshableView.setDividerHeight(16);
		refreshableView.setVerticalScrollBarEnabled(false);

		// Passing false twice means image loads carry on while the list scrolls or flings, rather
		// than pausing.
		refreshableView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, false));

		postsAdapter = new MinePostsAdapter();

		refreshableView.setAdapter(postsAdapter);

		// This listener goes on the pull-to-refresh wrapper, while the PauseOnScrollListener above
		// sits on the inner ListView.
		listView.setOnScrollListener(new MinePostsScrollListener(this));

		if (UiUtils.isNetworkAvailable(this)) {
			loadData();
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	@OnClick(R.id.btn_back)
	public void finish(View v) {
		finish();
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MinePostsRefreshListener(
			this);

	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new MinePostsLoadMoreListener(
			this);

	/**
	 * With no user logged in, shows a message in the container and sends nothing. Otherwise it
	 * builds a GET-style parameter set for currentPage and sends it asynchronously, and the reply
	 * goes to MinePostsLoadCallback.
	 */
	final void loadData() {
		if (!app.isLoggedIn()) {
			loadableContainer.showMessage("你还没有登陆，请先登录");
		} else {
			RequestParams params = new RequestParams();
			// The uid is added only when a user object is present, so a logged-in session without
			// one sends just the token and the page.
			if (app.getUser_2() != null)
				params.addQueryStringParameter("uid", String.valueOf(app.getUser_2()
						.getUid()));
			params.addQueryStringParameter("token", app.getAccessToken().getToken());
			params.addQueryStringParameter("page", String.valueOf(currentPage));
			HttpUtils http = HttpHelper.getHttpUtils();
			http.send(RequestTags.HTTP_METHOD, "http://data.app.example:9696/app/conlist.php?action=conlist",
					params, new MinePostsLoadCallback(this));
		}
	}

	/**
	 * Inner class, so it reads the activity's postList, app and context directly, and each bind
	 * passes the adapter itself to the click listeners.
	 */
	class MinePostsAdapter extends BaseAdapter {
		final MinePostsActivity activity = MinePostsActivity.this;

		/**
		 * These two values must stay within 0 to getViewTypeCount() minus 1, because ListView uses
		 * them to choose which recycled rows to hand back.
		 */
		public static final int TYPE_NORMAL = 0;// 无图或单图
		public static final int TYPE_GRID = 1;// 多图
		/**
		 * Built from the application context, and each row is inflated with a null parent.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		public MinePostsAdapter() {
		}

		@Override
		public int getCount() {
			return postList != null ? postList.size() : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return postList.get(position).getImgList() == null
					|| postList.get(position).getImgList().size() <= 1 ? TYPE_NORMAL
					: TYPE_GRID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The type is computed before convertView is cast, and ListView only recycles a view
			// of the same type, so the holder cast in each branch matches the layout.
			int type = getItemViewType(position);

			final Post post = postList.get(position);

			if (type == TYPE_NORMAL) {// 无图或单图文章
				PostHolder holder;
				// A new row inflates its layout once and stores its child views in a holder under
				// the view tag. Recycled rows reuse that holder and skip findViewById.
				if (convertView == null) {
					holder = new PostHolder();
					convertView = inflater.inflate(R.layout.item_view1, null);
					holder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					holder.followLayout = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					holder.followIcon = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					holder.followText = (TextView) convertView
							.findViewById(R.id.tv_follow);
					holder.author = (TextView) convertView
							.findViewById(R.id.author);
					holder.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.image = (ImageView) convertView
							.findViewById(R.id.item_image);
					holder.content = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					holder.zanLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					holder.zanIcon = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					holder.shareLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					holder.replyLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					holder.moreLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					holder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					holder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					holder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					holder.commentCount = (TextView) convertView
							.findViewById(R.id.comment_count);

					convertView.setTag(holder);
				} else {
					holder = (PostHolder) convertView.getTag();
				}

				if (!TextUtils.isEmpty(post.getAvatar())) {
					if (post.getAvatar().startsWith("http") || post.getAvatar().startsWith("HTTP")) {
						ImageLoaderUtils.displayImage(post.getAvatar(),
								holder.avatar);
					} else {
						ImageLoaderUtils.displayImage(
								"http://data.app.example:9696/"
										+ post.getAvatar(), holder.avatar);
					}
				} else {
					// An empty avatar path shows the built-in default picture, so a recycled row
					// does not keep the previous user's avatar.
					holder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}

				if (app.getUser_2() != null) {
					// Compares the current user's uid with the post's getPostId value and hides
					// the follow control when they are equal.
					if (app.getUser_2().getUid() == post
							.getPostId()) {
						UiUtils.hideView(holder.followLayout);
					} else {
						// An isFocus value of 1 shows the followed icon in grey, and any other
						// value shows the add-follow icon in green.
						if (post.getIsFocus() == 1) {
							holder.followIcon
									.setBackgroundResource(R.drawable.ic_followed);
							holder.followText.setText(R.string.followed);
							holder.followText.setTextColor(getResources()
									.getColor(R.color.color_AAAAAA));
						} else {
							holder.followIcon
									.setBackgroundResource(R.drawable.ic_fans_add);
							holder.followText.setText(R.string.add_follow);
							holder.followText.setTextColor(getResources()
									.getColor(R.color.color_9dcc64));
						}
					}
				} else {
					// With no user object, the same follow-state styling is applied without the
					// self check, so the follow control stays in whatever visibility the recycled
					// view had.
					if (post.getIsFocus() == 1) {
						holder.followIcon
								.setBackgroundResource(R.drawable.ic_followed);
						holder.followText.setText(R.string.followed);
						holder.followText.setTextColor(getResources().getColor(
								R.color.color_AAAAAA));
					} else {
						holder.followIcon
								.setBackgroundResource(R.drawable.ic_fans_add);
						holder.followText.setText(R.string.add_follow);
						holder.followText.setTextColor(getResources().getColor(
								R.color.color_9dcc64));
					}
				}

				holder.author.setText(post.getNickname());
				holder.time.setText(TimeFormatter.formatTimeMillis(post
						.getPostTime()));
				// An isPraise value of exactly 1 shows the liked icon, and any other value shows
				// the unliked icon.
				if (post.getIsPraise() == 1) {
					holder.zanIcon.setImageResource(R.drawable.ic_zan);
				} else {
					holder.zanIcon.setImageResource(R.drawable.ic_unzan);
				}

				// A non-empty retBrief is loaded as the single row image, and an empty one hides
				// the image view.
				if (!TextUtils.isEmpty(post.getRetBrief())) {
					ImageLoaderUtils.displayImage(post.getRetBrief(),
							holder.image);
					UiUtils.showView(holder.image);
				} else {
					UiUtils.hideView(holder.image);
				}

				if (!TextUtils.isEmpty(post.getContent())) {
					// buildMentionText turns mentions into spans sized to the view's text. The
					// LinkTouchMovementMethod on the next line is what makes those spans respond
					// to taps.
					holder.content
							.setText(TextFormatter.buildMentionText(context,
									post.getContent(), true,
									holder.content.getTextSize()));
					holder.content.setMovementMethod(FixTouchConsumeTextView.LinkTouchMovementMethod.getInstance());
					UiUtils.showView(holder.content);
				} else {
					UiUtils.hideView(holder.content);
				}

				if (post.getPraiseList() != null
						&& post.getPraiseList().size() > 0) {
					holder.avatarList.setDatas(post.getPraiseList());
					UiUtils.showView(holder.avatarList);
				} else {
					UiUtils.hideView(holder.avatarList);
				}

				// The comment block is shown only for a positive count. For example, 3 gives "共 3
				// 条评论", and 0 hides the whole layout.
				if (post.getRepTimes() > 0) {
					holder.commentCount.setText("共 "
							+ String.valueOf(post.getRepTimes()) + " 条评论");
					holder.commentList.setText(post.getCommentList());
					UiUtils.showView(holder.commentLayout);
				} else {
					UiUtils.hideView(holder.commentLayout);
				}

				// Every listener is rebuilt on each bind with the current post, so a recycled row
				// never acts on the post it showed before.
				holder.followLayout
						.setOnClickListener(new PostFocusClickListener(this,
								post));
				holder.zanLayer.setOnClickListener(new PostLikeClickListener(
						this, post));
				holder.shareLayer
						.setOnClickListener(new PostRemoveClickListener(this,
								post));
				holder.replyLayer
						.setOnClickListener(new PostCommentOpenListener(this, post));
				holder.moreLayer
						.setOnClickListener(new PostDeleteConfirmListener(this,
								post));
				convertView.setOnClickListener(new PostShareOpenListener(this,
						post));

			} else {// 多图文章

				GridPostHolder holder;
				if (convertView == null) {
					holder = new GridPostHolder();
					convertView = inflater.inflate(R.layout.item_view2, null);
					holder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					holder.followLayout = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					holder.followIcon = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					holder.followText = (TextView) convertView
							.findViewById(R.id.tv_follow);
					holder.author = (TextView) convertView
							.findViewById(R.id.author);
					holder.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.gridView = (ExpandGridView) convertView
							.findViewById(R.id.item_gridview);
					holder.content = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					holder.zanLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					holder.zanIcon = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					holder.shareLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					holder.replyLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					holder.moreLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					holder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					holder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					holder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					holder.commentCount = (TextView) convertView
							.findViewById(R.id.comment_count);
					// The thumbnail grid is made non-clickable, unpressed and disabled once, when
					// the row is created.
					holder.gridView.setClickable(false);
					holder.gridView.setPressed(false);
					holder.gridView.setEnabled(false);
					convertView.setTag(holder);
				} else {
					holder = (GridPostHolder) convertView.getTag();
				}

				if (!TextUtils.isEmpty(post.getAvatar())) {
					if (post.getAvatar().startsWith("http") || post.getAvatar().startsWith("HTTP")) {
						ImageLoaderUtils.displayImage(post.getAvatar(),
								holder.avatar);
					} else {
						ImageLoaderUtils.displayImage(
								"http://data.app.example:9696/"
										+ post.getAvatar(), holder.avatar);
					}
				} else {
					holder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}

				if (app.getUser_2() != null) {
					if (app.getUser_2().getUid() == post
							.getPostId()) {
						UiUtils.hideView(holder.followLayout);
					} else {
						if (post.getIsFocus() == 1) {
							holder.followIcon
									.setBackgroundResource(R.drawable.ic_followed);
							holder.followText.setText(R.string.followed);
							holder.followText.setTextColor(getResources()
									.getColor(R.color.color_AAAAAA));
						} else {
							holder.followIcon
									.setBackgroundResource(R.drawable.ic_fans_add);
							holder.followText.setText(R.string.add_follow);
							holder.followText.setTextColor(getResources()
									.getColor(R.color.color_9dcc64));
						}
					}
				} else {
					if (post.getIsFocus() == 1) {
						holder.followIcon
								.setBackgroundResource(R.drawable.ic_followed);
						holder.followText.setText(R.string.followed);
						holder.followText.setTextColor(getResources().getColor(
								R.color.color_AAAAAA));
					} else {
						holder.followIcon
								.setBackgroundResource(R.drawable.ic_fans_add);
						holder.followText.setText(R.string.add_follow);
						holder.followText.setTextColor(getResources().getColor(
								R.color.color_9dcc64));
					}
				}

				holder.author.setText(post.getNickname());
				holder.time.setText(TimeFormatter.formatTimeMillis(post
						.getPostTime()));
				if (post.getIsPraise() == 1) {
					holder.zanIcon.setImageResource(R.drawable.ic_zan);
				} else {
					holder.zanIcon.setImageResource(R.drawable.ic_unzan);
				}

				// A grid row always has more than one image by getItemViewType, so this check only
				// matters if the list changes between the type check and the bind. A new
				// ImageAdapter is made on every bind.
				if (post.getImgList() != null && post.getImgList().size() > 0) {
					holder.gridView.setAdapter(new ImageAdapter(context,
							post.getImgList()));
					UiUtils.showView(holder.gridView);
				} else {
					UiUtils.hideView(holder.gridView);
				}

				if (!TextUtils.isEmpty(post.getContent())) {
					holder.content
							.setText(TextFormatter.buildMentionText(context,
									post.getContent(), true,
									holder.content.getTextSize()));
					holder.content.setMovementMethod(FixTouchConsumeTextView.LinkTouchMovementMethod.getInstance());
					UiUtils.showView(holder.content);
				} else {
					UiUtils.hideView(holder.content);
				}

				if (post.getPraiseList() != null
						&& post.getPraiseList().size() > 0) {
					holder.avatarList.setDatas(post.getPraiseList());
					UiUtils.showView(holder.avatarList);
				} else {
					UiUtils.hideView(holder.avatarList);
				}

				if (post.getRepTimes() > 0) {
					holder.commentCount.setText("共 "
							+ String.valueOf(post.getRepTimes()) + " 条评论");
					holder.commentList.setText(post.getCommentList());
					UiUtils.showView(holder.commentLayout);
				} else {
					UiUtils.hideView(holder.commentLayout);
				}

				// Same per-bind listener rebuilding as the plain layout, using a different set of
				// listener classes for the grid row.
				holder.followLayout
						.setOnClickListener(new PostFocusToggleListener(this,
								post));
				holder.zanLayer
						.setOnClickListener(new PostLikeToggleListener(this,
								post));
				holder.shareLayer
						.setOnClickListener(new MinePostsItemClickListener(
								this, post));
				holder.replyLayer
						.setOnClickListener(new PostCommentClickListener(this, post));
				holder.moreLayer
						.setOnClickListener(new PostDeleteClickListener(this,
								post));
				convertView.setOnClickListener(new PostShareClickListener(this,
						post));

			}

			return convertView;
		}

		/**
		 * Caches the child views of a plain or single-image row, and is stored as the row's tag.
		 */
		class PostHolder {

			CircleImageView avatar;
			LinearLayout followLayout;
			ImageView followIcon;
			TextView followText;
			TextView author;
			TextView time;
			ImageView image;
			FixTouchConsumeTextView content;
			LinearLayout zanLayer;
			ImageView zanIcon;
			LinearLayout shareLayer;
			LinearLayout replyLayer;
			LinearLayout moreLayer;
			AvatarListView avatarList;
			LinearLayout commentLayout;
			TextView commentCount;
			CommentListView commentList;
		}

		/**
		 * Same fields as PostHolder, except an ExpandGridView replaces the single ImageView.
		 */
		class GridPostHolder {

			CircleImageView avatar;
			LinearLayout followLayout;
			ImageView followIcon;
			TextView followText;
			TextView author;
			TextView time;
			ExpandGridView gridView;
			FixTouchConsumeTextView content;
			LinearLayout zanLayer;
			ImageView zanIcon;
			LinearLayout shareLayer;
			LinearLayout replyLayer;
			LinearLayout moreLayer;
			AvatarListView avatarList;
			LinearLayout commentLayout;
			TextView commentCount;
			CommentListView commentList;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 将授权结果交给SSO处理
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
