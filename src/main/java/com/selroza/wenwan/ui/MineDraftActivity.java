/*
 * Lists the drafts saved on the device for the current user and lets the user select drafts and
 * delete them in bulk. initList resets the panels, binds DraftAdapter to the drafts list and calls
 * loadDrafts. loadDrafts reads the user's drafts from DraftStore synchronously and posts a success
 * or empty code to the handler. The title's edit button toggles edit mode, which shows the edit
 * bar and each row's checkbox. Selection is stored in each Draft's onlyMe flag, checkedCount
 * counts the selected drafts, and updateCheckCount keeps the count label, delete colour and
 * check-all label in step. onDelete removes the flagged drafts from the store and from the list,
 * then refreshes the rows or switches to the empty panel.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Draft;
import com.selroza.wenwan.ui.utils.DraftStore;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class MineDraftActivity extends BaseActivity{
	public static final boolean ENABLE_EDIT = true;
    public static final boolean ENABLE_DELETE = true;

    /**
     * Read from the launching intent's "id" extra, which is 0 when absent.
     */
    private int userId;
    private String username;
    int pageIndex = 0;
	private ListView listView;
	DraftAdapter adapter;

	private LoadingDialog loadingDialog;

	/**
	 * Only STATE_EMPTY_B selects the empty panel in showState; STATE_EMPTY (7) has no case there
	 * and falls to default.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_SUCCESS = 1;   //加载成功
	public static final int STATE_FAILED = 2;     //加载失败
	public static final int STATE_WIFI_FAILED_A = 3;     //无WIFI，加载失败
	public static final int STATE_WIFI_FAILED_B = 4;

	public static final int STATE_NO_MORE = 5;
	public static final int STATE_EMPTY_B = 6;
    public static final int STATE_EMPTY = 7;
    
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
    
    @ViewInject(R.id.title_edit)
    private Button editButton;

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
    
    @OnClick({R.id.loadableFailed, R.id.loadableNoWifi})
    public void onReload(View view) {
    	initList();
    }
    
    private boolean isFirstLoad = true;
    private ArrayList<Draft> drafts = new ArrayList<Draft>();
    /**
     * While true, loadDrafts clears drafts before appending, so a reload replaces the rows rather
     * than adding the same drafts twice.
     */
    boolean isFirstLoadFlag = true;
    /**
     * When true, showState uses loadingDialog instead of a full panel; onDelete sets it false
     * before posting the empty code.
     */
    boolean showDialogState = false;
    boolean hasMoreData = true;
    
    //////////////////编辑区////////////////////////////
    boolean isEditMode = false;
    @ViewInject(R.id.list_bar_edit)
    private RelativeLayout editBar;
    
    @ViewInject(R.id.list_btn_checkall)
    private Button checkAllButton;
    @ViewInject(R.id.list_btn_checkcount)
    private TextView checkCountView;
    @ViewInject(R.id.list_btn_delete_wrap)
    private LinearLayout deleteWrap;
    @ViewInject(R.id.list_btn_delete)
    private TextView deleteText;
    
    /**
     * Mirrors whether checkedCount equals the list size. It is set only by updateCheckCount, and
     * onCheckAllClick reads it to choose between selecting and clearing.
     */
    private boolean isAllChecked = false;
    /**
     * Number of drafts whose onlyMe flag is set; check-all sets it to 0 or to the list size, and a
     * successful delete resets it to 0.
     */
    int checkedCount = 0;
    private List<Draft> selectedDrafts = new ArrayList<Draft>();
    
    /**
     * Deletes every draft whose onlyMe flag is set, then reports the result in loadingDialog.
     */
    @OnClick(R.id.list_btn_delete_wrap)
    public void onDelete(View view) {
    	// The selection is rebuilt from the flags each time rather than taken from checkedCount.
    	selectedDrafts.clear();
    	for(Draft draft : drafts) {
    		if(draft.isOnlyMe()) {
    			selectedDrafts.add(draft);
    		}
    	}
    	//如果没有选择就不删除
    	if(selectedDrafts.size() > 0) {
    		if(loadingDialog == null) {
        		loadingDialog = new LoadingDialog(this);
        	}
        	// The result defaults to success and is overwritten only when the store reports
        	// failure.
        	int statusId = R.string.delete_success;
        	int iconId = R.drawable.ic_success_white;
        	// A rotating icon with auto-dismiss off stays up while deleteAll runs on this thread.
        	loadingDialog.setIcon(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.deleteing);
			loadingDialog.setAutoDismiss(false);
			loadingDialog.show();
    		// When this returns false, the in-memory list is left alone, so the rows stay as they
    		// were and only the error message shows.
    		boolean result = DraftStore.LocalDbManager.getInstance(this).deleteAll(selectedDrafts);
            if(result) {
            	// All selected drafts are gone, so the count drops to 0. For example, with 5
            	// drafts and 2 checked, 3 rows remain and the count label hides.
            	drafts.removeAll(selectedDrafts);
            	checkedCount = 0;
            	updateCheckCount();
            	if(drafts.size() > 0) {
                	if(adapter != null) {
                		adapter.notifyDataSetChanged();
                	}
                } else {
                	// Dialog mode has no case for STATE_EMPTY_B, so panel mode is forced for the
                	// empty panel to appear.
                	showDialogState = false;
                	handler.sendEmptyMessage(STATE_EMPTY_B);
                }
            } else {
            	statusId = R.string.delete_error;
            	iconId = R.drawable.ic_alert_white;
            }
    		// The same dialog is reused, now with the result icon and text and with auto-dismiss
    		// on.
    		loadingDialog.setIcon(iconId);
			loadingDialog.getMessageView().setText(statusId);
			loadingDialog.setAutoDismiss(true);
			loadingDialog.show();
    	}
    }
    
    @OnClick(R.id.title_edit)
    public void onEditClick(View view) {
    	toggleEditMode();
    }
    /**
     * Flips edit mode and the button label, then notifies the adapter so every visible row shows
     * or hides its checkbox. Leaving edit mode does not clear the onlyMe flags.
     */
    private void toggleEditMode() {
    	if(!isEditMode) {
    		editBar.setVisibility(View.VISIBLE);
    		editButton.setText(R.string.cancel);
    		isEditMode = true;
    	} else {
    		editBar.setVisibility(View.GONE);
    		editButton.setText(R.string.edit);
    		isEditMode = false;
    	}
    	if(adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }
    @OnClick(R.id.list_btn_checkall)
    private void onCheckAllClick(View view) {
    	// Outside edit mode the tap does nothing. For example, in edit mode with 4 drafts and none
    	// checked, all 4 flags turn on, checkedCount becomes 4 and the button switches to "uncheck
    	// all".
    	if(isEditMode) {
	    	if(isAllChecked) {
	    		for(Draft f : drafts) {
	    			f.setOnlyMe(false);
	    		}
	    		checkedCount = 0;
	    	} else {
	    		for(Draft f : drafts) {
	    			f.setOnlyMe(true);
	    		}
	    		checkedCount = drafts.size();
	    	}
	    	updateCheckCount();
	    	if(adapter != null) {
	    		adapter.notifyDataSetChanged();
	    	}
    	}
    }
    /**
     * Three cases keep the edit bar consistent. With none checked, the count hides, the delete
     * text greys and the button reads "check all". With all checked, the count shows and the
     * button reads "uncheck all". Otherwise, for example 3 of 5, the count shows "3" and the
     * button reads "check all". An empty list with count 0 takes the first case.
     */
    final void updateCheckCount() {
    	checkCountView.setText(String.valueOf(checkedCount));
    	if(checkedCount == 0) {
    		checkCountView.setVisibility(View.GONE);
	    	deleteText.setTextColor(getResources().getColor(R.color.color_999999));
	    	checkAllButton.setText(R.string.checkall);
	    	isAllChecked = false;
    	} else if(checkedCount == drafts.size()) {
    		checkCountView.setVisibility(View.VISIBLE);
	    	deleteText.setTextColor(getResources().getColor(R.color.color_9dcc64));
	    	checkAllButton.setText(R.string.uncheckall);
	    	isAllChecked = true;
    	} else {
    		checkCountView.setVisibility(View.VISIBLE);
	    	deleteText.setTextColor(getResources().getColor(R.color.color_9dcc64));
	    	checkAllButton.setText(R.string.checkall);
	    	isAllChecked = false;
    	}
    }
    //////////////////编辑区////////////////////////////
    
    Handler handler = new MineDraftHandler(MineDraftActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_draft);
		ViewUtils.inject(this);
		
        userId = getIntent().getIntExtra("id", 0);
        username = getIntent().getStringExtra("username");
		
		initList();
	}

	public void initList() {
		titleView.setText(R.string.mine_draft);
		
		// A new dialog is built on each initList, including each reload.
		loadingDialog = new LoadingDialog(this);
		
		emptyPic.setImageResource(R.drawable.ic_none_draft);
		emptyText.setText(R.string.empty_draft);
		
		// The list stays hidden behind the loading panel until loadDrafts posts its result.
		listContent.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
		
		if(currentStateView != null) {
			currentStateView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.VISIBLE);
		currentStateView = loadingView;
		
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pulling from the bottom is off; loading by scrolling stays on but is marked as having no
		// more data below.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		listView = pullListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new DraftAdapter(this, drafts);
		listView.setAdapter(adapter);
		
		loadDrafts(0);
		// loadDrafts reads every draft for the user in one call, so the list is marked as having
		// no further pages.
		pullListView.setHasMoreData(false);
		pullListView.setOnRefreshListener(new MineDraftRefreshListener(this));
	}
	
	/**
	 * The pageIndex argument is not used; every draft stored under the current uid is read at
	 * once.
	 */
	public void loadDrafts(int pageIndex) {
		if(isFirstLoadFlag) {
			drafts.clear();
		}
		// The uid stays 0 when getUser_2 returns null, and findByUid is then queried with 0.
		int mid = 0;
		if(appContext.getUser_2() != null) {
			mid = appContext.getUser_2().getUid();
		}
		List<Draft> drs = DraftStore.LocalDbManager.getInstance(this).findByUid(mid);
		// A null or empty result adds nothing, so drafts may still hold rows when isFirstLoadFlag
		// is false.
		if(drs != null && drs.size() > 0) {
			drafts.addAll(drs);
		}
		if(drafts.size() > 0) {
			handler.sendEmptyMessage(STATE_SUCCESS);
			// The edit button is made visible only on this non-empty path.
			editButton.setVisibility(View.VISIBLE);
		} else {
			handler.sendEmptyMessage(STATE_EMPTY_B);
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
			case STATE_WIFI_FAILED_A:
				loadingDialog.setIcon(R.drawable.ic_alert_white);
				loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
				loadingDialog.show();
				break;
			case STATE_WIFI_FAILED_B:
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
			case STATE_WIFI_FAILED_A:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_WIFI_FAILED_B:
				noWifiView.setVisibility(View.VISIBLE);
				currentStateView = noWifiView;
				break;
			case STATE_EMPTY_B:
				emptyView.setVisibility(View.VISIBLE);
				currentStateView = emptyView;
				break;
			default:
				break;
			}
		}
	}
	
    /**
     * Binds one Draft per row: a shortened title, a checkbox that follows edit mode, and the save
     * time. It reuses convertView when one is passed in.
     */
    class DraftAdapter extends ArrayAdapter<Draft> {
        final MineDraftActivity activity = MineDraftActivity.this;

        private Context context;

        public DraftAdapter(Context context, ArrayList<Draft> objects) {
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_mine_draft, null);
            }

            Draft d = getItem(position);//返回了包含具体数据的一个对象
            // The row's tag holds the draft id.
            view.setTag(d.getId());
            
            String title = d.getContent();
            TextView draftTitle = (TextView) view
					.findViewById(R.id.item_mine_draft_title);
            // Empty content shows a fixed placeholder title. Content longer than 10 characters is
            // cut to its first 10 plus "...", so 12 characters become 10 followed by "...".
            if(TextUtils.isEmpty(title)) {
            	title = "草稿";
            } else {
            	if(title.length() > 10)
            		title = title.substring(0, 10) + "...";
            }
            draftTitle.setText(title);
            
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.item_btn_check);
            // The checkbox is set from onlyMe on every bind, because a recycled view may carry
            // another draft's checked state.
            checkBox.setChecked(d.isOnlyMe());
			if (isEditMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
            
            TextView draftDate = (TextView) view.findViewById(R.id.item_mine_draft_date);
            // The save time is converted to a String before formatting.
            draftDate.setText(TimeFormatter.formatTimeMillis(String.valueOf(d.getSaveTime())));
            
            // The listener gets both the draft and this row's checkbox, and a new one is set on
            // each bind to match the recycled view's current draft.
            view.setOnClickListener(new DraftItemClickListener(this, d, checkBox));
            
            return view;
        }
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
