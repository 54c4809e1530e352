/*
 * Shows a paged list of messages fetched from a server in a pull-to-refresh list, one row per
 * message with a relative time and formatted body. onCreate injects the annotated views, then
 * initView wires the list and either requests the current page or, with no network, sends message
 * 0 to the handler. loadData builds a POST carrying the message type, page number and, when logged
 * in, a token. The listener, handler and callback objects are each given this activity. onPause
 * cancels any request still pending.
 */
package com.selroza.wenwan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.LinkMovementHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemActivity extends BaseActivity {

	Context context = MsgSystemActivity.this;
	@ViewInject(R.id.title_title)
	private TextView titleView;
	
	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	
	@ViewInject(R.id.listview)
	PullToRefreshListView listContainer;
	private ListView listView;
	MsgSystemAdapter adapter;
	AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_system);
		// Fills the @ViewInject fields and binds the @OnClick method, so it must run after
		// setContentView and before initView reads titleView or listContainer.
		ViewUtils.inject(this);
		initView();
		
	}
	
	private void initView(){
		titleView.setText("系统消息");
		loadableContainer.setOnLoadableClickListener(new MsgSystemRetryListener(this));
		// Pull-up loading is off and scroll loading is on, so further pages are triggered by
		// reaching the list's end rather than by a pull gesture.
		listContainer.setPullLoadEnabled(false);
		listContainer.setScrollLoadEnabled(true);
		listContainer.setOnRefreshListener(refreshListener);
		listContainer.setOnFooterRetryListener(footerRetryListener);
		listView = listContainer.getRefreshableView();
		// A transparent cache color hint keeps the list from flashing a solid background while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDividerHeight(10);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new MsgSystemAdapter();
		listView.setAdapter(adapter);
		// Offline, no request is sent; the handler receives message 0 instead.
		if(UiUtils.isNetworkAvailable(context)){
			loadData();
		}else{
			handler.sendEmptyMessage(0);
		}
	}
	
	boolean isLoadMore;

	Handler handler = new MsgSystemHandler(this);
	
	@OnClick({R.id.title_left})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.title_left :
				finish();
				break;
				
		}
	}
	
	/**
	 * Both counters start at 1, and page is sent as the page query parameter on each load.
	 */
	int page = 1;
	int totalPage = 1;
	List<Message2> messages = new ArrayList<Message2>();
	
	final void loadData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgtype", "message");
		params.addQueryStringParameter("page", String.valueOf(page));
		// Only a logged-in user adds a token; otherwise the request carries just msgtype and page.
		if(app.isLogin()){
			params.addQueryStringParameter("token", app.getUser_2().getToken());
		}
		// The returned handle is kept so onPause can cancel this request.
		httpHandler = HttpHelper.getHttpUtils().send(RequestMethod.POST, "http://data.app.example:9696/app/message.php?action=listsendme", params,new MsgSystemListCallback(this));
	}
	
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MsgSystemRefreshListener(this);
	
	private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new MsgSystemLoadMoreListener(this);
	
	private void showMoreDialog(int pos){
		// The dialog is built on the first call and reused afterwards; later calls only show it
		// again if it is hidden.
		if(dialog!=null){
			if(!dialog.isShowing()){
				dialog.show();
			}
		}else{
			dialog = new AlertDialog.Builder(context).create();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
			// The dialog is shown before its width and content are set, since AlertDialog installs
			// its own layout when first shown and would otherwise replace the custom one.
			dialog.show();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = UiUtils.getScreenWidth(context);
			window.setAttributes(params);
			window.setContentView(R.layout.vw_more_dialog);
			TextView fav = (TextView) window.findViewById(R.id.fav);
			TextView zhuanfa = (TextView) window.findViewById(R.id.zhuanfa);
			TextView black = (TextView) window.findViewById(R.id.black);
			TextView report = (TextView) window.findViewById(R.id.report);
			// Two of the four options are hidden, so only black and report stay visible.
			UiUtils.hideView(fav);
			UiUtils.hideView(zhuanfa);
			
			
			Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new MsgSystemDismissClickListener(this));
		
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The null check covers the case where no request was ever sent, such as starting offline.
		if(httpHandler!=null){
			httpHandler.cancel();
		}
	}
	
	class MsgSystemAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		MsgSystemActivity activity = MsgSystemActivity.this;
		
		public MsgSystemAdapter(){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
			return messages != null ? messages.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			SystemViewHolder holder;
			// Without a recycled view, a new row is inflated and its holder stored in the tag; a
			// recycled row reuses its holder and skips the findViewById lookups.
			if(arg1==null){
				holder = new SystemViewHolder();
				arg1 = inflater.inflate(R.layout.item_notice, null);
				holder.date = (TextView) arg1.findViewById(R.id.chat_date);
				holder.description = (TextView) arg1.findViewById(R.id.chat_description);
				arg1.setTag(holder);
			}else{
				holder = (SystemViewHolder) arg1.getTag();
			}
			final Message2 message = messages.get(arg0);
			// The send time goes through secondsToDate and then formatRelativeTime before display.
			holder.date.setText(TimeFormatter.formatRelativeTime(TimeFormatter.secondsToDate(message.getSendTime())));
			holder.description.setText(TextFormatter.buildMentionText(MsgSystemActivity.this, message.getMsgBody(), true, holder.description.getTextSize()));
			// Clickable spans in the built text respond to taps only when a link-aware movement
			// method is set.
			holder.description.setMovementMethod(LinkMovementHelper.getInstance());
			// A new listener is attached on every bind, so a recycled row's click refers to the
			// message now at this position, not the one it showed before.
			arg1.setOnClickListener(new MsgSystemItemClickListener(this, message));
			return arg1;
		}
		
		class SystemViewHolder{
			TextView date;
			TextView description;
		}
	}
}
