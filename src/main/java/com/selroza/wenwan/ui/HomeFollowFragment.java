package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.adapter.ImageAdapter;
import com.selroza.wenwan.model.Friend;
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
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 首页-关注：关注用户的动态；还没有关注任何人时显示推荐用户
 */
public class HomeFollowFragment extends Fragment {

	private static final String URL_FOLLOW = "http://data.app.example:9696/app/shouye.php?action=follow";
	private static final String URL_RECOMMEND = "http://data.app.example:9696/app/user_relation.php?action=commendfollows";

	@ViewInject(R.id.loadableContainer)
	LoadableContainer stateView;
	@ViewInject(R.id.listview)
	PullToRefreshListView container;
	ListView listView;

	Activity activity;
	Activity context;
	private BaseApplication app;

	/**
	 * page is the next page to request and starts at 1. pageParams sends it for both the follow
	 * list and the recommend list.
	 */
	int page = 1;
	int maxPage = 1;
	boolean loadMore;
	// 0: 关注动态，1: 推荐用户
	int dataSource;
	ArrayList<Post> postList;
	ArrayList<Friend> friendList;
	FollowAdapter followAdapter;
	RecommendAdapter recommendAdapter;

	Handler handler = new FollowHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_follow, parent, false);
		ViewUtils.inject(this, rootView);
		activity = getActivity();
		context = activity;
		app = (BaseApplication) activity.getApplication();

		stateView.setOnLoadableClickListener(new HomeFollowRetryListener(this));
		// Loading more is triggered by scrolling to the bottom, not by pulling up.
		container.setPullLoadEnabled(false);
		container.setScrollLoadEnabled(true);
		container.setOnRefreshListener(new HomeFollowRefreshListener(this));
		container.setOnFooterRetryListener(new HomeFollowLoadMoreListener(this));
		listView = container.getRefreshableView();
		// A transparent cache color hint keeps the list background from flashing a solid color
		// while scrolling.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(16);
		listView.setVerticalScrollBarEnabled(false);

		// This message is queued before the first request is sent, so the handler sees it before
		// any response arrives.
		handler.sendEmptyMessage(1);
		loadFollowList();
		return rootView;
	}

	private RequestParams pageParams() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		// Every request reads the login token, so this fragment expects a logged-in user.
		params.addQueryStringParameter("token", app.getLoginInfo().getToken());
		return params;
	}

	final void loadFollowList() {
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, URL_FOLLOW, pageParams(),
				new HomeFollowDataCallback(this));
	}

	final void loadRecommendList() {
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, URL_RECOMMEND, pageParams(),
				new HomeFollowUserListCallback(this));
	}

	/**
	 * 关注动态显示后，预取推荐用户；不足一页时再取下一页
	 */
	final void onDataLoaded() {
		// The prefetch runs only on a fresh load, not on load-more. It always asks for page 1,
		// whatever the page field holds.
		if (!loadMore) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", "1");
			params.addQueryStringParameter("token", app.getLoginInfo().getToken());
			HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, URL_RECOMMEND, params,
					new HomeFollowPrefetchCallback(this));
		}
	}

	final void loadMoreRecommend() {
		RequestParams params = new RequestParams();
		// This request always asks for page 2 and does not use the page field.
		params.addQueryStringParameter("page", "2");
		params.addQueryStringParameter("token", app.getLoginInfo().getToken());
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, URL_RECOMMEND, params,
				new HomeFollowEmptyCallback(this));
	}

	/**
	 * There is one holder per inflated row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ItemHolder {
		CircleImageView avatar;
		LinearLayout layFollow;
		ImageView icFollow;
		TextView tvFollow;
		TextView author;
		TextView tvTime;
		ImageView itemImage;
		ExpandGridView itemGridView;
		FixTouchConsumeTextView content;
		LinearLayout zanBtnLayer;
		ImageView icZan;
		LinearLayout shareBtnLayer;
		LinearLayout replyBtnLayer;
		LinearLayout moreBtnLayer;
		AvatarListView avatarList;
		LinearLayout commentLayout;
		TextView commentCount;
		CommentListView commentList;
		LinearLayout wrapWant;
		TextView price;
		LinearLayout buttonWant;

		/** Looks up the views of a feed row (item_view1 with one image, item_view2 with a grid). */
		static ItemHolder of(View convertView, boolean normal) {
			ItemHolder holder = new ItemHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.layFollow = (LinearLayout) convertView.findViewById(R.id.lay_follow);
			holder.icFollow = (ImageView) convertView.findViewById(R.id.ic_follow);
			holder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			if (normal) {
				holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
			} else {
				holder.itemGridView = (ExpandGridView) convertView.findViewById(R.id.item_gridview);
				// The grid is made non-clickable and disabled so its cells take no clicks
				// themselves.
				holder.itemGridView.setClickable(false);
				holder.itemGridView.setPressed(false);
				holder.itemGridView.setEnabled(false);
			}
			holder.content = (FixTouchConsumeTextView) convertView.findViewById(R.id.content);
			holder.zanBtnLayer = (LinearLayout) convertView.findViewById(R.id.zan_btn_layer);
			holder.icZan = (ImageView) convertView.findViewById(R.id.ic_zan);
			holder.shareBtnLayer = (LinearLayout) convertView.findViewById(R.id.share_btn_layer);
			holder.replyBtnLayer = (LinearLayout) convertView.findViewById(R.id.reply_btn_layer);
			holder.moreBtnLayer = (LinearLayout) convertView.findViewById(R.id.more_btn_layer);
			holder.avatarList = (AvatarListView) convertView.findViewById(R.id.avatar_list);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_list);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			holder.wrapWant = (LinearLayout) convertView.findViewById(R.id.wrap_want);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.buttonWant = (LinearLayout) convertView.findViewById(R.id.button_want);
			convertView.setTag(holder);
			return holder;
		}

		/** Shows a post in its row: author, follow state, time, praise, picture(s), text, praisers and comments. */
		void show(Context context, Post post, boolean normal) {
			if (!TextUtils.isEmpty(post.getAvatar())) {
				ImageLoaderUtils.displayImage(post.getAvatar(), avatar);
			} else {
				avatar.setImageResource(R.drawable.ic_user_avatar);
			}
			// Only 1 means followed; any other value shows the add-follow state.
			if (post.getIsFocus() == 1) {
				icFollow.setBackgroundResource(R.drawable.ic_followed);
				tvFollow.setText(R.string.followed);
				tvFollow.setTextColor(context.getResources().getColor(R.color.color_AAAAAA));
			} else {
				icFollow.setBackgroundResource(R.drawable.ic_fans_add);
				tvFollow.setText(R.string.add_follow);
				tvFollow.setTextColor(context.getResources().getColor(R.color.color_9dcc64));
			}
			author.setText(post.getNickname());
			tvTime.setText(TimeFormatter.formatTimeMillis(post.getPostTime()));
			icZan.setImageResource(post.getIsPraise() == 1 ? R.drawable.ic_zan : R.drawable.ic_unzan);
			if (normal) {
				if (!TextUtils.isEmpty(post.getRetBrief())) {
					// For single-image rows, the picture URL is read from getRetBrief().
					ImageLoaderUtils.displayImage(post.getRetBrief(), itemImage);
					UiUtils.showView(itemImage);
				} else {
					UiUtils.hideView(itemImage);
				}
			} else {
				// A new ImageAdapter is built on every bind with the post's current image list.
				itemGridView.setAdapter(new ImageAdapter(context, post.getImgList()));
			}
			if (!TextUtils.isEmpty(post.getContent())) {
				content.setText(TextFormatter.buildMentionText(context, post.getContent(), true,
						content.getTextSize()));
				content.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper.getInstance());
				UiUtils.showView(content);
			} else {
				UiUtils.hideView(content);
			}
			// A null or empty praise list hides the praiser avatars.
			if (post.getPraiseList() != null && post.getPraiseList().size() > 0) {
				avatarList.setDatas(post.getPraiseList());
				UiUtils.showView(avatarList);
			} else {
				UiUtils.hideView(avatarList);
			}
			if (post.getRepTimes() > 0) {
				// For example, 3 replies gives "共 3 条评论". With zero, the whole comment block is
				// hidden.
				commentCount.setText("共 " + String.valueOf(post.getRepTimes()) + " 条评论");
				commentList.setText(post.getCommentList());
				UiUtils.showView(commentLayout);
			} else {
				UiUtils.hideView(commentLayout);
			}
		}
	}

	public class FollowAdapter extends BaseAdapter {

		/**
		 * View types must run from 0 to getViewTypeCount()-1, which is 0 and 1 here, as ListView
		 * requires.
		 */
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_GRID = 1;
		final HomeFollowFragment fragment = HomeFollowFragment.this;
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return postList != null ? postList.size() : 0;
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
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// More than one image uses the grid row. A null list, no image or a single image uses
			// the single-image row.
			return postList.get(position).getImgList() != null
					&& postList.get(position).getImgList().size() > 1 ? TYPE_GRID : TYPE_NORMAL;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			Post post = postList.get(position);
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(type == TYPE_NORMAL ? R.layout.item_view1 : R.layout.item_view2, null);
				holder = ItemHolder.of(convertView, type == TYPE_NORMAL);
			} else {
				// ListView only recycles a view of the same type into a position, so the tagged
				// holder has the fields this type needs.
				holder = (ItemHolder) convertView.getTag();
			}

			// Type 2 shows the price strip. It is hidden otherwise, because recycled rows may
			// still show it.
			if (post.getContype() == 2) { // 想要
				holder.wrapWant.setVisibility(View.VISIBLE);
				holder.price.setText(post.getPrice());
			} else {
				holder.wrapWant.setVisibility(View.GONE);
			}
			holder.show(context, post, type == TYPE_NORMAL);
			// Listeners are rebuilt on every bind so that each one holds the post now shown in the
			// row, not the one the row was first made for.
			if (type == TYPE_NORMAL) {
				holder.avatar.setOnClickListener(new HomeFollowAvatarClickListener(this, post));
				holder.buttonWant.setOnClickListener(new HomeFollowLocationClickListener(this, post));
				holder.layFollow.setOnClickListener(new HomeFollowLikeClickListener(this, post));
				holder.zanBtnLayer.setOnClickListener(new HomeFollowFavClickListener(this, post));
				holder.commentLayout.setOnClickListener(new HomeFollowCommentOpenListener(this, post));
				holder.shareBtnLayer.setOnClickListener(new HomeFollowOptionsClickListener(this, post));
				holder.replyBtnLayer.setOnClickListener(new HomeFollowCommentClickListener(this, post));
				holder.moreBtnLayer.setOnClickListener(new HomeFollowDeleteClickListener(this, post));
				convertView.setOnClickListener(new HomeFollowDetailOpenListener(this, post));
			} else {
				holder.avatar.setOnClickListener(new HomeFollowShareClickListener(this, post));
				holder.buttonWant.setOnClickListener(new HomeFollowLocationOpenListener(this, post));
				holder.layFollow.setOnClickListener(new HomeFollowPraiseClickListener(this, post));
				holder.zanBtnLayer.setOnClickListener(new HomeFollowFavoriteClickListener(this, post));
				holder.commentLayout.setOnClickListener(new FollowCommentClickListener(this, post));
				holder.shareBtnLayer.setOnClickListener(new FollowShareClickListener(this, post));
				holder.replyBtnLayer.setOnClickListener(new HomeFollowDetailClickListener(this, post));
				holder.moreBtnLayer.setOnClickListener(new FollowDeleteClickListener(this, post));
				convertView.setOnClickListener(new FollowDetailClickListener(this, post));
			}
			return convertView;
		}
	}

	public class RecommendAdapter extends BaseAdapter {

		final HomeFollowFragment fragment = HomeFollowFragment.this;

		@Override
		public int getCount() {
			return friendList != null ? friendList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recommend rows have a single view type. Views are looked up again on every bind,
			// since no holder is kept.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_simple, null);
			}
			Friend friend = friendList.get(position);
			CircleImageView av = (CircleImageView) convertView.findViewById(R.id.item_user_avatar);
			if (!TextUtils.isEmpty(friend.getLastTime())) {
				ImageLoaderUtils.displayImage(friend.getLastTime(), av);
			} else {
				av.setImageResource(R.drawable.ic_user_avatar);
			}
			((TextView) convertView.findViewById(R.id.item_user_name)).setText(friend.getNickname());
			((TextView) convertView.findViewById(R.id.item_user_desc)).setText(friend.getSignature());
			LinearLayout btnFocus = (LinearLayout) convertView.findViewById(R.id.item_user_btn_focus);
			ImageView ivFocus = (ImageView) convertView.findViewById(R.id.item_user_iv_focus);
			TextView tvFocus = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
			if (friend.getFocus() == 0) {// 0--未关注，1--已关注
				ivFocus.setImageResource(R.drawable.ic_fans_add);
				tvFocus.setText(R.string.add_follow);
				tvFocus.setTextColor(getResources().getColor(R.color.color_9dcc64));
			} else {
				ivFocus.setImageResource(R.drawable.ic_followed);
				tvFocus.setText(R.string.followed);
				tvFocus.setTextColor(getResources().getColor(R.color.color_AAAAAA));
			}
			UiUtils.showView(btnFocus);
			// The listener gets the icon and text views so it can update this row's follow state
			// in place.
			btnFocus.setOnClickListener(new FollowToggleClickListener(this, friend, ivFocus, tvFocus));
			return convertView;
		}
	}
}
