/*
 * Shows a paged, pull-to-refresh list of the users who follow either the signed-in user or the
 * user whose id arrives in the launching intent. loadPage sends an HTTP GET for one page, parses
 * the JSON reply into Friend objects in the shared fans list, and tells FanAdapter to redraw. Each
 * outcome is posted to handler as a state code, and showState turns that code into either a dialog
 * tip or a switch between the list and one placeholder view. Each row can flip its follow status
 * in place or open that user's home screen.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * setupView must run before loadPage, because the success callback writes into the adapter and
 * pull view that setupView creates.
 */
public class FansActivity extends BaseActivity {

    private ListView listView;

    FanAdapter adapter;

    @ViewInject(R.id.title_title)
    private TextView titleText;

    @ViewInject(R.id.title_left)
    private LinearLayout titleLeft;

    @ViewInject(R.id.listview)
    PullToRefreshListView pullListView;

    @ViewInject(R.id.list_content)
    RelativeLayout listContent;

    @ViewInject(R.id.loading_container)
    RelativeLayout loadingContainer;

    @ViewInject(R.id.loadableFailed)
    private LinearLayout failedView;

    @ViewInject(R.id.loadableLoading)
    LinearLayout loadingView;

    @ViewInject(R.id.loadableEmpty)
    private LinearLayout emptyView;

    @ViewInject(R.id.loadableEmpty_pic)
    private ImageView emptyPic;

    @ViewInject(R.id.loadableEmpty_txt)
    private TextView emptyText;

    @ViewInject(R.id.loadableNoWifi)
    private LinearLayout noWifiView;

    /**
     * The placeholder (loading, failed, empty or no-network) currently shown, kept so the next
     * state change can hide it before showing another.
     */
    private View currentStateView;

    /**
     * True when the list belongs to the signed-in user; it picks the title and decides whether a
     * uid is sent with each request.
     */
    private boolean isMineFans = true;

    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        this.finish();
    }

    private LoadingDialog loadingDialog;

    /**
     * Both the failed and no-network placeholders retry by rebuilding the whole screen, which
     * resets to the loading view and fetches page 1 again.
     */
    @OnClick({R.id.loadableFailed, R.id.loadableNoWifi})
    public void onReload(View v) {
        setupView();
    }

    /**
     * Backing list shared with FanAdapter; loadPage clears it for page 1 and appends to it for
     * later pages.
     */
    ArrayList<Friend> fans = new ArrayList<Friend>();

    /**
     * Last page that loaded successfully; pull-up asks for page + 1, so a failed page leaves this
     * unchanged and the next pull-up asks for the same page again.
     */
    int page = 1;

    boolean hasMore = true;

    /**
     * When true, showState reports states through loadingDialog tips instead of swapping the
     * in-page placeholder views.
     */
    boolean showDialog = false;

    private int userId;

    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        userId = intent.getIntExtra("id", 0);

        username = intent.getStringExtra("username");
        // A missing "id" extra reads as 0, so the screen also treats itself as the user's own list
        // when no id is given, as well as when the id matches the signed-in user.
        isMineFans = userId == 0 || (mApp.getUser_2() != null && userId == mApp.getUser_2().getId());

        setupView();
    }

    /**
     * Builds the screen in its loading state, attaches the adapter to fans and starts loading page
     * 1; also reused by onReload.
     */
    public void setupView() {
        if (isMineFans) {
            titleText.setText(R.string.mine_fans);
        } else {
            titleText.setText(String.format(getString(R.string.user_fans), username));
        }
        loadingDialog = new LoadingDialog(FansActivity.this);
        emptyPic.setImageResource(R.drawable.ic_none_default);
        emptyText.setText(R.string.empty_fans);
        listContent.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        if (currentStateView != null) {
            currentStateView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);

        // Recorded so the first state change from loadPage hides the loading view.
        currentStateView = loadingView;
        pullListView = (PullToRefreshListView)findViewById(R.id.listview);
        // Paging is driven by scrolling to the bottom instead of by a pull-up gesture.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(null);

        adapter = new FanAdapter(FansActivity.this, fans);
        listView.setAdapter(adapter);

        loadPage(1);

        // Pull-down replaces the list with page 1, and reaching the end appends the next page.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> PullToRefreshBase) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> PullToRefreshBase) {
                loadPage(page + 1);
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so state changes posted from loadPage are
     * applied there in the order they were sent; state is updated after the views change.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            showState(msg.what);
            FansActivity.this.state = msg.what;
        };
    };

    boolean canLoadMore = true;

    /**
     * Requests one page of followers and reports the outcome through handler; pageNum 1 replaces
     * the current list and any higher number appends to it.
     */
    public void loadPage(final int pageNum) {
        // With no connection, no request is made and the no-network placeholder is shown.
        if (!UiUtils.isNetworkAvailable(FansActivity.this)) {
            handler.sendEmptyMessage(STATE_NO_NETWORK);
            return;
        }

        HttpHelper.getHttpUtils().configTimeout(1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        // Another user's list is selected by uid; the user's own list is identified by the token
        // alone.
        if (!isMineFans) {
            params.addQueryStringParameter("uid", String.valueOf(userId));
        }
        params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
        // The returned handle is kept so onPause can cancel a request still in flight.
        httpHandler = HttpHelper.getHttpUtils()
            .send(HttpRequest.HttpMethod.GET,
                "http://data.service.example:9696/app/user_relation.php?action=followme",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Both refresh indicators are ended because either a pull-down or a
                        // scroll-to-end may have started this request.
                        if (pullListView != null) {
                            pullListView.onPullDownRefreshComplete();
                            pullListView.onPullUpRefreshComplete();
                        }
                        handler.sendEmptyMessage(STATE_FAILED);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (pullListView != null) {
                            pullListView.onPullDownRefreshComplete();
                            pullListView.onPullUpRefreshComplete();
                        }
                        // A page-1 reply replaces the list, so a pull-down refresh doesn't
                        // duplicate entries.
                        if (pageNum == 1) {
                            fans.clear();
                        }
                        page = pageNum;
                        try {
                            JSONObject result = new JSONObject((String)responseInfo.result);
                            JSONArray followArry = result.getJSONArray("followList");
                            int totalCount = result.getInt("totalNum");
                            if (followArry != null && followArry.length() > 0) {
                                for (int i = 0; i < followArry.length(); i++) {
                                    fans.add(new Friend(followArry.getJSONObject(i)));
                                }
                            }

                            // IDLE is posted before NO_MORE, so the list becomes visible first and
                            // NO_MORE then leaves the visibility as it is.
                            if (totalCount >= 0) {
                                if (fans == null || fans.size() <= 0) {
                                    handler.sendEmptyMessage(STATE_EMPTY);
                                } else {
                                    handler.sendEmptyMessage(STATE_IDLE);
                                }
                                // The code treats each page as ten entries: with totalNum 15, page
                                // 1 gives 10 < 15 and more can load, while page 2 gives 20 >= 15
                                // and NO_MORE is posted.
                                if (page * 10 >= totalCount) {
                                    canLoadMore = false;
                                    handler.sendEmptyMessage(STATE_NO_MORE);
                                }
                            }

                            adapter.notifyDataSetChanged();

                            UiUtils.logDebug("state" + state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(STATE_FAILED);
                        }
                    }
                });
    }

    /**
     * Applies one of the STATE_ codes to the screen.
     */
    public void showState(int state) {
        if (showDialog) {
            switch (state) {
                case STATE_LOADING:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_loading);
                    loadingDialog.setDismissible(false);
                    loadingDialog.showTip();
                    break;
                case STATE_FAILED:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_load_data_failure);
                    loadingDialog.showTip();
                    break;
                case STATE_NO_WIFI:
                case STATE_NO_NETWORK:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
                    loadingDialog.showTip();
                    break;
                case STATE_NO_MORE:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_load_data_nomore);
                    loadingDialog.showTip();
                default:
                    break;
            }
        } else {
            // IDLE shows the list; NO_MORE keeps whatever is shown, so a finished list stays
            // visible; every other state hides the list behind the placeholder area.
            if (state == STATE_IDLE) {
                listContent.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
            } else if (state != STATE_NO_MORE) {
                listContent.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
            }
            // Only one placeholder is visible at a time: the previous one is hidden before the new
            // one is chosen below.
            if (currentStateView != null) {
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
                case STATE_NO_WIFI:
                    noWifiView.setVisibility(View.VISIBLE);
                    currentStateView = noWifiView;
                    break;
                case STATE_NO_NETWORK:
                    noWifiView.setVisibility(View.VISIBLE);
                    currentStateView = noWifiView;
                    break;
                // Reaching the end changes no placeholder, so the list stays on screen.
                case STATE_NO_MORE:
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

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a page request still in flight when the screen leaves the foreground.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Codes sent as Message.what through handler and switched on in showState.
     */
    public static final int STATE_LOADING = 0x000;

    public static final int STATE_IDLE = 0x001;

    public static final int STATE_FAILED = 0x002;

    public static final int STATE_NO_WIFI = 0x003;

    public static final int STATE_NO_NETWORK = 0x004;

    public static final int STATE_NO_MORE = 0x005;

    public static final int STATE_EMPTY = 0x006;

    int state;

    /**
     * Draws one row per Friend in fans, using the row's bound Friend in every click handler.
     */
    class FanAdapter extends ArrayAdapter<Friend> {
        final FansActivity activity = FansActivity.this;

        private Context context;

        public FanAdapter(Context context, ArrayList<Friend> users) {
            super(context, 0, users);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are reused when given; every field below is set again, so a reused row never
            // keeps the previous user's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_simple, null);
            }
            final Friend user = getItem(position);
            // The row is tagged with the user's uid.
            convertView.setTag(user.getUid());
            /** 头像 **/
            CircleImageView ivHeader = (CircleImageView)convertView
                .findViewById(R.id.item_user_avatar);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                ImageLoaderUtils.displayImage(user.getAvatar(), ivHeader);
            } else {
                ivHeader.setImageResource(R.drawable.ic_user_avatar);
            }

            /** 姓名 **/
            TextView tvName = (TextView)convertView.findViewById(R.id.item_user_name);
            tvName.setText(user.getNickname());

            /** 时间 **/
            TextView tvTime = (TextView)convertView.findViewById(R.id.item_user_desc);
            tvTime.setText(TimeFormatter.formatTimeMillis(user.getAddTime()));

            LinearLayout llFocus = (LinearLayout)convertView
                .findViewById(R.id.item_user_btn_focus);
            final ImageView iconFoucs = (ImageView)convertView
                .findViewById(R.id.item_user_iv_focus);
            final TextView txtFocus = (TextView)convertView.findViewById(R.id.item_user_tv_focus);

            UiUtils.logDebug("user.getFtype()" + user.getFType());
            // Only "followEach" counts as followed; any other value, or a value unknown here,
            // shows the add-follow button.
            if (!user.getFType().equals("followEach")) {
                iconFoucs.setImageResource(R.drawable.ic_fans_add);
                txtFocus.setText(R.string.add_follow);
                txtFocus.setTextColor(getResources().getColor(R.color.color_9dcc64));
            } else {
                iconFoucs.setImageResource(R.drawable.ic_followed);
                txtFocus.setText(R.string.followed);
                txtFocus.setTextColor(getResources().getColor(R.color.color_AAAAAA));
            }
            UiUtils.showView(llFocus);
            // Changes the button and the Friend's FType at once, before the server call runs, so a
            // reused row redraws the new status; the matching add or delete request is then sent.
            llFocus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateFollowTask task = new UpdateFollowTask(null, user.getUid() + "",
                        context);
                    if (!user.getFType().equals("followEach")) {
                        user.setFType("followEach");
                        txtFocus.setText(R.string.followed);
                        txtFocus.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                        iconFoucs.setImageResource(R.drawable.ic_followed);
                        task.action(UpdateFollowTask.ACTION_ADD);
                    } else {
                        user.setFType("fromFriend");
                        txtFocus.setTextColor(getResources().getColor(R.color.color_9dcc64));
                        txtFocus.setText(R.string.add_follow);
                        iconFoucs.setImageResource(R.drawable.ic_fans_add);
                        task.action(UpdateFollowTask.ACTION_DELETE);
                    }
                    task.execute();
                }
            });

            // Opens the tapped user's home screen, passing the uid under the same "id" extra this
            // screen reads.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberHomeActivity.class);
                    intent.putExtra("id", user.getUid());
                    startActivityForResult(intent, 0);
                }
            });

            return convertView;

        }
    }

}
