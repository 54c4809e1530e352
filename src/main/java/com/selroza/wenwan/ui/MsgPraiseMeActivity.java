/*
 * Shows a paged list of the "praise" messages sent to the user and works like the comment list
 * beside it. onCreate sets the layout, injects views and click handlers, then initView configures
 * the pull-to-refresh list and either calls loadData or posts message 0 to handler when there is
 * no network. loadData sends msgtype "praise", the current page and, when logged in, the token,
 * and passes the reply to a PraiseMeListCallback that is given this activity. Refresh,
 * footer-retry, row clicks and the dialog cancel button are separate listener objects built with
 * this activity. showMoreDialog creates a bottom action sheet once and reuses it. onPause cancels
 * the request still running.
 */
package com.selroza.wenwan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.selroza.wenwan.RequestMethod;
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

public class MsgPraiseMeActivity extends BaseActivity {

	/**
	 * Initialized when the activity object is built, so this is the activity itself and is ready
	 * before onCreate runs.
	 */
	Context context = MsgPraiseMeActivity.this;
	@ViewInject(R.id.title_title)
	private TextView titleView;
	
	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	
	@ViewInject(R.id.listview)
	PullToRefreshListView listContainer;
	private ListView listView;
	MsgPraiseMeAdapter adapter;
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_praise);
		// Injection has to follow setContentView so the annotated ids are found in the layout;
		// initView then uses those fields.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		titleView.setText("赞");
		loadableContainer.setOnLoadableClickListener(new MsgPraiseMeRetryListener(
				this));
		// With pull-up loading off and scroll loading on, the next page is requested by scrolling
		// to the bottom rather than by dragging up.
		listContainer.setPullLoadEnabled(false);
		listContainer.setScrollLoadEnabled(true);
		listContainer.setOnRefreshListener(refreshListener);
		listContainer.setOnFooterRetryListener(footerRetryListener);
		listView = listContainer.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDividerHeight(10);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new MsgPraiseMeAdapter();
		listView.setAdapter(adapter);
		// No request is sent while offline; message 0 to handler covers that case instead.
		if (UiUtils.isNetworkAvailable(context)) {
			loadData();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	boolean loadingMore;

	Handler handler = new MsgPraiseMeHandler(this);

	@OnClick({ R.id.title_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	/**
	 * Page numbers start at 1 and travel as the "page" query value.
	 */
	int page = 1;
	int totalPage = 1;
	List<Message2> messages = new ArrayList<Message2>();

	final void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgtype", "praise");
		params.addQueryStringParameter("page", String.valueOf(page));
		// A guest request goes out without a token; only a logged-in user adds one.
		if (app.isLogin()) {
			params.addQueryStringParameter("token", app.getUser_2().getToken());
		}
		// The handle is stored so onPause can cancel this request if the screen is left before it
		// finishes.
		httpHandler = HttpHelper.getHttpUtils().send(RequestMethod.POST,
				"https://data.app.example:9696/app/message.php?action=listsendme", params,
				new PraiseMeListCallback(this));
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MsgPraiseMeRefreshListener(
			this);

	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new MsgPraiseMeLoadMoreListener(this);

	/**
	 * The dialog is built only on the first call; later calls just show the cached instance again
	 * if it is not already on screen, so its layout and listeners are set up only once.
	 */
	private void showMoreDialog(final int position) {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			// The dialog is shown first, and only then are the width and custom layout applied, so
			// the layout set here replaces the content AlertDialog installs when it is first
			// shown.
			dialog = new AlertDialog.Builder(context).create();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
			dialog.show();
			WindowManager.LayoutParams params = window.getAttributes();
			// Stretches the sheet to the full screen width; the gravity set above keeps it at the
			// bottom edge.
			params.width = UiUtils.getScreenWidth(context);
			window.setAttributes(params);
			window.setContentView(R.layout.vw_more_dialog);
			TextView fav = (TextView) window.findViewById(R.id.fav);
			TextView zhuanfa = (TextView) window.findViewById(R.id.zhuanfa);
			TextView black = (TextView) window.findViewById(R.id.black);
			TextView report = (TextView) window.findViewById(R.id.report);
			// The "fav" and "zhuanfa" entries of the shared more-dialog layout are hidden, so only
			// the other entries and the cancel button show.
			UiUtils.hideView(fav);
			UiUtils.hideView(zhuanfa);

			Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new PraiseMeDismissClickListener(
					this));

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Is null until loadData has run once; otherwise the last request is cancelled when the
		// activity pauses.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	class MsgPraiseMeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		MsgPraiseMeActivity activity = MsgPraiseMeActivity.this;

		public MsgPraiseMeAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is counted as empty, so the ListView shows no rows instead of failing.
			return messages != null ? messages.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// The position is returned as is (position 2 gives Integer 2), not the message at that
			// index.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			PraiseViewHolder viewHolder;
			// Rows are inflated only when no recycled view is offered; the holder tag lets reused
			// rows skip the view lookups.
			if (arg1 == null) {
				viewHolder = new PraiseViewHolder();
				arg1 = inflater.inflate(R.layout.item_msg_with_article, null);
				viewHolder.avatar = (CircleImageView) arg1
						.findViewById(R.id.avatar);
				viewHolder.moreButton = (ImageButton) arg1
						.findViewById(R.id.btn_more);
				viewHolder.author = (TextView) arg1.findViewById(R.id.author);
				viewHolder.timeView = (TextView) arg1
						.findViewById(R.id.tv_time);
				viewHolder.content = (TextView) arg1.findViewById(R.id.content);
				viewHolder.cover = (ImageView) arg1.findViewById(R.id.cover);
				viewHolder.relate = (LinearLayout) arg1
						.findViewById(R.id.relate);
				viewHolder.subject = (TextView) arg1.findViewById(R.id.subject);
				viewHolder.oContent = (TextView) arg1
						.findViewById(R.id.o_content);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (PraiseViewHolder) arg1.getTag();
			}

			final Message2 message = messages.get(arg0);

			// A missing avatar URL falls back to the default image, which also clears an avatar
			// left by a recycled row.
			if (!TextUtils.isEmpty(message.getAvatar())) {
				ImageLoaderUtils.displayImage(message.getAvatar(),
						viewHolder.avatar);
			} else {
				viewHolder.avatar.setImageResource(R.drawable.ic_user_avatar);
			}

			viewHolder.avatar.setOnClickListener(new PraiseMeUserClickListener(this, message));
			
			viewHolder.moreButton.setOnClickListener(new PraiseMeDeleteClickListener(this, message));

			viewHolder.author.setText(message.getNickname());
			viewHolder.timeView.setText(TimeFormatter.formatRelativeTime(TimeFormatter.secondsToDate(message
					.getSendTime())));
			// The view's current text size is passed so the built text can be sized to match the
			// content view.
			viewHolder.content.setText(TextFormatter.buildMentionText(MsgPraiseMeActivity.this,
					message.getMsgBody(), true, viewHolder.content.getTextSize()));
			viewHolder.content.setMovementMethod(LinkMovementHelper
					.getInstance());
			// Both branches set the visibility of the related block and the cover, so a recycled
			// row never keeps the article preview of an earlier message.
			if (message.getPayload() != null) {
				viewHolder.relate.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(message.getPayload().getCover())) {
					viewHolder.cover.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(message.getPayload()
							.getCover(), viewHolder.cover);
				} else {
					UiUtils.hideView(viewHolder.cover);
				}
				viewHolder.subject.setText(message.getPayload().getSubject());
				viewHolder.oContent.setText(TextFormatter.buildMentionText(
						MsgPraiseMeActivity.this, message.getPayload().getContent(), true, viewHolder.oContent.getTextSize()));
				viewHolder.oContent.setMovementMethod(LinkMovementHelper
						.getInstance());
			} else {
				UiUtils.hideView(viewHolder.relate);
			}
			arg1.setOnClickListener(new PraiseMeTargetClickListener(this,
					message));

			return arg1;
		}

		class PraiseViewHolder {
			CircleImageView avatar;
			ImageButton moreButton;
			TextView author;
			TextView timeView;
			TextView content;
			ImageView cover;
			LinearLayout relate;
			TextView subject;
			TextView oContent;
		};
	}
}
