/*
 * Shows the signed-in user's comments, fetched page by page over HTTP. The screen switches between
 * the list and a container holding one status panel at a time: loading, failed, no network or
 * empty. onCreate injects the views and reads the intent extras, then calls initList. initList
 * resets the panels to loading, binds the pull-to-refresh list to a CommentAdapter over the
 * comments list, and requests page 0. requestPage either posts a no-network code to the handler or
 * sends the request with a MineCommentListCallback. showState renders a state code either in
 * loadingDialog or as a full panel, depending on showDialogState. onDestroy cancels any request
 * still held in httpHandler.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.ClickableMovementMethod;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 评论
 */
public class MineCommentActivity extends BaseActivity{

    /**
     * Read from the launching intent's "id" extra, which is 0 when absent.
     */
    private int userId;
    private String username;
    int pageFirst = 0;
	int pageLast = 0;
	private ListView listView;
	CommentAdapter adapter;
	private LoadingDialog loadingDialog;

	/**
	 * Codes posted to handler and given to showState. In panel mode STATE_SUCCESS and
	 * STATE_NO_MORE have no case, and in dialog mode STATE_EMPTY has no case, so those codes fall
	 * to default there.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_SUCCESS = 1;   //加载成功
	public static final int STATE_FAILED = 2;     //加载失败
	public static final int STATE_NO_WIFI_FAILED = 3;     //无WIFI，加载失败
	public static final int STATE_WIFI_FAILED = 4;

	public static final int STATE_NO_MORE = 5;
    public static final int STATE_EMPTY = 6;
    
    /**
     * The single status panel now shown, kept so the next switch can hide it first; null until
     * initList runs.
     */
    private View currentStateView;

	
    @ViewInject(R.id.title_title)
    private TextView titleView;
    
    @ViewInject(R.id.title_left)
    private LinearLayout titleLeft;
    
    @OnClick(R.id.title_left)
    public void onFinish(View view) {
    	finish();
    }
    
    @ViewInject(R.id.listview)
    PullToRefreshListView pullListView;

    @ViewInject(R.id.list_content)
    RelativeLayout listContent;
    @ViewInject(R.id.loading_container)
    RelativeLayout loadingContainer;
    
    @ViewInject(R.id.loadableFailed)
    private LinearLayout failedView;
    @ViewInject(R.id.loadableLoading)
    private LinearLayout loadingView;
    @ViewInject(R.id.loadableEmpty)
    private LinearLayout emptyView;
    @ViewInject(R.id.loadableEmpty_pic)
    private ImageView emptyPic;
    @ViewInject(R.id.loadableEmpty_txt)
    private TextView emptyText;
    @ViewInject(R.id.loadableNoWifi)
    private LinearLayout noWifiView;
    
    /**
     * Tapping the failed or no-network panel reruns all of initList, which rebuilds the dialog and
     * adapter and starts again from page 0.
     */
    @OnClick({R.id.loadableFailed, R.id.loadableNoWifi})
    public void onReload(View view) {
    	initList();
    }
    
    private boolean hasMoreData = true;
    /**
     * Backing list handed to CommentAdapter, so rows appear from changes to this list once the
     * adapter is notified.
     */
    ArrayList<Comment> comments = new ArrayList<Comment>();
    boolean isRefreshing = true;
    /**
     * When true, showState reports a state in loadingDialog over the current list instead of
     * replacing the list with a status panel; it starts false, so the first load uses panels.
     */
    boolean showDialogState = false;
    boolean isLoadingMore = true;
    
    Handler handler = new MineCommentHandler(MineCommentActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_comments);
		ViewUtils.inject(this);
		
        userId = getIntent().getIntExtra("id", 0);
        username = getIntent().getStringExtra("username");
		
		initList();
	}

	public void initList() {
		titleView.setText(R.string.mine_comment);
		
		// A new dialog is built on each initList, including each reload.
		loadingDialog = new LoadingDialog(this);
		
		emptyPic.setImageResource(R.drawable.ic_none_comment);
		emptyText.setText(R.string.empty_comment);
		
		// The list stays hidden behind the loading panel until a result arrives.
		listContent.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
		
		if(currentStateView != null) {
			currentStateView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.VISIBLE);
		currentStateView = loadingView;
		
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pulling from the bottom is off; more rows are requested by scrolling to the end instead.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		// A cache colour hint of 0 and a null divider give rows a transparent cache colour and no
		// separator lines.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);
		
		requestPage(0);
		
		pullListView.setOnRefreshListener(new MineCommentRefreshListener(this));
	}
	
	public void requestPage(final int index) {
		// With no network no request is made; the no-network code goes to the handler, and
		// showState shows the no-network panel.
		if (!UiUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(STATE_WIFI_FAILED);
		} else {
			// 10000 ms, that is 10 seconds, before the request times out.
			HttpHelper.getHttpUtils().configTimeout(10000);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", String.valueOf(index));
			// The token is sent only for a logged-in account; otherwise the page goes out with
			// just "page", for example page=2 for requestPage(2).
			if (appContext.isLogin()) {
				params.addQueryStringParameter("token", appContext.getAccount().getToken());
			}
			// The returned handle is kept so onDestroy can cancel the request while it is still
			// pending.
			httpHandler = HttpHelper.getHttpUtils().send(RequestTags.DEFAULT_METHOD,
					"http://data.app.example:9696/app/conlist.php?action=mycomment", params, new MineCommentListCallback(this));
		}
	}
	
    public void showState(int state) {
		if(showDialogState) {
			switch (state) {
			case STATE_LOADING:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_loading);
				// Only the loading case turns off auto-dismiss; the other cases leave it as last
				// set.
				loadingDialog.setAutoDismiss(false);
				loadingDialog.show();
				break;
			case STATE_FAILED:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_failure);
				loadingDialog.show();
				break;
			case STATE_NO_WIFI_FAILED:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.show();
				break;
			case STATE_WIFI_FAILED:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.show();
				break;
			case STATE_NO_MORE:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_nomore);
				loadingDialog.show();
				break;
			default:
				break;
			}
		} else {
			// Panel mode always hides the list first, so the chosen panel replaces the whole
			// content.
			listContent.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			
			if(currentStateView != null) {
				currentStateView.setVisibility(View.GONE);
			}
			switch (state) {
			case STATE_LOADING:
				loadingView.setVisibility(View.VISIBLE);
				currentStateView = loadingView;
				break;
			case STATE_FAILED:
				failedView.setVisibility(View.VISIBLE);
				currentStateView = failedView;
				break;
			case STATE_NO_WIFI_FAILED:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_WIFI_FAILED:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_EMPTY:
				emptyView.setVisibility(View.VISIBLE);
				currentStateView = emptyView;
				break;
			default:
				break;
			}
		}
	}
	
    /**
     * Binds one Comment per row: post time, body with mention formatting, and article title. It
     * reuses convertView when one is passed in.
     */
    class CommentAdapter extends ArrayAdapter<Comment> {
        final MineCommentActivity activity = MineCommentActivity.this;

        private Context context;

        public CommentAdapter(Context context, ArrayList<Comment> objects) {
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_mine_comment, null);
            }

            Comment comment = getItem(position);//返回了包含具体数据的一个对象
            
       	 	TextView commentDate = (TextView) view
    				.findViewById(R.id.item_mine_comment_date);
       	 	commentDate.setText(TimeFormatter.formatTimeMillis(comment.getPostTime()));
       	 	
       	 	TextView commentContent = (TextView) view
    				.findViewById(R.id.item_mine_comment_content);
            // The view's own text size is passed into the mention builder. ClickableMovementMethod
            // is set so that clickable spans in the result can take taps.
            commentContent.setText(TextFormatter.buildMentionText(context, comment.getCommentBody(), true, commentContent.getTextSize()));
            commentContent.setMovementMethod(ClickableMovementMethod.getInstance());
            
       	 	TextView commentArc = (TextView) view
    				.findViewById(R.id.item_mine_comment_arc);
       	 	commentArc.setText(comment.getTitle());
            
            // A fresh listener is set on each bind because a recycled view must point at the
            // comment for its current position.
            view.setOnClickListener(new CommentShareClickListener(this, comment));
            
            return view;
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending request so its callback does not run against the destroyed activity.
		if(httpHandler!=null) {
			httpHandler.cancel();
		}
	}


}
