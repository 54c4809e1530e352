/*
 * Shows a paged list of recommended users, each with a follow button. initView resets the screen
 * to its loading panel, binds RecommendAdapter to the shared recommends list, requests page 1 and
 * registers the pull-to-refresh listener. loadRecommends sends STATE_NO_WIFI_RETRY to the handler
 * when offline; otherwise it sends a GET request whose reply goes to RecommendFeedCallback.
 * showState reports a state either as a tip in a loading dialog or as one of the full-screen
 * panels, depending on useDialog. onPause cancels the request that is still in flight.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 推荐好友
 */
public class RecommendFollowsActivity extends BaseActivity {

	/**
	 * Used as handler message codes and as showState arguments. showState has no case for
	 * STATE_NORMAL, shows STATE_EMPTY only as a panel and shows STATE_NO_MORE only as a dialog
	 * tip.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_NO_WIFI = 3;
	public static final int STATE_NO_WIFI_RETRY = 4;
	public static final int STATE_NO_MORE = 5;
	public static final int STATE_EMPTY = 6;
	int state;

	@ViewInject(R.id.title_title)
	private TextView titleText;
	@ViewInject(R.id.title_left)
	private LinearLayout backButton;

	@ViewInject(R.id.listview)
	PullToRefreshListView refreshListView;
	@ViewInject(R.id.list_content)
	RelativeLayout listContent;
	@ViewInject(R.id.loading_container)
	RelativeLayout loadingContainer;
	/**
	 * Records which state panel is visible so the next change can hide it first; it is null until
	 * initView runs.
	 */
	private View currentStateView;

	@ViewInject(R.id.loadableFailed)
	private LinearLayout failedView;
	@ViewInject(R.id.loadableLoading)
	private LinearLayout loadingView;
	@ViewInject(R.id.loadableEmpty)
	private LinearLayout emptyView;
	@ViewInject(R.id.loadableEmpty_pic)
	private ImageView emptyPicture;
	@ViewInject(R.id.loadableEmpty_txt)
	private TextView emptyText;
	@ViewInject(R.id.loadableNoWifi)
	private LinearLayout noWifiView;

	private ListView listView;
	RecommendAdapter adapter;

	/**
	 * ArrayAdapter keeps this same list as its data, so adding to it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	ArrayList<Friend> recommends = new ArrayList<Friend>();

	int page = 1;
	private LoadingDialog loadingDialog;
	boolean firstLoad = true;
	/**
	 * When true, showState shows tips in loadingDialog and leaves the on-screen panels as they
	 * are.
	 */
	boolean useDialog = false;
	boolean autoLoad = true;

	Handler handler = new RecommendHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_follows);
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.title_left)
	public void onFinish(View view) {
		finish();
	}

	/**
	 * Runs initView again, so the screen returns to loading, a new dialog and a new adapter are
	 * made over the same uncleared recommends list, and page 1 is requested again.
	 */
	@OnClick({ R.id.loadableFailed, R.id.loadableNoWifi })
	public void onReload(View view) {
		initView();
	}

	public void initView() {

		titleText.setText(R.string.recommend_follows);

		loadingDialog = new LoadingDialog(this);

		emptyPicture.setImageResource(R.drawable.ic_none_default);
		emptyText.setText(R.string.empty_recommend);

		listContent.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
		if (currentStateView != null)
			currentStateView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		currentStateView = loadingView;

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new RecommendAdapter(this, recommends);
		listView.setAdapter(adapter);

		// Runs before the refresh listener is registered; when offline it returns right after
		// posting STATE_NO_WIFI_RETRY.
		loadRecommends(1);

		refreshListView.setOnRefreshListener(new RecommendRefreshListener(this));
	}

	class RecommendAdapter extends ArrayAdapter<Friend> {
		final RecommendFollowsActivity activity = RecommendFollowsActivity.this;
		private Context context;

		public RecommendAdapter(Context context, ArrayList<Friend> datas) {
			super(context, 0, datas);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_user_simple, null);
			}

			final Friend friend = getItem(position);

			// The row tag holds the user id rather than a view holder, so each bind repeats the
			// findViewById lookups.
			convertView.setTag(friend.getUid());

			CircleImageView av = (CircleImageView) convertView
					.findViewById(R.id.item_user_avatar);
			// The avatar URL comes from getLastTime; an empty value shows the default avatar.
			if (!TextUtils.isEmpty(friend.getLastTime()))
				ImageLoaderUtils.displayImage(friend.getLastTime(), av);
			else
				av.setImageResource(R.drawable.ic_user_avatar);
			((TextView) convertView.findViewById(R.id.item_user_name))
					.setText(friend.getNickname());
			((TextView) convertView.findViewById(R.id.item_user_desc))
					.setText(friend.getSignature());

			LinearLayout btnFocus = (LinearLayout) convertView
					.findViewById(R.id.item_user_btn_focus);
			ImageView ivFocus = (ImageView) convertView
					.findViewById(R.id.item_user_iv_focus);
			TextView tvFocus = (TextView) convertView
					.findViewById(R.id.item_user_tv_focus);
			if (friend.getFocus() == 0) {// 0--未关注，1--已关注
				ivFocus.setImageResource(R.drawable.ic_fans_add);
				tvFocus.setText(R.string.add_follow);
				tvFocus.setTextColor(getResources().getColor(
						R.color.color_9dcc64));
			} else {// 0--未关注，1--已关注
				ivFocus.setImageResource(R.drawable.ic_followed);
				tvFocus.setText(R.string.followed);
				tvFocus.setTextColor(getResources().getColor(
						R.color.color_AAAAAA));
			}
			UiUtils.showView(btnFocus);
			// The listener receives the icon and text views so it can change the follow state in
			// place without rebinding the row.
			btnFocus.setOnClickListener(new RecommendFollowClickListener(this,
					friend, ivFocus, tvFocus));

			convertView.setOnClickListener(new RecommendItemClickListener(this,
					friend));

			return convertView;
		}
	}

	public void loadRecommends(final int page) {
		if (!UiUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(STATE_NO_WIFI_RETRY);
			return;
		}
		// Sets a 1000 ms timeout on the returned HttpUtils before the request is sent.
		HttpHelper.getHttpUtils().configTimeout(1000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
		// httpHandler is inherited from BaseActivity and kept here so onPause can cancel the
		// request.
		httpHandler = HttpHelper
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.GET,
						"http://data.app.example:9696/app/user_relation.php?action=commendfollows",
						params, new RecommendFeedCallback(this));
	}

	public void showState(int state) {
		if (useDialog) {
			switch (state) {
			case STATE_LOADING:
				// Only the loading tip turns off auto-dismiss; the other cases leave that setting
				// as it is.
				loadingDialog.setIconResource(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_loading);
				loadingDialog.setAutoDismiss(false);
				loadingDialog.showTip();
				break;
			case STATE_FAILED:
				loadingDialog.setIconResource(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_failure);
				loadingDialog.showTip();
				break;
			case STATE_NO_WIFI:
				loadingDialog.setIconResource(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.showTip();
				break;
			case STATE_NO_WIFI_RETRY:
				loadingDialog.setIconResource(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.showTip();
				break;
			case STATE_NO_MORE:
				loadingDialog.setIconResource(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_nomore);
				loadingDialog.showTip();
				break;
			}
		} else {
			// Hides the list and the previous panel before it shows the new one, so at most one
			// state panel is visible at a time.
			listContent.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			if (currentStateView != null)
				currentStateView.setVisibility(View.GONE);
			switch (state) {
			case STATE_LOADING:
				loadingView.setVisibility(View.VISIBLE);
				currentStateView = loadingView;
				break;
			case STATE_FAILED:
				failedView.setVisibility(View.VISIBLE);
				currentStateView = failedView;
				break;
			case STATE_NO_WIFI:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_NO_WIFI_RETRY:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_EMPTY:
				emptyView.setVisibility(View.VISIBLE);
				currentStateView = emptyView;
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any request still running when the screen leaves the foreground, so its callback
		// does not update a paused activity.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
