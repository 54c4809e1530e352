/*
 * Shows one member's profile as a pull-to-refresh list: the first row is a header built from the
 * member's info, and each later row is one of that member's posts. onCreate reads the member id
 * and nickname from the Intent, then sets up the list and, if the network is up, requests the
 * member info. requestArticles asks for one page of posts, and parseArticles fills the shared
 * articles list from the JSON reply before it signals handler with a message code. The adapter
 * reads memberInfo and articles each time it binds a row. The latest HTTP call is kept in request
 * so that onPause can cancel it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.BaseRefreshActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.adapter.ImageAdapter;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.ContentDialogs;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * userSession and request are used here but not declared in this class, so they come from
 * BaseRefreshActivity or one of its ancestors.
 */
public class MemberHomeActivity extends BaseRefreshActivity {

	private static final int REQUEST_CODE_A = 20;
	private static final int REQUEST_CODE_B = 21;

	private static final int REQUEST_CODE_C = 22;
	/**
	 * Holds this activity as a Context for the adapter's inflater, the mention text builder and
	 * the image grid adapter.
	 */
	private Context context = this;

	@ViewInject(R.id.listview)
	PullToRefreshListView refreshListView;

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	
	/**
	 * Read from the "id" extra, which defaults to 0 when the extra is missing; a value of 0 keeps
	 * the uid parameter out of the member info request.
	 */
	private int userId;
	/**
	 * May be null when the Intent has no "nickname" extra; it is only sent when it is non-empty.
	 */
	private String nickname;

	/**
	 * Stays null until it is assigned outside the methods shown here, and every read checks it
	 * first. Once it is set, its id takes precedence over userId in requestArticles, and it
	 * supplies the header, the author name on each row and the More menu.
	 */
	User memberInfo;
	private ListView listView;
	ArticleAdapter adapter;
	/**
	 * Sent as the "page" query value; parseArticles compares it with maxPage to decide whether the
	 * footer may load more.
	 */
	int currentPage = 1;
	int maxPage = 1;
	/**
	 * When false, parseArticles empties articles before adding the new page, so the reply replaces
	 * the list; when true, the new posts are added after the existing ones.
	 */
	boolean appending;
	/**
	 * Backs every list row except the header: list position p shows articles.get(p - 1).
	 */
	List<Post> articles = new ArrayList<Post>();
	@ViewInject(R.id.btn_toTop)
	ImageButton toTopButton;
	@ViewInject(R.id.title)
	TextView titleView;
	@ViewInject(R.id.topbar)
	RelativeLayout topBar;
	@ViewInject(R.id.left)
	private ImageButton leftButton;
	@ViewInject(R.id.right)
	private ImageButton rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_home);
		ViewUtils.inject(this);
		// Intent keys "id" and "nickname" are the inputs; either one may identify the member.
		userId = getIntent().getIntExtra("id", 0);
		nickname = getIntent().getStringExtra("nickname");
		initListView();

	}

	private void initListView() {
		// Turns off loading by pulling up and turns on loading by scrolling to the footer; a
		// failed footer load calls footerRetryListener.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnFooterRetryListener(footerRetryListener);

		// The inner ListView gets the adapter, the divider settings and the scroll-to-top target.
		listView = refreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(16);
		listView.setVerticalScrollBarEnabled(false);

		adapter = new ArticleAdapter();
		listView.setAdapter(adapter);

		refreshListView.setOnScrollListener(new ScrollListener(this));

		// With no network, no request is sent and handler gets message 0 instead.
		if (UiUtils.isNetworkAvailable(this)) {
			requestMemberInfo();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Builds the member info query from whatever identifiers are present. For example, an Intent
	 * with no id and nickname "abc" sends only nickname=abc, plus token if a user is logged in.
	 * MemberInfoCallback receives the reply.
	 */
	final void requestMemberInfo() {
		RequestParams params = new RequestParams();
		if (userId != 0) {
			params.addQueryStringParameter("uid", String.valueOf(userId));
		}
		if (userSession.isLogin()) {
			params.addQueryStringParameter("token", userSession.getSession()
					.getToken());
		}
		if (!TextUtils.isEmpty(nickname)) {
			params.addQueryStringParameter("nickname", nickname);
		}
		// Assigning request replaces the previous handle, so onPause can only cancel the most
		// recent call.
		request = HttpHelper
				.getHttpUtils()
				.send(RequestTags.REQUEST_TAG, "http://data.collect.example:9696/app/member.php?action=getinfo",
						params, new MemberInfoCallback(this));
	}


	/**
	 * Bound by xUtils injection to the listed view ids; of these, only left, right, btn_back and
	 * btn_toTop have a case in the switch.
	 */
	@OnClick({ R.id.left, R.id.right, R.id.btn_toTop, R.id.btn_back,
			R.id.btn_more, R.id.btn_follow, R.id.btn_zan })
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.left:

				this.finish();

				break;
			case R.id.right:

				// The More dialog needs the member's id, so it is not shown until memberInfo has
				// been loaded.
				if (memberInfo != null) {
					ContentDialogs.showMemberMoreDialog(MemberHomeActivity.this,
							memberInfo.getId(), new ShareCallback(this));
				}
				break;
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.btn_toTop:
				// setSelection(0) jumps to the header row; the focus request comes first so the
				// list takes the selection.
				if (listView != null) {
					listView.requestFocus();
					listView.setSelection(0);

				}
				break;

		}

	}

	/**
	 * Requests the page given by currentPage; ArticleListCallback handles the reply.
	 */
	final void requestArticles() {
		RequestParams params = new RequestParams();
		// Prefers the id from the loaded member info. For example, memberInfo with id 42 sends
		// uid=42 even if the Intent carried id 0, and with no memberInfo and userId 0 the uid
		// parameter is left out.
		int uid = memberInfo != null ? memberInfo.getId() : userId;
		if (uid > 0) {
			params.addQueryStringParameter("uid", String.valueOf(uid));
		}
		if (userSession.isLogin()) {
			params.addQueryStringParameter("token", userSession.getSession()
					.getToken());
		}
		params.addQueryStringParameter("page", String.valueOf(currentPage));

		request = HttpHelper.getHttpUtils().send(RequestTags.REQUEST_TAG,
				"http://data.collect.example:9696/app/conlist.php?action=conlist", params,
				new ArticleListCallback(this));
	}

	/**
	 * Parses a page of posts into articles and reports the outcome through handler. An empty or
	 * null result sends message 1, a status other than "success" (compared case-insensitively) or
	 * any JSON error sends message 0, and a full parse sends message 3.
	 */
	void parseArticles(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if ("success".equalsIgnoreCase(json
						.getString("status"))) {

					// This clear happens before any post is read, so if a later key is missing, a
					// non-appending load leaves the list empty or partly filled.
					if (!appending)
						articles.clear();

					// With currentPage 3 and maxpage 3 the footer is told there is no more data;
					// with currentPage 2 and maxpage 3 it is left alone.
					maxPage = json.getInt("maxpage");
					if (currentPage >= maxPage) {
                        refreshListView.setHasMoreData(false);

					}

					JSONArray articleArray = json.getJSONArray("list");

					// Each getInt, getString and getJSONArray call throws when its key is missing
					// or of the wrong type. The catch below then ends the whole loop, but posts
					// added before the failing one stay in articles.
					for (int i = 0; i < articleArray.length(); i++) {
						Post article = new Post();
						article.setId(articleArray.getJSONObject(i).getInt(
								"id"));
						// The rows read the post's id as cateId and its author as postId, as the feeds fill them.
						article.setCateId(articleArray.getJSONObject(i).getInt(
								"id"));
						article.setUid(articleArray.getJSONObject(i).getInt(
								"uid"));
						article.setPostId(articleArray.getJSONObject(i).getInt(
								"uid"));
						article.setTitle(articleArray.getJSONObject(i)
								.getString("title"));
						article.setContent(articleArray.getJSONObject(i)
								.getString("content_body"));
						article.setPostTime(articleArray.getJSONObject(i)
								.getString("posttime"));
						article.setCfrom(articleArray.getJSONObject(i)
								.getString("cfrom"));
						article.setRetId(articleArray.getJSONObject(i).getInt(
								"retid"));
						article.setRetBrief(articleArray.getJSONObject(i)
								.getString("litpic"));
						article.setRetTimes(articleArray.getJSONObject(i)
								.getInt("rettimes"));
						article.setRepTimes(articleArray.getJSONObject(i)
								.getInt("reptimes"));
						article.setHits(articleArray.getJSONObject(i).getInt(
								"hits"));
						article.setOnlyMe(articleArray.getJSONObject(i).getInt(
								"only_me"));
						article.setIsImg(articleArray.getJSONObject(i).getInt(
								"isimg"));
						article.setIsOnTop(articleArray.getJSONObject(i)
								.getInt("isontop"));
						article.setPraiseTimes(articleArray.getJSONObject(i)
								.getInt("praisetimes"));
						article.setOpposeTimes(articleArray.getJSONObject(i)
								.getInt("opposetimes"));
						article.setNickname(articleArray.getJSONObject(i)
								.getString("nickname"));
						article.setAvatar(articleArray.getJSONObject(i)
								.getString("avatar"));
						// shareurl is the only optional key in a post; when it is absent, the Post
						// keeps its default share URL.
						if (articleArray.getJSONObject(i).has("shareurl")) {
							article.setShareUrl(articleArray.getJSONObject(i)
									.getString("shareurl"));
						}
						article.setImgNum(articleArray.getJSONObject(i).getInt(
								"imgnum"));

						// The number of entries here decides the row type: 0 or 1 image gives the
						// single-image layout, and 2 or more gives the gallery layout.
						JSONArray imgArray = articleArray.getJSONObject(i)
								.getJSONArray("imglist");
						List<String> imgList = new ArrayList<String>();
						for (int j = 0; j < imgArray.length(); j++) {
							imgList.add(imgArray.getString(j));
						}
						article.setImgList(imgList);

						JSONArray praiseArray = articleArray.getJSONObject(i)
								.getJSONArray("praiselist");
						List<UserBrief> praiseList = new ArrayList<UserBrief>();
						for (int j = 0; j < praiseArray.length(); j++) {
							UserBrief userBrief = new UserBrief();
							userBrief.setUid(praiseArray.getJSONObject(j).getInt(
									"uid"));
							userBrief.setNickname(praiseArray.getJSONObject(j)
									.getString("nickname"));
							userBrief.setAvatar(praiseArray.getJSONObject(j)
									.getString("avatar"));
							userBrief.setPostTime(praiseArray.getJSONObject(j)
									.getString("posttime"));

							praiseList.add(userBrief);
						}
						article.setPraiseList(praiseList);

						JSONArray commentArray = articleArray.getJSONObject(i)
								.getJSONArray("commentlist");
						List<Comment> commentList = new ArrayList<Comment>();
						for (int j = 0; j < commentArray.length(); j++) {
							Comment comment = new Comment();
							comment.setUid(commentArray.getJSONObject(j).getInt(
									"uid"));
							comment.setNickname(commentArray.getJSONObject(j)
									.getString("nickname"));

							comment.setPostTime(commentArray.getJSONObject(j)
									.getString("posttime"));
							comment.setBody(commentArray.getJSONObject(j)
									.getString("comment_body"));
							commentList.add(comment);
						}
						article.setCommentList(commentList);

						// These flags are compared with 1 when rows are bound; for example,
						// isPraise 1 selects the filled zan icon.
						article.setIsFocus(articleArray.getJSONObject(i)
								.getInt("isFocus"));
						article.setIsFav(articleArray.getJSONObject(i).getInt(
								"isFav"));

						article.setIsPraise(articleArray.getJSONObject(i)
								.getInt("isPraise"));

						articles.add(article);
					}

					// Sent only after every post in the page has been parsed and added.
					handler.sendEmptyMessage(3);

				} else {
					handler.sendEmptyMessage(0);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply is reported with the same code as a non-success status.
				handler.sendEmptyMessage(0);
			}
		} else {
			// An empty or null reply gets its own message code, separate from parse failures.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Receives the integer message codes from initListView and parseArticles; HomeHandler holds a
	 * reference to this activity.
	 */
	Handler handler = new HomeHandler(this);

	private ActionSheet menuPopup;

	/**
	 * Refresh and footer retry are handled by small listener classes that hold the activity,
	 * rather than by anonymous classes.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new HeaderRefreshListener(
			this);

	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new FooterRetryListener(
			this);

	/**
	 * Row 0 is the member header and rows 1 to n are the posts. Each bind creates new click
	 * listeners that capture the Post for that row, so recycled views always act on the post they
	 * currently show.
	 */
	class ArticleAdapter extends BaseAdapter {
		final MemberHomeActivity activity = MemberHomeActivity.this;

		public static final int VIEW_TYPE_ARTICLE = 1;
		public static final int VIEW_TYPE_GALLERY = 2;
		private final int headerType = 0;
		private LayoutInflater inflater;

		public ArticleAdapter() {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The count is never 0, so the header row exists even before member info or posts arrive.
		 */
		@Override
		public int getCount() {
			// one extra row for the member header
			return articles != null ? (articles.size() + 1) : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover the type values 0, 1 and 2 returned by getItemViewType.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, position 3 looks at articles.get(2): a null image list or one image
			// gives VIEW_TYPE_ARTICLE, and three images give VIEW_TYPE_GALLERY.
			if (position == 0) {
				return headerType;
			} else {
				if (articles.get(position - 1).getImgList() == null
						|| articles.get(position - 1).getImgList().size() <= 1) {
					return VIEW_TYPE_ARTICLE;
				} else {
					return VIEW_TYPE_GALLERY;
				}
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {

			switch (getItemViewType(position)) {

			case headerType:

				// The header ignores convertView and is inflated again on every bind, so it always
				// reflects the current memberInfo and the size of articles.
				convertView = inflater.inflate(
						R.layout.view_member_home_header, null);
				final ImageButton backBtn = (ImageButton) convertView
						.findViewById(R.id.btn_back);
				final ImageButton moreBtn = (ImageButton) convertView
						.findViewById(R.id.btn_more);
				CircleImageView avatarView = (CircleImageView) convertView
						.findViewById(R.id.user_avatar);
				final TextView nameView = (TextView) convertView
						.findViewById(R.id.user_name);
				final ImageView sexView = (ImageView) convertView
						.findViewById(R.id.user_sex);
				final TextView locView = (TextView) convertView
						.findViewById(R.id.user_location);
				final TextView signView = (TextView) convertView
						.findViewById(R.id.user_signature);
				final LinearLayout followButton = (LinearLayout) convertView
						.findViewById(R.id.btn_follow);
				final TextView followText = (TextView) convertView
						.findViewById(R.id.text_follow);
				RelativeLayout sendLayer = (RelativeLayout) convertView
						.findViewById(R.id.user_status_send);
				TextView statusSend = (TextView) sendLayer
						.findViewWithTag("count");
				RelativeLayout focusLayer = (RelativeLayout) convertView
						.findViewById(R.id.user_status_focus);
				TextView statusFocus = (TextView) focusLayer
						.findViewWithTag("count");
				RelativeLayout fansLayer = (RelativeLayout) convertView
						.findViewById(R.id.user_status_fans);
				TextView statusFans = (TextView) fansLayer
						.findViewWithTag("count");
				final TextView emptyView = (TextView) convertView
						.findViewById(R.id.article_empty);

				backBtn.setOnClickListener(new BackClickListener(this));
				// Without memberInfo, the header keeps its layout defaults and only the back
				// button gets a listener.
				if (memberInfo != null) {
					// The More button is hidden only when the logged-in user is the member being
					// viewed; logged-out viewers and other members see it.
					if (userSession.isLogin()
							&& userSession.getUserProfile() != null) {
						if (userSession.getUserProfile().getId() == memberInfo
								.getId()) {
							UiUtils.hideView(moreBtn);
						} else {
							UiUtils.showView(moreBtn);
						}
					} else {
						UiUtils.showView(moreBtn);
					}
					moreBtn.setOnClickListener(new MoreClickListener(this));
					if (!TextUtils.isEmpty(memberInfo.getAvatar())) {
						ImageLoaderUtils.displayImage(memberInfo.getAvatar(),
								avatarView);
					}
					// An isFocus of 1 shows the followed style; any other value shows the
					// add-follow style.
					if (memberInfo.getIsFocus() == 1) {
						followText.setBackgroundResource(R.drawable.ic_mine_focused);
						followText.setText(R.string.focus_added);
						followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
					} else {
						followText.setBackgroundResource(R.drawable.ic_mine_addfocus);
						followText.setText(R.string.add_follow);
						followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
					}
					followButton.setOnClickListener(new FollowClickListener(
							this, followText));
					nameView.setText(memberInfo.getUsername());
					// "secret" hides the icon and "male" shows the male icon; any other value,
					// null included, shows the female icon.
					if ("secret".equals(memberInfo.getSex())) {
						UiUtils.hideView(sexView);
					} else if ("male".equals(memberInfo.getSex())) {
						sexView.setImageResource(R.drawable.ic_male);
					} else {
						sexView.setImageResource(R.drawable.ic_female);
					}
					locView.setText(memberInfo.getProvince() + " "
							+ memberInfo.getCity());
					if (!TextUtils.isEmpty(memberInfo.getSignature())) {
						signView.setText(memberInfo.getSignature());
					} else {
						signView.setText("暂无简介");
					}

					statusSend.setText(String.valueOf(memberInfo
							.getStatusSend()));
					statusFocus.setText(String.valueOf(memberInfo
							.getStatusFocus()));
					statusFans.setText(String.valueOf(memberInfo
							.getStatusFans()));

					// The empty-list notice is in the header, so it is shown only when memberInfo
					// exists and no posts are loaded.
					if (articles != null && articles.size() != 0) {
						UiUtils.hideView(emptyView);
					} else {
						UiUtils.showView(emptyView);
					}
				}

				break;
			case VIEW_TYPE_ARTICLE:
				ArticleViewHolder articleViewHolder;
				final Post article1 = articles.get(position - 1);

				if (convertView == null) {

					articleViewHolder = new ArticleViewHolder();
					convertView = inflater.inflate(R.layout.item_view1, null);

					articleViewHolder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					articleViewHolder.followLayout = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					articleViewHolder.followIcon = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					articleViewHolder.followText = (TextView) convertView
							.findViewById(R.id.tv_follow);
					articleViewHolder.authorText = (TextView) convertView
							.findViewById(R.id.author);
					articleViewHolder.timeText = (TextView) convertView
							.findViewById(R.id.tv_time);
					articleViewHolder.itemImage = (ImageView) convertView
							.findViewById(R.id.item_image);
					articleViewHolder.contentText = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					articleViewHolder.zanLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					articleViewHolder.zanIcon = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					articleViewHolder.shareLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					articleViewHolder.replyLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					articleViewHolder.moreLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					articleViewHolder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					articleViewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					articleViewHolder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					articleViewHolder.commentCountText = (TextView) convertView
							.findViewById(R.id.comment_count);
					// The follow control on each row is hidden once at creation, because every row
					// on this page belongs to the same member.
					UiUtils.hideView(articleViewHolder.followLayout);
					convertView.setTag(articleViewHolder);
				} else {

					articleViewHolder = (ArticleViewHolder) convertView
							.getTag();
				}
				// An empty avatar loads nothing. A value starting with "http" or "HTTP" is used as
				// it is, and any other value is treated as a relative path on the app server; for
				// example, "up/a.jpg" becomes the server base plus "up/a.jpg".
				if (TextUtils.isEmpty(article1.getAvatar())) {

				} else if (article1.getAvatar().startsWith("http")
						|| article1.getAvatar().startsWith("HTTP")) {
					ImageLoaderUtils.displayImage(article1.getAvatar(),
							articleViewHolder.avatar);
				} else {
					ImageLoaderUtils.displayImage("http://data.collect.example:9696/"
							+ article1.getAvatar(), articleViewHolder.avatar);
				}
				// The author name comes from the member info, not from the post's own nickname
				// field.
				if (memberInfo != null) {
					articleViewHolder.authorText.setText(memberInfo
							.getNickname());
				}

				articleViewHolder.timeText.setText(TimeFormatter
						.formatTimeMillis(article1.getPostTime()));
				if (article1.getIsPraise() == 1) {
					articleViewHolder.zanIcon
							.setImageResource(R.drawable.ic_zan);
				} else {
					articleViewHolder.zanIcon
							.setImageResource(R.drawable.ic_unzan);
				}
				// In this row type, a non-empty image list has exactly one entry, and the preview
				// shown is the post's litpic value (stored as retBrief) rather than that list
				// entry.
				if (article1.getImgList() != null
						&& article1.getImgList().size() > 0) {
					ImageLoaderUtils.displayImage(article1.getRetBrief(),
							articleViewHolder.itemImage);

					UiUtils.showView(articleViewHolder.itemImage);
				} else {
					UiUtils.hideView(articleViewHolder.itemImage);
				}
				// Mentions are turned into spans sized to the view's text size; the link movement
				// method lets those spans receive taps.
				if (!TextUtils.isEmpty(article1.getContent())) {
					articleViewHolder.contentText.setText(TextFormatter.buildMentionText(
							context, article1.getContent(), true,
							articleViewHolder.contentText.getTextSize()));
					articleViewHolder
							.contentText
							.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper
									.getInstance());
					UiUtils.showView(articleViewHolder.contentText);
				} else {
					UiUtils.hideView(articleViewHolder.contentText);
				}
				if (article1.getPraiseList() != null
						&& article1.getPraiseList().size() > 0) {
					articleViewHolder.avatarList.setDatas(article1
							.getPraiseList());
					UiUtils.showView(articleViewHolder.avatarList);
				} else {
					UiUtils.hideView(articleViewHolder.avatarList);
				}
				// The header count uses repTimes, while the list shows only the comments that came
				// with the post, so the two can differ.
				if (article1.getRepTimes() > 0) {
					articleViewHolder.commentCountText.setText("共 "
							+ String.valueOf(article1.getRepTimes()) + " 条评论");
					articleViewHolder.commentList.setText(article1
							.getCommentList());
					UiUtils.showView(articleViewHolder.commentLayout);
				} else {
					UiUtils.hideView(articleViewHolder.commentLayout);
				}


				// New listeners are attached on every bind so that a recycled view never keeps the
				// previous post's handlers.
				articleViewHolder.followLayout
						.setOnClickListener(new ArticleFollowListener(this,
								article1));
				articleViewHolder.zanLayer.setOnClickListener(new ArticleZanListener(
						this, article1));
				articleViewHolder.shareLayer
						.setOnClickListener(new ArticleShareListener(this,
								article1));
				articleViewHolder.replyLayer
						.setOnClickListener(new ArticleReplyListener(this,
								article1));
				articleViewHolder.moreLayer
						.setOnClickListener(new ArticleMoreListener(this,
								article1));

				convertView.setOnClickListener(new ArticleItemClickListener(
						this, article1));

				break;
			case VIEW_TYPE_GALLERY:
				GalleryViewHolder galleryViewHolder;
				final Post article2 = articles.get(position - 1);
				if (convertView == null) {
					galleryViewHolder = new GalleryViewHolder();
					convertView = inflater.inflate(R.layout.item_view2, null);
					galleryViewHolder.avatar = (CircleImageView) convertView
							.findViewById(R.id.avatar);
					galleryViewHolder.followLayout = (LinearLayout) convertView
							.findViewById(R.id.lay_follow);
					galleryViewHolder.followIcon = (ImageView) convertView
							.findViewById(R.id.ic_follow);
					galleryViewHolder.followText = (TextView) convertView
							.findViewById(R.id.tv_follow);
					galleryViewHolder.authorText = (TextView) convertView
							.findViewById(R.id.author);
					galleryViewHolder.timeText = (TextView) convertView
							.findViewById(R.id.tv_time);
					galleryViewHolder.gridView = (ExpandGridView) convertView
							.findViewById(R.id.item_gridview);
					galleryViewHolder.contentText = (FixTouchConsumeTextView) convertView
							.findViewById(R.id.content);
					galleryViewHolder.zanLayer = (LinearLayout) convertView
							.findViewById(R.id.zan_btn_layer);
					galleryViewHolder.zanIcon = (ImageView) convertView
							.findViewById(R.id.ic_zan);
					galleryViewHolder.shareLayer = (LinearLayout) convertView
							.findViewById(R.id.share_btn_layer);
					galleryViewHolder.replyLayer = (LinearLayout) convertView
							.findViewById(R.id.reply_btn_layer);
					galleryViewHolder.moreLayer = (LinearLayout) convertView
							.findViewById(R.id.more_btn_layer);
					galleryViewHolder.avatarList = (AvatarListView) convertView
							.findViewById(R.id.avatar_list);
					galleryViewHolder.commentLayout = (LinearLayout) convertView
							.findViewById(R.id.comment_layout);
					galleryViewHolder.commentList = (CommentListView) convertView
							.findViewById(R.id.comment_list);
					galleryViewHolder.commentCountText = (TextView) convertView
							.findViewById(R.id.comment_count);
					// The image grid is made non-clickable, unpressed and disabled, so the grid
					// itself takes no taps or presses.
					galleryViewHolder.gridView.setClickable(false);
					galleryViewHolder.gridView.setPressed(false);
					galleryViewHolder.gridView.setEnabled(false);
					convertView.setTag(galleryViewHolder);
				} else {
					galleryViewHolder = (GalleryViewHolder) convertView
							.getTag();
				}
				if (TextUtils.isEmpty(article2.getAvatar())) {

				} else if (article2.getAvatar().startsWith("http")
						|| article2.getAvatar().startsWith("HTTP")) {
					ImageLoaderUtils.displayImage(article2.getAvatar(),
							galleryViewHolder.avatar);
				} else {
					ImageLoaderUtils.displayImage("http://data.collect.example:9696/"
							+ article2.getAvatar(), galleryViewHolder.avatar);
				}
				if (memberInfo != null) {
					galleryViewHolder.authorText.setText(memberInfo
							.getNickname());
				}

				galleryViewHolder.timeText.setText(TimeFormatter
						.formatTimeMillis(article2.getPostTime()));
				if (article2.getIsPraise() == 1) {
					galleryViewHolder.zanIcon
							.setImageResource(R.drawable.ic_zan);
				} else {
					galleryViewHolder.zanIcon
							.setImageResource(R.drawable.ic_unzan);
				}
				if (article2.getImgList() != null
						&& article2.getImgList().size() > 0) {
					// A new ImageAdapter is created on every bind, so a recycled grid shows the
					// current post's images.
					galleryViewHolder.gridView.setAdapter(new ImageAdapter(
							context, article2.getImgList()));
					UiUtils.showView(galleryViewHolder.gridView);
				} else {
					UiUtils.hideView(galleryViewHolder.gridView);
				}
				if (!TextUtils.isEmpty(article2.getContent())) {
					galleryViewHolder.contentText.setText(TextFormatter.buildMentionText(
							context, article2.getContent(), true,
							galleryViewHolder.contentText.getTextSize()));
					galleryViewHolder
							.contentText
							.setMovementMethod(FixTouchConsumeTextView.LinkMovementHelper
									.getInstance());
					UiUtils.showView(galleryViewHolder.contentText);
				} else {
					UiUtils.hideView(galleryViewHolder.contentText);
				}
				if (article2.getPraiseList() != null
						&& article2.getPraiseList().size() > 0) {
					galleryViewHolder.avatarList.setDatas(article2
							.getPraiseList());
					UiUtils.showView(galleryViewHolder.avatarList);
				} else {
					UiUtils.hideView(galleryViewHolder.avatarList);
				}
				if (article2.getRepTimes() > 0) {
					galleryViewHolder.commentCountText.setText("共 "
							+ String.valueOf(article2.getRepTimes()) + " 条评论");
					galleryViewHolder.commentList.setText(article2
							.getCommentList());
					UiUtils.showView(galleryViewHolder.commentLayout);
				} else {
					UiUtils.hideView(galleryViewHolder.commentLayout);
				}


				galleryViewHolder.followLayout
						.setOnClickListener(new GalleryFollowListener(this,
								article2));
				galleryViewHolder.zanLayer
						.setOnClickListener(new GalleryZanListener(this,
								article2));
				galleryViewHolder.shareLayer
						.setOnClickListener(new GalleryShareListener(this,
								article2));
				galleryViewHolder.replyLayer
						.setOnClickListener(new GalleryReplyListener(this,
								article2));
				galleryViewHolder.moreLayer.setOnClickListener(new GalleryMoreListener(
						this, article2));
				convertView.setOnClickListener(new GalleryItemClickListener(
						this, article2));
				break;
			default:
				break;
			}
			return convertView;
		}




		/**
		 * Caches the child views of a single-image row in the row's tag, so a recycled view skips
		 * findViewById.
		 */
		class ArticleViewHolder {
			CircleImageView avatar;
			LinearLayout followLayout;
			ImageView followIcon;
			TextView followText;
			TextView authorText;
			TextView timeText;
			ImageView itemImage;
			FixTouchConsumeTextView contentText;
			LinearLayout zanLayer;
			ImageView zanIcon;
			LinearLayout shareLayer;
			LinearLayout replyLayer;
			LinearLayout moreLayer;
			AvatarListView avatarList;
			LinearLayout commentLayout;
			TextView commentCountText;
			CommentListView commentList;
		}

		/**
		 * Same as ArticleViewHolder, except that an ExpandGridView of images takes the place of
		 * the single image view.
		 */
		class GalleryViewHolder {
			CircleImageView avatar;
			LinearLayout followLayout;
			ImageView followIcon;
			TextView followText;
			TextView authorText;
			TextView timeText;
			ExpandGridView gridView;
			FixTouchConsumeTextView contentText;
			LinearLayout zanLayer;
			ImageView zanIcon;
			LinearLayout shareLayer;
			LinearLayout replyLayer;
			LinearLayout moreLayer;
			AvatarListView avatarList;
			LinearLayout commentLayout;
			TextView commentCountText;
			CommentListView commentList;
		}
	}

	/**
	 * Also bound to R.id.left, which onClick handles too; both paths end in finish().
	 */
	@OnClick(R.id.left)
	public void finish(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels only the request stored last, whether it was for member info or for posts.
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends the result to the UMeng SSO handler registered for this request code, if there is
		// one; otherwise the result is ignored.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
