/*
 * Shows a pull-to-refresh list of messages fetched from a message endpoint with type "at", one
 * page per request, each row optionally showing a linked post. onCreate injects the views and
 * calls initViews, which sets up the list and either starts the first request or posts message 0
 * to the handler when there is no network. The helper listener, handler and response-callback
 * classes each receive this activity, so page, maxPage, loadingMore, messages and adapter are
 * shared state between them and the adapter. onPause cancels whichever request loadData started
 * last.
 */
package com.selroza.wenwan.ui;

import android.app.AlertDialog;
import android.content.Context;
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
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LinkMovementHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgAtMeActivity extends BaseActivity {

	@ViewInject(R.id.title_title)
	private TextView titleView;

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	@ViewInject(R.id.listview)
	PullToRefreshListView pullToRefreshListView;

	private ListView listView;
	MsgAtMeAdapter adapter;

	/**
	 * Assigned during construction, so it is already set when initViews and the adapter
	 * constructor use it.
	 */
	Context context = this;
	private AlertDialog dialog;

	/**
	 * Not read or written in this class; the helper classes that receive the activity can reach
	 * it, along with page and maxPage.
	 */
	boolean loadingMore;
	/**
	 * Starts at 1 and is sent as the "page" query parameter on every request.
	 */
	int page = 1;
	int maxPage = 1;

	/**
	 * Backing list for the adapter, which indexes it directly by row position.
	 */
	List<Message2> messages = new ArrayList<Message2>();

	/**
	 * Message 0 is posted here when initViews finds no network at startup.
	 */
	Handler handler = new MsgAtMeHandler(this);

	@OnClick(R.id.title_left)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_at_me);
		ViewUtils.inject(this);

		initViews();

	}

	/**
	 * The listeners registered here are field initializers, so they exist before onCreate runs and
	 * are never null at registration.
	 */
	private void initViews() {
		titleView.setText("@我的");
		loadableContainer.setOnLoadableClickListener(new MsgAtMeRetryListener(this));
		pullToRefreshListView.setPullLoadEnabled(false);
		// Pull-up loading is switched off and scroll loading switched on, so further pages are
		// requested by scrolling to the footer.
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		pullToRefreshListView.setOnFooterRetryListener(footerRetryListener);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDividerHeight(10);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalScrollBarEnabled(false);

		adapter = new MsgAtMeAdapter();

		listView.setAdapter(adapter);

		// Without a network no request is made at all; the handler receives message 0 instead.
		if (UiUtils.isNetworkAvailable(context)) {
			loadData();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MsgAtMeRefreshListener(
			this);
	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new MsgAtMeLoadMoreListener(
			this);

	/**
	 * Sends msgtype=at and the current page, and adds the token only when the app reports a
	 * logged-in user. The returned handler is kept so onPause can cancel the request.
	 */
	final void loadData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgtype", "at");
		params.addQueryStringParameter("page", String.valueOf(page));
		if (app.isLoggedIn())
			params.addQueryStringParameter("token", app.getAccessToken().getToken());
		httpHandler = HttpHelper
				.getHttpUtils()
				.send(RequestTags.HTTP_METHOD,
						"http://data.app.example:9696/app/message.php?action=listsendme",
						params,
						new MsgAtMeResponseCallback(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the most recently stored request can be cancelled; the null check covers a pause
		// before any request was sent.
		if (httpHandler != null)
			httpHandler.cancel();
	}

	/**
	 * Uses the view-holder pattern, so one row view may be rebound to many messages.
	 */
	class MsgAtMeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		MsgAtMeActivity activity = MsgAtMeActivity.this;

		public MsgAtMeAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return messages != null ? messages.size() : 0;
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

			MsgHolder holder;
			// A new row is inflated and its child views looked up only once; recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new MsgHolder();
				convertView = inflater.inflate(R.layout.item_msg_with_article,
						null);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.avatar);
				holder.moreButton = (ImageButton) convertView
						.findViewById(R.id.btn_more);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				holder.relate = (LinearLayout) convertView
						.findViewById(R.id.relate);
				holder.subject = (TextView) convertView
						.findViewById(R.id.subject);
				holder.oContent = (TextView) convertView
						.findViewById(R.id.o_content);
				convertView.setTag(holder);
			} else {
				holder = (MsgHolder) convertView.getTag();
			}

			final Message2 msg = messages.get(position);

			// An empty avatar URL falls back to the default avatar drawable, so a recycled row
			// never keeps an earlier user's picture.
			if (!TextUtils.isEmpty(msg.getAvatar())) {
				ImageLoaderUtils.displayImage(msg.getAvatar(), holder.avatar);
			} else {
				holder.avatar.setImageResource(R.drawable.ic_user_avatar);
			}
			// Listeners are recreated on every bind so they hold this row's message, not the one
			// the recycled view showed before.
			holder.avatar.setOnClickListener(new MsgAtMeAvatarClickListener(
					this, msg));

			// Both the related block and the cover are shown or hidden explicitly each time, which
			// hides any stale cover image left from a recycled row.
			if (msg.getPayload() != null) {
				UiUtils.showView(holder.relate);
				if (TextUtils.isEmpty(msg.getPayload().getCoverUrl())) {
					UiUtils.hideView(holder.cover);
				} else {
					UiUtils.showView(holder.cover);
				}
			} else {
				UiUtils.hideView(holder.relate);
			}

			holder.moreButton
					.setOnClickListener(new MsgAtMeDeleteClickListener(this,
							msg));

			holder.author.setText(msg.getNickname());
			// The send time is in seconds; it is turned into a Date and then formatted as a
			// relative time.
			holder.time
					.setText(TimeFormatter.formatRelativeTime(TimeFormatter.secondsToDate(msg.getSendTime())));

			// The current text size is passed so the built text matches the view, and the movement
			// method set next makes its link spans respond to taps.
			holder.content.setText(TextFormatter.buildMentionText(
					MsgAtMeActivity.this, msg.getMsgBody(), true,
					holder.content.getTextSize()));
			holder.content.setMovementMethod(LinkMovementHelper.getInstance());

			// When there is no payload these views keep old values, but they sit inside the hidden
			// related block.
			if (msg.getPayload() != null) {
				if (!TextUtils.isEmpty(msg.getPayload().getCoverUrl())) {
					ImageLoaderUtils.displayImage(msg.getPayload().getCoverUrl(),
							holder.cover);
				}
				holder.subject.setText(msg.getPayload().getSubject());
				holder.oContent.setText(TextFormatter.buildMentionText(
						MsgAtMeActivity.this, msg.getPayload().getContent(), true,
						holder.oContent.getTextSize()));
				holder.oContent.setMovementMethod(LinkMovementHelper.getInstance());
			}

			convertView.setOnClickListener(new MsgAtMeUserClickListener(this,
					msg));

			return convertView;
		}

		class MsgHolder {

			CircleImageView avatar;
			TextView author;
			TextView time;
			TextView content;
			ImageButton moreButton;
			ImageView cover;
			TextView subject;
			TextView oContent;
			LinearLayout relate;
		}
	}
}
