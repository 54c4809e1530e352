/*
 * Builds the home "hot" feed as a pull-to-refresh list of posts, loaded page by page from a server
 * or, when offline, from a cached response string. `loadData` sends the request and hands the
 * response to `HomeHotLoadCallback`. `parseHomeData` turns the JSON into `Post` objects in
 * `dataList` and reports the outcome to `HomeHotHandler` through numbered messages.
 * `HotListAdapter` renders each `Post` with one of two row layouts. `onResume` and
 * `onHiddenChanged` read the static flags in `AppState` to force a refresh or to merge comments
 * posted on other screens into posts already loaded.
 */
package com.selroza.wenwan.ui;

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
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.BaseRefreshFragment;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.adapter.ImageAdapter;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.ItemLink;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.PrefsCache;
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
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the hot tab; the list, paging counters and handler are instance state, so they
 * outlive view recreation when the shared instance is reused.
 */
public class HomeHotFragment extends BaseRefreshFragment {

	/**
	 * Lazily created shared instance returned by `getInstance`.
	 */
	private static HomeHotFragment sInstance;

	/**
	 * Creates the fragment on the first call and returns that same object on every later call, so
	 * its fields such as `page` and `dataList` carry over between uses.
	 */
	public static HomeHotFragment getInstance() {
		if (null == sInstance) {
			sInstance = new HomeHotFragment();
		}
		return sInstance;
	}

	private View rootView;

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	@ViewInject(R.id.listview)
	PullToRefreshListView pullRefreshListView;
	private ListView listView;

	@ViewInject(R.id.btn_toTop)
	ImageButton toTopButton;
	/**
	 * Set in `initViews` by casting `getActivity()`, so this fragment must be attached to a
	 * `MainActivity`.
	 */
	MainActivity hostActivity;
	/**
	 * When true, `parseHomeData` appends to `dataList` instead of clearing it first; this class
	 * never assigns it, so the listeners or handler must set it.
	 */
	boolean isRefreshing;

	/**
	 * Posts shown by `HotListAdapter`; stays null until the first successful parse, and `getCount`
	 * reports 0 until then.
	 */
	List<Post> dataList;
	/**
	 * Page number sent as the `page` query parameter; compared with `maxPage` to decide whether
	 * scroll-loading may ask for more.
	 */
	int page = 1;
	int maxPage = 1;
	HotListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_hot, container,
				false);
		ViewUtils.inject(this, rootView);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Scrolls to the first row and starts a pull refresh; the null check guards calls made before
	 * `onCreateView` has injected and configured the list.
	 */
	public void refreshAndScrollToTop() {
		if (pullRefreshListView != null) {
			listView.requestFocus();
			listView.setSelection(0);
			pullRefreshListView.doPullRefreshing(true, 0);
		}
	}

	/**
	 * A fragment switched with show/hide gets this callback instead of `onResume`, so the same
	 * refresh-and-merge steps as `onResume` are repeated here for when it becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The flag is cleared even when the view does not exist yet, so a request to refresh
			// made before the view is built is consumed without a refresh.
			if (AppState.needRefresh) {
				if (pullRefreshListView != null) {
					listView.requestFocus();
					listView.setSelection(0);
					pullRefreshListView.doPullRefreshing(true, 0);
				}
				AppState.needRefresh = false;
			}
			// 把其他页面新发表的评论合并到列表中
			if (AppState.commentAdded && dataList != null) {
				for (Post post : dataList) {
					// Pending comments are keyed by the post's `getCateId()`, which
					// `parseHomeData` fills from each item's `id` field.
					if (AppState.addedComments.containsKey(post.getCateId())) {
						if (post.getCommentList() == null) {
							List<Comment> commentList = new ArrayList<Comment>();
							commentList.add(AppState.addedComments.get(post.getCateId()));
							post.setCommentList(commentList);
						} else {
							// Inserts at index 0 so the new comment appears first in the preview
							// list.
							post.getCommentList().add(0,
									AppState.addedComments.get(post.getCateId()));
						}
						// Keeps the shown count in step with the merged comment; for example
						// `repTimes` 4 becomes 5 and the row reads "共 5 条评论".
						post.setRepTimes(post.getRepTimes() + 1);
						// Each pending comment is applied at most once, because it is removed
						// after merging. Entries whose key matches no loaded post stay in the map
						// while the flag below is cleared.
						AppState.addedComments.remove(post.getCateId());
					}
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				// Reset only after the loop, so a comment is merged once even though both this
				// method and `onResume` check the flag.
				AppState.commentAdded = false;
			}
		}
	}

	/**
	 * Same refresh and comment merge as in `onHiddenChanged`, but run when the fragment resumes,
	 * for example when returning from another activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A pull refresh goes through `refreshListener` instead of calling `loadData` directly, so
		// the header animation and refresh state stay in sync.
		if (AppState.needRefresh) {
			if (pullRefreshListView != null) {
				listView.requestFocus();
				listView.setSelection(0);
				pullRefreshListView.doPullRefreshing(true, 0);
			}
			AppState.needRefresh = false;
		}
		// 把其他页面新发表的评论合并到列表中
		if (AppState.commentAdded && dataList != null) {
			for (Post post : dataList) {
				if (AppState.addedComments.containsKey(post.getCateId())) {
					if (post.getCommentList() == null) {
						List<Comment> commentList = new ArrayList<Comment>();
						commentList.add(AppState.addedComments.get(post.getCateId()));
						post.setCommentList(commentList);
					} else {
						post.getCommentList().add(0,
								AppState.addedComments.get(post.getCateId()));
					}
					post.setRepTimes(post.getRepTimes() + 1);
					AppState.addedComments.remove(post.getCateId());
				}
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			AppState.commentAdded = false;
		}
	}

	/**
	 * Runs once per view creation, after `ViewUtils.inject` has filled the annotated fields.
	 * `hostActivity` must be assigned before `HotListAdapter` is constructed, because the
	 * adapter's constructor reads it.
	 */
	private void initViews(View view) {
		hostActivity = (MainActivity) getActivity();

		loadableContainer
				.setOnLoadableClickListener(new HomeHotRetryListener(this));
		// Pull-up loading is off and scroll-to-bottom loading is on, so further pages load when
		// the user reaches the footer, not by dragging.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setOnRefreshListener(refreshListener);
		pullRefreshListView.setOnFooterRetryListener(footerRetryListener);

		listView = pullRefreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setCacheColorHint(0);
		// Divider height is in pixels, so the gap between rows varies with screen density.
		listView.setDividerHeight(16);
		listView.setVerticalScrollBarEnabled(false);
		listAdapter = new HotListAdapter();
		listView.setAdapter(listAdapter);
		pullRefreshListView.setOnScrollListener(new HomeHotScrollListener(this));
		// With no network the first page comes from `PrefsCache.HomeHotCache`; if the cache is
		// empty, handler message 0 is sent, the same message as a failed parse.
		if (UiUtils.isNetworkAvailable(hostActivity)) {
			loadData();
		} else {
			// 无网络时使用缓存数据
			String cache = PrefsCache.HomeHotCache.getData(hostActivity);
			if (!TextUtils.isEmpty(cache)) {
				parseHomeData(cache);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Only `btn_toTop` is bound here; it jumps to the first row without refreshing, unlike
	 * `refreshAndScrollToTop`.
	 */
	@OnClick(R.id.btn_toTop)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_toTop:
			if (listView != null) {
				listView.requestFocus();
				listView.setSelection(0);
			}
			break;
		}
	}

	/**
	 * Requests the page held in `page`; callers change `page` before calling this when they want a
	 * different page.
	 */
	final void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		// Adds the login token only for logged-in users, so anonymous requests still get a feed.
		if (appContext.isLogin()) {
			params.addQueryStringParameter("token", appContext.getLoginInfo()
					.getToken());
		}
		// The request handle is kept so that `onPause` can cancel it while it is in flight.
		httpHandler = HttpHelper
				.getHttpUtils()
				.send(RequestTags.HTTP_METHOD,
						"http://data.app.example:9696/app/shouye.php",
						params, new HomeHotLoadCallback(this));
	}

	/**
	 * Replaces or extends `dataList` from a response string, whether it came from the network or
	 * from the cache. It then signals `handler` with 3 on success, 0 on a non-success status or
	 * malformed JSON, and 1 on an empty string.
	 */
	void parseHomeData(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// `status` is compared ignoring case, and a missing `status` key throws
				// `JSONException`, which takes the message 0 path.
				if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
					if (dataList == null) {
						dataList = new ArrayList<Post>();
					}
					// Without this clear a fresh load would duplicate rows. When `isRefreshing` is
					// true the new items are appended to the existing ones.
					if (!isRefreshing)
						dataList.clear();
					// For example `page` 2 and `maxpage` 2 turn scroll-loading off, while `page` 1
					// and `maxpage` 3 leave it on.
					maxPage = jsonObject.getInt("maxpage");
					if (page >= maxPage) {
						pullRefreshListView.setHasMoreData(false);
					} else {
						pullRefreshListView.setHasMoreData(true);
					}
					JSONArray dataArray = jsonObject.getJSONArray("list");
					// Each key read with `getInt`, `getString` or `getJSONArray` is required; if
					// any is missing the loop aborts into the catch block. Posts already added
					// from earlier items stay in `dataList`.
					for (int j = 0; j < dataArray.length(); j++) {
						Post post = new Post();
						post.setCateId(dataArray.getJSONObject(j).getInt("id"));
						post.setId(dataArray.getJSONObject(j).getInt("id"));
						post.setUid(dataArray.getJSONObject(j).getInt("cateid"));
						post.setPostId(dataArray.getJSONObject(j).getInt("uid"));
						post.setTitle(dataArray.getJSONObject(j).getString(
								"title"));
						post.setContent(dataArray.getJSONObject(j).getString(
								"content_body"));
						post.setPostTime(dataArray.getJSONObject(j).getString(
								"posttime"));
						post.setCfrom(dataArray.getJSONObject(j).getString(
								"cfrom"));
						post.setRetId(dataArray.getJSONObject(j).getInt("retid"));
						post.setRetBrief(dataArray.getJSONObject(j).getString(
								"litpic"));
						post.setRetTimes(dataArray.getJSONObject(j).getInt(
								"rettimes"));
						post.setRepTimes(dataArray.getJSONObject(j).getInt(
								"reptimes"));
						post.setHits(dataArray.getJSONObject(j).getInt("hits"));
						post.setOnlyMe(dataArray.getJSONObject(j).getInt(
								"only_me"));
						post.setIsImg(dataArray.getJSONObject(j).getInt("isimg"));
						post.setIsOnTop(dataArray.getJSONObject(j).getInt(
								"isontop"));
						post.setPraiseTimes(dataArray.getJSONObject(j).getInt(
								"praisetimes"));
						post.setOpposeTimes(dataArray.getJSONObject(j).getInt(
								"opposetimes"));

						post.setNickname(dataArray.getJSONObject(j).getString(
								"nickname"));
						post.setAvatar(dataArray.getJSONObject(j).getString(
								"avatar"));

						// Optional fields use defaults: `contype` falls back to 1, and only the
						// value 2 makes the adapter show the price and "want" button.
						post.setContype(dataArray.getJSONObject(j).optInt(
								"contype", 1));
						// The currency sign is always prefixed, so `price` "99" becomes "￥99", and
						// a missing price leaves just "￥".
						post.setPrice("￥"
								+ dataArray.getJSONObject(j).optString("price",
										""));

						// Every post gets an `ItemLink` object; when `go_buy` is absent it is left
						// with its default field values, not null.
						JSONObject item_link = dataArray.getJSONObject(j)
								.optJSONObject("go_buy");
						ItemLink item = new ItemLink();
						if (item_link != null) {
							item.setItemId(item_link.optString("itemid", ""));
							item.setItemType(item_link.optInt("itemtype", 1));
							item.setPid(item_link.optString("pid", ""));
						}
						post.setItemLink(item);

						// Checked with `has` because `shareurl` is optional; without it the post's
						// share URL keeps whatever default `Post` gives it.
						if (dataArray.getJSONObject(j).has("shareurl")) {
							post.setShareUrl(dataArray.getJSONObject(j)
									.getString("shareurl"));
						}
						post.setImgNum(dataArray.getJSONObject(j).getInt(
								"imgnum"));
						// The image list decides the row layout: more than one image selects the
						// grid row in `HotListAdapter`.
						JSONArray imgArray = dataArray.getJSONObject(j)
								.getJSONArray("imglist");

						List<String> imgs = new ArrayList<String>();
						for (int k = 0; k < imgArray.length(); k++) {
							imgs.add(imgArray.getString(k));
						}
						post.setImgList(imgs);
						JSONArray praiseArray = dataArray.getJSONObject(j)
								.getJSONArray("praiselist");
						List<UserBrief> praiseList = new ArrayList<UserBrief>();
						for (int k = 0; k < praiseArray.length(); k++) {
							UserBrief userBrief = new UserBrief();
							userBrief.setUid(praiseArray.getJSONObject(k)
									.getInt("uid"));
							userBrief.setNickname(praiseArray.getJSONObject(k)
									.getString("nickname"));
							userBrief.setAvatar(praiseArray.getJSONObject(k)
									.getString("avatar"));
							userBrief.setPostTime(praiseArray.getJSONObject(k)
									.getString("posttime"));
							praiseList.add(userBrief);
						}
						post.setPraiseList(praiseList);
						JSONArray commentArray = dataArray.getJSONObject(j)
								.getJSONArray("commentlist");
						List<Comment> commentList = new ArrayList<Comment>();
						for (int k = 0; k < commentArray.length(); k++) {
							Comment comment = new Comment();
							comment.setUid(commentArray.getJSONObject(k).getInt(
									"uid"));
							comment.setNickname(commentArray.getJSONObject(k)
									.getString("nickname"));
							comment.setPostTime(commentArray.getJSONObject(k)
									.getString("posttime"));
							comment.setBody(commentArray.getJSONObject(k)
									.getString("comment_body"));
							commentList.add(comment);
						}
						post.setCommentList(commentList);

						post.setIsFocus(dataArray.getJSONObject(j).getInt(
								"isFocus"));
						post.setIsFav(dataArray.getJSONObject(j)
								.getInt("isFav"));
						post.setIsPraise(dataArray.getJSONObject(j).getInt(
								"isPraise"));
						dataList.add(post);
					}
					// The message is sent after the whole array is parsed, so the handler sees the
					// complete page.
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created during field initialization, before `onCreateView`, so it already exists when
	 * `initViews` sends message 0 on the offline path.
	 */
	Handler handler = new HomeHotHandler(this);

	/**
	 * Cancels any in-flight request so its callback does not run while the fragment is paused;
	 * nothing reloads on resume unless `AppState.needRefresh` is set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	/** 刷新监听 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new HomeHotRefreshListener(this);

	/** 加载更多监听 */
	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new HomeHotLoadMoreListener(this);

	/**
	 * Share and login flows started from this screen return here; the result is passed to the
	 * Umeng SSO handler registered for the same request code, and codes with no handler are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据requestCode获取对应的SsoHandler
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	private ActionSheet sharePanel;

	private LoadingDialog progressDialog;

	/**
	 * Binds `dataList` to rows with view recycling. Posts with more than one image use the grid
	 * layout and all others use the single-image layout. Each bind sets every visibility and icon
	 * state, because a recycled row still shows the last post it held.
	 */
	public class HotListAdapter extends BaseAdapter {

		// 此处写的比较罗嗦，没有优化
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_GRID = 1;
		private LayoutInflater inflater;

		/**
		 * Cached child views of the single-image row (`item_view1`), stored as the row's tag so
		 * `findViewById` runs only when the row is first inflated.
		 */
		class NormalItemHolder {
			CircleImageView avatar;
			LinearLayout layFollow;
			ImageView icFollow;
			TextView tvFollow;
			TextView author;
			TextView tvTime;

			ImageView itemImage;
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
		}

		/**
		 * Same cache for the grid row (`item_view2`), which holds an `ExpandGridView` where the
		 * single-image row has an `ImageView`.
		 */
		class GridItemHolder {
			CircleImageView avatar;
			LinearLayout layFollow;
			ImageView icFollow;
			TextView tvFollow;
			TextView author;
			TextView tvTime;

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
		}

		/**
		 * Exposes the enclosing fragment to code that holds a reference to the adapter, such as
		 * the click listeners built with `this`.
		 */
		final HomeHotFragment fragment = HomeHotFragment.this;

		/**
		 * Uses `hostActivity`, so it must be constructed after `initViews` assigns that field.
		 */
		public HotListAdapter() {
			this.inflater = LayoutInflater.from(hostActivity);
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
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
		 * Must equal the number of values `getItemViewType` returns (0 and 1). The `ListView` then
		 * hands back a recycled view of the same type, which the holder casts in `getView` rely
		 * on.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * For example a post with 3 images is `TYPE_GRID`, while one with 0 or 1 images is
		 * `TYPE_NORMAL` and shows `retBrief` as its single image.
		 */
		@Override
		public int getItemViewType(int position) {
			return dataList.get(position).getImgList() != null
					&& dataList.get(position).getImgList().size() > 1 ? TYPE_GRID
					: TYPE_NORMAL;
		}

		/**
		 * Each branch first obtains or creates its holder, then rebinds every widget from `post`.
		 * Click listeners are replaced on every bind so they refer to the current post, not to the
		 * one the recycled row showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NormalItemHolder normalHolder = null;
			GridItemHolder gridHolder = null;
			int type = getItemViewType(position);
			Post post = dataList.get(position);
			if (type == TYPE_NORMAL) {
				// A null `convertView` means no recycled row is available, so the layout is
				// inflated and its children are cached in a new holder.
				if (convertView == null) {
					normalHolder = new NormalItemHolder();
					convertView = inflater.inflate(R.layout.item_view1, null);
					normalHolder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					normalHolder.layFollow = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					normalHolder.icFollow = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					normalHolder.tvFollow = (TextView) convertView
							.findViewById(R.id.tv_follow);
					normalHolder.author = (TextView) convertView
							.findViewById(R.id.author);
					normalHolder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);
					normalHolder.itemImage = (ImageView) convertView
							.findViewById(R.id.item_image);
					normalHolder.content = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					normalHolder.zanBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					normalHolder.icZan = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					normalHolder.shareBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					normalHolder.replyBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					normalHolder.moreBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					normalHolder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					normalHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					normalHolder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					normalHolder.commentCount = (TextView) convertView
							.findViewById(R.id.comment_count);
					normalHolder.wrapWant = (LinearLayout) convertView
							.findViewById(R.id.wrap_want);
					normalHolder.price = (TextView) convertView
							.findViewById(R.id.price);
					normalHolder.buttonWant = (LinearLayout) convertView
							.findViewById(R.id.button_want);
					convertView.setTag(normalHolder);
				} else {
					normalHolder = (NormalItemHolder) convertView.getTag();
				}

				// An empty avatar URL shows the built-in default, so a recycled row never keeps
				// another user's picture.
				if (!TextUtils.isEmpty(post.getAvatar())) {
					ImageLoaderUtils.displayImage(post.getAvatar(),
							normalHolder.avatar);
				} else {
					normalHolder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}
				normalHolder.avatar.setOnClickListener(new HotReplyClickListener(this, post));

				// Only `contype` 2 shows the price block; every other value hides it, including
				// the default of 1.
				if (post.getContype() == 2) { // 想要
					normalHolder.wrapWant.setVisibility(View.VISIBLE);
					normalHolder.price.setText(post.getPrice());
					normalHolder.buttonWant
							.setOnClickListener(new HotNavigateClickListener(this, post));
				} else {
					normalHolder.wrapWant.setVisibility(View.GONE);
				}

				// The follow control is hidden only when the logged-in user's uid equals the
				// post's `getPostId()`. Anonymous users always see it, styled by `isFocus`, where
				// 1 means followed.
				if (appContext.getUserInfo() != null) {
					if (appContext.getUserInfo().getUid() == post.getPostId()) {
						UiUtils.hideView(normalHolder.layFollow);
					} else {
						if (post.getIsFocus() == 1) {
							normalHolder.icFollow
									.setBackgroundResource(R.drawable.ic_followed);
							normalHolder.tvFollow.setText(R.string.followed);
							normalHolder.tvFollow.setTextColor(getResources()
									.getColor(R.color.color_AAAAAA));
						} else {
							normalHolder.icFollow
									.setBackgroundResource(R.drawable.ic_fans_add);
							normalHolder.tvFollow.setText(R.string.add_follow);
							normalHolder.tvFollow.setTextColor(getResources()
									.getColor(R.color.color_9dcc64));
						}
						UiUtils.showView(normalHolder.layFollow);
					}
				} else {
					if (post.getIsFocus() == 1) {
						normalHolder.icFollow
								.setBackgroundResource(R.drawable.ic_followed);
						normalHolder.tvFollow.setText(R.string.followed);
						normalHolder.tvFollow.setTextColor(getResources()
								.getColor(R.color.color_AAAAAA));
					} else {
						normalHolder.icFollow
								.setBackgroundResource(R.drawable.ic_fans_add);
						normalHolder.tvFollow.setText(R.string.add_follow);
						normalHolder.tvFollow.setTextColor(getResources()
								.getColor(R.color.color_9dcc64));
					}
					UiUtils.showView(normalHolder.layFollow);
				}

				normalHolder.author.setText(post.getNickname());
				normalHolder.tvTime.setText(TimeFormatter.formatTimeMillis(post
						.getPostTime()));
				if (post.getIsPraise() == 1) {
					normalHolder.icZan.setImageResource(R.drawable.ic_zan);
				} else {
					normalHolder.icZan.setImageResource(R.drawable.ic_unzan);
				}
				// `retBrief` holds the `litpic` image URL; the image view is hidden when it is
				// empty.
				if (!TextUtils.isEmpty(post.getRetBrief())) {

					ImageLoaderUtils.displayImage(post.getRetBrief(),
							normalHolder.itemImage);
					UiUtils.showView(normalHolder.itemImage);
				} else {
					UiUtils.hideView(normalHolder.itemImage);
				}
				// Mention markup in the content is rendered with `TextFormatter`, and the link
				// movement method makes those spans respond to taps.
				if (!TextUtils.isEmpty(post.getContent())) {
					normalHolder.content.setText(TextFormatter
							.buildMentionText(hostActivity, post.getContent(),
									true, normalHolder.content
											.getTextSize()));
					normalHolder.content
							.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper
									.getInstance());
					UiUtils.showView(normalHolder.content);
				} else {
					UiUtils.hideView(normalHolder.content);
				}
				if (post.getPraiseList() != null
						&& post.getPraiseList().size() > 0) {
					normalHolder.avatarList.setDatas(post.getPraiseList());
					UiUtils.showView(normalHolder.avatarList);
				} else {
					UiUtils.hideView(normalHolder.avatarList);
				}
				// The comment block depends on `repTimes`, not on the size of the comment list, so
				// it can appear with a count even when the preview list is empty.
				if (post.getRepTimes() > 0) {
					normalHolder.commentCount.setText("共 "
							+ String.valueOf(post.getRepTimes()) + " 条评论");
					normalHolder.commentList.setText(post.getCommentList());
					normalHolder.commentLayout
							.setOnClickListener(new HotCommentClickListener(this, post));
					UiUtils.showView(normalHolder.commentLayout);
				} else {
					UiUtils.hideView(normalHolder.commentLayout);
				}

				// Each listener class is given the adapter and the post; what a tap does is
				// decided there.
				normalHolder.layFollow.setOnClickListener(new HotLikeClickListener(this, post));
				normalHolder.zanBtnLayer
						.setOnClickListener(new HotCollectClickListener(this, post));
				normalHolder.shareBtnLayer
						.setOnClickListener(new HotShareClickListener(this, post));
				normalHolder.replyBtnLayer
						.setOnClickListener(new HotDetailCommentClickListener(this, post));
				normalHolder.moreBtnLayer
						.setOnClickListener(new HotDeleteClickListener(this, post));
				convertView.setOnClickListener(new HotDetailClickListener(this, post));
			} else {
				// Grid-row counterpart of the inflate-or-reuse step above.
				if (null == convertView) {
					gridHolder = new GridItemHolder();
					convertView = inflater.inflate(R.layout.item_view2, null);
					gridHolder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					gridHolder.layFollow = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					gridHolder.icFollow = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					gridHolder.tvFollow = (TextView) convertView
							.findViewById(R.id.tv_follow);
					gridHolder.author = (TextView) convertView
							.findViewById(R.id.author);
					gridHolder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);
					gridHolder.itemGridView = (ExpandGridView) convertView
							.findViewById(R.id.item_gridview);
					gridHolder.content = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					gridHolder.zanBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					gridHolder.icZan = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					gridHolder.shareBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					gridHolder.replyBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					gridHolder.moreBtnLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					gridHolder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					gridHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					gridHolder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					gridHolder.commentCount = (TextView) convertView
							.findViewById(R.id.comment_count);
					// Set once at inflation so the image grid does not respond to taps itself.
					gridHolder.itemGridView.setClickable(false);
					gridHolder.itemGridView.setPressed(false);
					gridHolder.itemGridView.setEnabled(false);
					gridHolder.wrapWant = (LinearLayout) convertView
							.findViewById(R.id.wrap_want);
					gridHolder.price = (TextView) convertView
							.findViewById(R.id.price);
					gridHolder.buttonWant = (LinearLayout) convertView
							.findViewById(R.id.button_want);
					convertView.setTag(gridHolder);
				} else {
					gridHolder = (GridItemHolder) convertView.getTag();
				}

				if (!TextUtils.isEmpty(post.getAvatar())) {
					ImageLoaderUtils.displayImage(post.getAvatar(),
							gridHolder.avatar);
				} else {
					gridHolder.avatar.setImageResource(R.drawable.ic_user_avatar);
				}
				gridHolder.avatar.setOnClickListener(new HotReplyTapListener(this, post));

				if (post.getContype() == 2) { // 想要
					gridHolder.wrapWant.setVisibility(View.VISIBLE);
					gridHolder.price.setText(post.getPrice());
					gridHolder.buttonWant
							.setOnClickListener(new HotMapTapListener(this, post));
				} else {
					gridHolder.wrapWant.setVisibility(View.GONE);
				}

				if (appContext.getUserInfo() != null) {
					if (appContext.getUserInfo().getUid() == post.getPostId()) {
						UiUtils.hideView(gridHolder.layFollow);
					} else {
						if (post.getIsFocus() == 1) {
							gridHolder.icFollow
									.setBackgroundResource(R.drawable.ic_followed);
							gridHolder.tvFollow.setText(R.string.followed);
							gridHolder.tvFollow.setTextColor(getResources()
									.getColor(R.color.color_AAAAAA));
						} else {
							gridHolder.icFollow
									.setBackgroundResource(R.drawable.ic_fans_add);
							gridHolder.tvFollow.setText(R.string.add_follow);
							gridHolder.tvFollow.setTextColor(getResources()
									.getColor(R.color.color_9dcc64));
						}
						UiUtils.showView(gridHolder.layFollow);
					}
				} else {
					if (post.getIsFocus() == 1) {
						gridHolder.icFollow
								.setBackgroundResource(R.drawable.ic_followed);
						gridHolder.tvFollow.setText(R.string.followed);
						gridHolder.tvFollow.setTextColor(getResources()
								.getColor(R.color.color_AAAAAA));
					} else {
						gridHolder.icFollow
								.setBackgroundResource(R.drawable.ic_fans_add);
						gridHolder.tvFollow.setText(R.string.add_follow);
						gridHolder.tvFollow.setTextColor(getResources()
								.getColor(R.color.color_9dcc64));
					}
					UiUtils.showView(gridHolder.layFollow);
				}

				gridHolder.author.setText(post.getNickname());
				gridHolder.tvTime.setText(TimeFormatter.formatTimeMillis(post
						.getPostTime()));
				if (post.getIsPraise() == 1) {
					gridHolder.icZan.setImageResource(R.drawable.ic_zan);
				} else {
					gridHolder.icZan.setImageResource(R.drawable.ic_unzan);
				}
				// A new `ImageAdapter` is attached on every bind because the grid view may be
				// recycled from another post.
				if (post.getImgList() != null && post.getImgList().size() > 0) {
					gridHolder.itemGridView.setAdapter(new ImageAdapter(
							hostActivity, post.getImgList()));
					UiUtils.showView(gridHolder.itemGridView);
				} else {
					UiUtils.hideView(gridHolder.itemGridView);
				}
				if (!TextUtils.isEmpty(post.getContent())) {
					gridHolder.content.setText(TextFormatter
							.buildMentionText(hostActivity, post.getContent(),
									true, gridHolder.content
											.getTextSize()));
					gridHolder.content
							.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper
									.getInstance());
					UiUtils.showView(gridHolder.content);
				} else {
					UiUtils.hideView(gridHolder.content);
				}
				if (post.getPraiseList() != null
						&& post.getPraiseList().size() > 0) {
					gridHolder.avatarList.setDatas(post.getPraiseList());
					UiUtils.showView(gridHolder.avatarList);
				} else {
					UiUtils.hideView(gridHolder.avatarList);
				}
				if (post.getRepTimes() > 0) {
					gridHolder.commentCount.setText("共 "
							+ String.valueOf(post.getRepTimes()) + " 条评论");
					gridHolder.commentList.setText(post.getCommentList());
					gridHolder.commentLayout
							.setOnClickListener(new HotCommentTapListener(this, post));
					UiUtils.showView(gridHolder.commentLayout);
				} else {
					UiUtils.hideView(gridHolder.commentLayout);
				}

				gridHolder.layFollow.setOnClickListener(new HotLikeTapListener(this, post));
				gridHolder.zanBtnLayer
						.setOnClickListener(new HotCollectTapListener(this, post));
				gridHolder.shareBtnLayer
						.setOnClickListener(new HotShareTapListener(this, post));
				gridHolder.replyBtnLayer
						.setOnClickListener(new HotCommentClick(this, post));
				gridHolder.moreBtnLayer
						.setOnClickListener(new HotDeleteClick(this, post));
				convertView.setOnClickListener(new HotDetailClick(this, post));

			}

			return convertView;
		}

		/**
		 * Copies the follow state of `post` into the first loaded post with the same `getUid()`,
		 * then stops. A null argument is ignored, and the list is redrawn only when a match was
		 * found.
		 */
		public void updateItem(Post post) {
			if (post != null) {
				boolean needsRefresh = false;
				for (Post post2 : dataList) {
					// Only `isFocus` is copied; the other fields of the matched post stay
					// unchanged.
					if (post2.getUid() == post.getUid()) {
						post2.setIsFocus(post.getIsFocus());
						needsRefresh = true;
						break;
					}
				}
				if (needsRefresh) {
					notifyDataSetChanged();
				}
			}
		}
	}
}
