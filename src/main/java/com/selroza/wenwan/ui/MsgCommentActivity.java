/*
 * Shows a paged list of the comment messages sent to the user, fetched with msgtype "comment" from
 * a remote message endpoint. onCreate sets the layout, injects views and click handlers, then
 * initView wires up the pull-to-refresh list and either calls loadData or, when no network is
 * available, posts message 0 to handler. loadData sends the current page and, when logged in, the
 * user token, and passes the response to a callback object that is given this activity. Refresh,
 * footer-retry and container-retry are separate listener objects that also hold the activity. The
 * adapter draws rows from the shared messages list, and onPause cancels the last request.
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
import com.selroza.wenwan.RequestMethod;
import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LinkMovementHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentActivity extends BaseActivity {

	/**
	 * Field initializers run after the activity object exists, so this is the activity itself and
	 * can be used as a Context right away.
	 */
	Context context = MsgCommentActivity.this;
	@ViewInject(R.id.title_title)
	private TextView titleView;
	
	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	
	@ViewInject(R.id.listview)
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Stays null until initView pulls the inner ListView out of the pull-to-refresh wrapper.
	 */
	private ListView listView;
	MsgCommentAdapter adapter;
	private AlertDialog dialog;;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_comment);
		// Must come after setContentView: injection looks up the annotated ids in the inflated
		// layout, and initView uses those fields at once.
		ViewUtils.inject(this);
		initView();
		
	}
	
	private void initView(){
		titleView.setText("评论");
		loadableContainer.setOnLoadableClickListener(new MsgCommentRetryListener(this));
		// Pull-up loading is turned off and scroll-to-bottom loading is turned on, so more pages
		// are requested by scrolling to the end of the list instead of by a pull gesture.
		pullToRefreshListView.setPullLoadEnabled(false);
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
		adapter = new MsgCommentAdapter();
		listView.setAdapter(adapter);
		// Without a network no request is made; the empty message 0 hands the offline case to
		// handler.
		if(UiUtils.isNetworkAvailable(context)){
			loadData();
		}else{
			handler.sendEmptyMessage(0);
		}
	}
	
	boolean loadingMore;

	Handler handler = new MsgCommentHandler(this);
	
	@OnClick({R.id.title_left})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.title_left :
				finish();
				break;
		}
	}
	
	/**
	 * Page numbers start at 1 and are sent as the "page" query value on each loadData call.
	 */
	int page = 1;
	int maxPage = 1;
	List<Message2> messages = new ArrayList<Message2>();
	
	final void loadData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgtype", "comment");
		params.addQueryStringParameter("page", String.valueOf(page));
		// The token is sent only for a logged-in user; otherwise the request goes out without one.
		if(app.isLogin()){
			params.addQueryStringParameter("token", app.getUser_2().getToken());
		}
		// The returned handle is kept so onPause can cancel a request that is still running.
		httpHandler = HttpHelper.getHttpUtils().send(RequestMethod.POST, "https://data.app.example:9696/app/message.php?action=listsendme", params,new MsgCommentResponseCallback(this));
	}
	
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MsgCommentRefreshListener(this);

	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new MsgCommentLoadMoreListener(this);
	
	@Override
	protected void onPause(){
		super.onPause();
		// Stays null until the first loadData call, so the check avoids cancelling before any
		// request exists.
		if(httpHandler!=null){
			httpHandler.cancel();
		}
	}
	
	class MsgCommentAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		MsgCommentActivity activity = MsgCommentActivity.this;
		
		public MsgCommentAdapter(){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return messages != null ? messages.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself (for example 3 gives Integer 3), not the Message2 at
			// that index.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			CommentViewHolder holder;
			// A new row is inflated only when no recycled view is offered; the holder is stored as
			// the tag so later calls skip the findViewById lookups.
			if(arg1==null){
				holder = new CommentViewHolder();
				arg1 = inflater.inflate( R.layout.item_msg_with_article, null);
				holder.avatar = (CircleImageView) arg1.findViewById(R.id.avatar);
				holder.moreButton = (ImageButton) arg1.findViewById(R.id.btn_more);
				holder.author = (TextView) arg1.findViewById(R.id.author);
				holder.timeView = (TextView) arg1.findViewById(R.id.tv_time);
				holder.content = (TextView) arg1.findViewById(R.id.content);
				holder.cover = (ImageView) arg1.findViewById(R.id.cover);
				holder.relate = (LinearLayout) arg1.findViewById(R.id.relate);
				holder.subject = (TextView) arg1.findViewById(R.id.subject);
				holder.oContent = (TextView) arg1.findViewById(R.id.o_content);
				arg1.setTag(holder);
			}else{
				holder = (CommentViewHolder) arg1.getTag();
			}
			
			final Message2 message = messages.get(arg0);
			// An empty or null avatar URL falls back to the bundled default image, which also
			// replaces a picture left behind by a recycled row.
			if(!TextUtils.isEmpty(message.getAvatar())){
				ImageLoaderUtils.displayImage(message.getAvatar(), holder.avatar);
			}else{
				holder.avatar.setImageResource(R.drawable.ic_user_avatar);
			}
			holder.avatar.setOnClickListener(new MsgCommentAvatarClickListener(this, message));
			
			// Together with the VISIBLE call below, this resets a recycled row: a message without
			// payload hides the related block, and one with payload shows it again.
			if(message.getPayload()==null){
				UiUtils.hideView(holder.relate);
			}
			
			holder.moreButton.setOnClickListener(new MsgCommentDeleteClickListener(this, message));
			
			holder.author.setText(message.getNickname());
			holder.timeView.setText(TimeFormatter.formatRelativeTime(TimeFormatter.secondsToDate(message.getSendTime())));
			// The TextView's own text size is passed in so the built text can be scaled to match
			// it.
			holder.content.setText(TextFormatter.buildMentionText(MsgCommentActivity.this, message.getMsgBody(), true, holder.content.getTextSize()));
			// The movement method is what lets spans in the text receive touches.
			holder.content.setMovementMethod(LinkMovementHelper.getInstance());
			
			if(message.getPayload()!=null){
				holder.relate.setVisibility(View.VISIBLE);
				// Cover visibility is set in both branches, so a row reused from a message with a
				// cover does not keep showing that cover.
				if(!TextUtils.isEmpty(message.getPayload().getCover())){
					holder.cover.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(message.getPayload().getCover(), holder.cover);
				}else{
					UiUtils.hideView(holder.cover);
				}
				
				holder.subject.setText(message.getPayload().getSubject());
				holder.oContent.setText(TextFormatter.buildMentionText(MsgCommentActivity.this, message.getPayload().getContent(), true, holder.oContent.getTextSize()));
				holder.oContent.setMovementMethod(LinkMovementHelper.getInstance());
			}
			
			arg1.setOnClickListener(new MsgCommentUserClickListener(this, message));
			
			return arg1;
		}
		
		class CommentViewHolder{
			CircleImageView avatar;
			ImageButton moreButton;
			TextView author;
			TextView timeView;
			TextView content;
			ImageView cover;
			LinearLayout relate;
			TextView subject;
			TextView oContent;
		}
	}
}
