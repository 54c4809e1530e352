/*
 * Shows the signed-in user's blacklist as a pull-to-refresh list and lets the user check entries
 * and remove them from it. initLayout resets the screen to a loading panel, asks the server for
 * the first page and binds the shared users list to BlacklistAdapter. Network results arrive in
 * LoadCallback and DeleteCallback, and several steps post messages to BlacklistHandler instead of
 * touching views directly. Edit mode, driven by toggleEditMode, shows per-row checkboxes and the
 * bottom bar; the check flags live on each Friend, so both the adapter and deleteSelected read the
 * same state. showState swaps which single state panel, or the loading dialog, is visible.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MineBlacklistActivity extends BaseActivity {
	public static final boolean DEBUG_FLAG_B = true;
	public static final boolean DEBUG_FLAG_A = true;
	/**
	 * Display states passed to showState; in the non-dialog layout, IDLE and any unlisted value
	 * only hide the list.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_IDLE = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_WIFI_FAILED = 3;
	public static final int STATE_NO_NETWORK = 4;
	public static final int STATE_NO_MORE = 5;
	public static final int STATE_EMPTY = 6;
	/**
	 * Read from the launching intent's "id" and "username" extras; a missing id becomes 0.
	 */
	private int userId;
	private String username;
	@ViewInject(R.id.title_title)
	private TextView titleText;
	@ViewInject(R.id.title_left)
	private LinearLayout titleLeft;
	@ViewInject(R.id.listview)
	PullToRefreshListView pullListView;
	private ListView listView;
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
	private ImageView emptyPicView;
	@ViewInject(R.id.loadableEmpty_txt)
	private TextView emptyTextView;
	
	@ViewInject(R.id.loadableNoWifi)
	private LinearLayout noWifiView;
	/**
	 * The one loading, failed, empty or no-network panel now visible, so it can be hidden before
	 * another is shown.
	 */
	private View currentStateView;
	
	@ViewInject(R.id.list_btn_checkall)
	Button checkAllButton;
	@ViewInject(R.id.list_btn_delete_wrap)
	private LinearLayout deleteWrap;
	@ViewInject(R.id.list_btn_delete)
	private TextView deleteButton;
	@ViewInject(R.id.list_btn_checkcount)
	TextView checkCountView;
	int pageSize;
	int pageIndex;
	@ViewInject(R.id.title_edit)
	Button editButton;
	@ViewInject(R.id.list_bar_edit)
	private RelativeLayout editBar;
	private boolean enabled = true;
	boolean hasMoreData = true;
	boolean isRefreshing;
	BlacklistAdapter adapter;
	boolean isDialogMode = false;
	boolean isEditMode = false;
	boolean firstLoad = true;
	LoadingDialog loadingDialog;
	/**
	 * Backs the adapter directly, so clearing or filling it changes what the list shows once it is
	 * redrawn.
	 */
	List<Friend> users = new ArrayList<>();
	/**
	 * Rebuilt from the checked entries on every delete attempt.
	 */
	List<Friend> selectedUsers = new ArrayList<>();
	private HttpHandler requestHandler;
	Handler handler = new BlacklistHandler(this);
	/**
	 * Codes sent to BlacklistHandler.
	 */
	public static final int MSG_EDIT_MODE_HIDE = 8;
	public static final int MSG_DELETE_FAILED = 9;
	public static final int MSG_EDIT_CHECK_VIEW_HIDE = 10;
	public static final int MSG_REFRESH_LIST = 11;
	public static final int MSG_NO_NETWORK = 7;
	
	@OnClick(R.id.title_edit) public void onEditClick(View view){
		toggleEditMode();
	}
	@OnClick(R.id.list_btn_checkall) 
	public void onCheckAllClick(View view){
		// Checks every entry when the button currently reads the "check all" label and unchecks
		// them otherwise; 0 is View.VISIBLE, so the checkboxes stay shown.
		setAllChecked(checkAllButton.getText().equals(getString(R.string.checkall)), 0);
		// 11 is MSG_REFRESH_LIST.
		handler.sendEmptyMessage(11);
	}
	@OnClick(R.id.list_btn_delete_wrap) 
	public void onListDeleteClick(View view){
		// The tag is the Boolean stored by setDeleteEnabled, so it must be set before this view
		// can be clicked.
		if ((Boolean)view.getTag()){
			deleteSelected();
		}
	}
	@OnClick(R.id.title_left) 
	public void onFinish(View view){
		this.finish();
	}
	
	@OnClick({R.id.loadableFailed, R.id.loadableNoWifi}) 
	public void onReload(View view){
		initLayout();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_blacklist);
		ViewUtils.inject(this);
		userId = getIntent().getIntExtra("id", 0);
		username = getIntent().getStringExtra("username");
		// 1000 milliseconds, set on the shared HTTP utility, so it affects every request sent
		// through it.
		HttpHelper.getHttpUtils().configTimeout(1 * 1000);
		initLayout();
	}
	
	public void initLayout(){
		this.titleText.setText(R.string.mine_blacklist);
		this.loadingDialog = new LoadingDialog(this);
		emptyPicView.setImageResource(R.drawable.ic_none_blacklist);
		emptyTextView.setText(R.string.empty_blacklist);
		listContent.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
		if(currentStateView != null) currentStateView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		currentStateView = loadingView;
		// The list views are looked up and reconfigured on each call, as reload clicks run
		// initLayout again.
		pullListView = ((PullToRefreshListView) this.findViewById(R.id.listview));
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		this.listView = ((ListView) pullListView.getRefreshableView());
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// Emptied before the first-page request so reloaded rows are not appended to stale ones.
		users.clear();
		requestBlacklist(0);
		// forces the toggle below to leave edit mode
		isEditMode = true;
		toggleEditMode();
		this.adapter = new BlacklistAdapter(this,
				users);
		listView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new RefreshListener(this));
	}
	public void requestBlacklist(int page){
		if (!UiUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(STATE_NO_NETWORK);
			return;
		}
		
		// A newer page request replaces any pending one, so at most one list load is outstanding.
		if (requestHandler != null){
			requestHandler.cancel();
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		// Every call sends the current access token along with the page number.
		params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
		String requestUrl = "http://data.app.example:9696/app/user_relation.php?action=myblack";
		requestHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, requestUrl, params, new LoadCallback(this, page));
	}
	

	public void deleteSelected() {
		if (!UiUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
			return;
		} else {
			selectedUsers.clear();
			// Gathers the rows whose checkbox state is stored on the Friend, including rows
			// scrolled off screen.
			for (Friend friend : users) {
				if (friend.isChecked()) {
					selectedUsers.add(friend);
				}
			}

			// Nothing checked means no dialog and no request.
			if (selectedUsers.size() == 0) {
				return;
			}
			StringBuffer idStrings = new StringBuffer();
			if (selectedUsers != null && selectedUsers.size() > 0) {
				for (Friend friend : selectedUsers) {
					// Ids are joined with commas and the trailing comma is cut: ids 3 and 7 give
					// "3,7," then "3,7".
					idStrings.append(friend.getId()).append(",");
				}
				idStrings.delete(idStrings.length() - 1, idStrings.length());
			}

			if (httpHandler != null) {
				httpHandler.cancel();
			}

			// The dialog is built once and reused; initLayout normally creates it first.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog
						.setIcon(R.drawable.rotate_loading_white);
				loadingDialog.getMessageView().setText(R.string.tip_proceed);
				loadingDialog.setDismissible(false);

			}
			loadingDialog.showDialog();

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deluid", idStrings.toString());
			params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
			String requestUrl = "http://data.app.example:9696/app/user_relation.php?action=delblack";
			httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, requestUrl, params, new DeleteCallback(this));
			
		}
	}
	
	/**
	 * In dialog mode the dialog becomes dismissible before the state is applied; otherwise the
	 * list is hidden and the previous panel removed, so exactly one panel shows afterwards.
	 * WIFI_FAILED and NO_NETWORK look the same; NO_MORE changes only the dialog and EMPTY only the
	 * panels.
	 */
	public void showState(int state){
		if (this.isDialogMode){
			this.loadingDialog.setDismissible(true);
		}else{
			listContent.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			if(currentStateView != null) currentStateView.setVisibility(View.GONE);
		}
		
		switch (state) {
		case STATE_LOADING:
			if (this.isDialogMode){
				this.loadingDialog
					.setIcon(R.drawable.ic_alert_white);
				this.loadingDialog.getMessageView().setText(R.string.tip_loading);
				// Loading is the one dialog state the user cannot dismiss.
				this.loadingDialog.setDismissible(false);
				this.loadingDialog.showDialog();
			}else{
				loadingView.setVisibility(View.VISIBLE);
				currentStateView = loadingView;
			}
			
			break;
		case STATE_FAILED:
			if (this.isDialogMode){
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_failure);
				loadingDialog.showDialog();
			}else{
				failedView.setVisibility(View.VISIBLE);
				currentStateView = failedView;
			}
			break;
		case STATE_WIFI_FAILED:
			if (this.isDialogMode){
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.showDialog();
			}else{
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
			}
			break;
		case STATE_NO_NETWORK:
			if (this.isDialogMode){
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.showDialog();
			}else{
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
			}
			break;
		case STATE_NO_MORE:
			if (this.isDialogMode){
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_data_nomore);
				loadingDialog.showDialog();
			}
			
			break;
		case STATE_EMPTY:
			if (!this.isDialogMode){
				emptyView.setVisibility(View.VISIBLE);
				currentStateView = emptyView;
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Entering edit mode unchecks everything, shows the checkboxes and the edit bar and relabels
	 * the button as cancel; leaving unchecks everything and hides them. Visible rows are updated
	 * here, and recycled rows follow isEditMode in getView.
	 */
	final void toggleEditMode(){
		if (!isEditMode) {
			setAllChecked(false, View.VISIBLE);
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
			editBar.setVisibility(View.VISIBLE);
			editButton.setText(R.string.cancel);
			isEditMode = true;
		} else {
			setAllChecked(false, View.GONE);
			editBar.setVisibility(View.GONE);
			
			editButton.setText(R.string.edit);
			isEditMode = false;
		}
	}
	void setDeleteEnabled(boolean flag) {
		// The flag is kept in the wrap's tag, where onListDeleteClick reads it; the colour only
		// mirrors it.
		deleteWrap.setTag(flag);
		if (flag) {
			deleteButton.setTextColor(getResources().getColor(
					R.color.color_9dcc64));
		} else {
			deleteButton.setTextColor(getResources().getColor(
					R.color.color_999999));
		}
	}
	
	/**
	 * Flips the tapped row's checkbox and stores the same value on the matching Friend so it
	 * survives row recycling.
	 */
	void toggleItemCheck(View itemView) {
		// 点击事件之际的checkbox的状态
		CheckBox localCheckBox = (CheckBox) itemView.findViewById(R.id.item_btn_check);
		boolean flag = !localCheckBox.isChecked();
		// 记录
		localCheckBox.setChecked(flag);
		// The row's adapter position is used as the index into users.
		int pos = listView.getPositionForView(itemView);
		users.get(pos).setChecked(flag);
		handler.sendEmptyMessage(MSG_REFRESH_LIST);
	}
	
	/**
	 * Sets the flag on every entry, then on the checkboxes of rows now on screen; off-screen rows
	 * take it from the model when getView binds them again.
	 */
	private void setAllChecked(boolean flag, int checkBoxVisibility) {
		for (int i = 0; i < users.size(); i++) {
			users.get(i).setChecked(flag);
		}
		for (int pos = 0; pos < listView.getChildCount(); pos++) {
			try {
				View itemView = listView.getChildAt(pos);
				if (itemView != null) {
					CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.item_btn_check);
					checkBox.setChecked(flag);
					checkBox.setVisibility(checkBoxVisibility);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending list or delete request when the screen goes away.
		if (requestHandler != null){
			requestHandler.cancel();
		}
		if (httpHandler != null){
			httpHandler.cancel();
		}
	}

	class BlacklistAdapter extends ArrayAdapter<Friend> {
		/**
		 * Outer activity reference kept for the row click listeners.
		 */
		final MineBlacklistActivity activity = MineBlacklistActivity.this;

		private Context context;

		public BlacklistAdapter(Context context, List<Friend> datas) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, datas);
			this.context = context;

		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is reset on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_user_simple, null);
			}

			Friend friend = getItem(pos);

			// The row's tag carries the entry's id.
			convertView.setTag(friend.getId());

			ImageView avatarImageView = (ImageView) convertView
					.findViewById(R.id.item_user_avatar);
			// Entries with no avatar URL get the default avatar picture.
			if (!TextUtils.isEmpty(friend.getAvatar())) {
				ImageLoaderUtils.displayImage(friend.getAvatar(), avatarImageView);
			} else {
				avatarImageView.setImageResource(R.drawable.ic_user_avatar);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.item_user_name);
			titleView.setText(friend.getName());
			((TextView) convertView.findViewById(R.id.item_user_desc)).setText(TimeFormatter.formatTimeMillis(friend.getTime()));
			
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_btn_check);

			// Checkbox visibility follows the current edit mode, and its state comes from the
			// Friend, not from the recycled view.
			if (isEditMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}

			checkBox.setChecked(friend.isChecked());

			// A new listener is attached on each bind, pointing at this adapter.
			convertView
					.setOnClickListener(new ItemClickListener(this));
			return convertView;
		}

	}

}
