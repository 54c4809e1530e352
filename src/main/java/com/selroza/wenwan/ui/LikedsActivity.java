/*
 * Shows a server-loaded, paged list of users, each with a follow toggle, and falls back to
 * loading, empty, failed and no-network panels. reloadData resets the screen to its loading panel,
 * binds LikedUserAdapter to the shared likedUsers list and asks for page 0. requestLikedPage
 * either posts a no-network state code to LikedsHandler or sends the page request with
 * LikedsLoadCallback. showState renders a state code either as a LoadingDialog over the list or as
 * a full panel in loadingContainer, and currentStateView remembers the visible panel so the next
 * call can hide it.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.ContentActions;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class LikedsActivity extends BaseActivity {
    /**
     * Read from the "id" intent extra in onCreate and defaults to 0 when the extra is absent.
     */
    private int userId;
    /**
     * Only used to format the title when isOwnList is false, and it is null if the launching
     * intent has no "username" extra.
     */
    private String username;
    private boolean isOwnList = true;
    /**
     * Backing list given to every LikedUserAdapter that reloadData creates; ArrayAdapter keeps
     * this same list as its data, so items added to it appear after notifyDataSetChanged.
     */
    ArrayList<Friend> likedUsers = new ArrayList<>();
    /**
     * Package-private paging fields that no method in this class reads or writes; requestLikedPage
     * takes its page as a parameter that shadows this field.
     */
    int pageNumber;
    int totalPages;
    private ListView listView;
    LikedUserAdapter adapter;
    /**
     * Rebuilt on every reloadData call; showState's dialog mode dereferences it, so reloadData
     * must have run before showState is called while showProgressDialog is set.
     */
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.title_title)
    private TextView titleView;
    @ViewInject(R.id.title_left)
    private LinearLayout titleLeft;
    @ViewInject(R.id.listview)
    PullToRefreshListView refreshListView;
    @ViewInject(R.id.list_content)
    RelativeLayout listContentLayout;
    @ViewInject(R.id.loading_container)
    RelativeLayout loadingContainer;
    @ViewInject(R.id.loadableFailed)
    private LinearLayout failedLayout;
    @ViewInject(R.id.loadableLoading)
    private LinearLayout loadingLayout;
    @ViewInject(R.id.loadableEmpty)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.loadableEmpty_pic)
    private ImageView emptyImage;
    @ViewInject(R.id.loadableEmpty_txt)
    private TextView emptyText;
    @ViewInject(R.id.loadableNoWifi)
    private LinearLayout noWifiLayout;
    /**
     * The state panel that is currently visible inside loadingContainer, or null before the first
     * reloadData; each switch hides this panel first so that only one panel shows at a time.
     */
    private View currentStateView;

    boolean hasMore = true;
    /**
     * Chooses the mode of showState: true overlays state messages as a dialog and leaves the list
     * on screen, false swaps the list for a full-screen state panel.
     */
    boolean showProgressDialog = false;
    boolean loadMoreEnabled = true;

    /**
     * State codes passed to showState and, as the message what, to handler. The two NO_WIFI codes
     * render identically, and STATE_LOADING_ALT does nothing in dialog mode and only hides the
     * current panel in panel mode.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADING_ALT = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NO_WIFI = 3;
    public static final int STATE_NO_WIFI_ALT = 4;
    public static final int STATE_NO_MORE = 5;
    public static final int STATE_EMPTY = 6;

    Handler handler = new LikedsHandler(this);

    @OnClick(R.id.title_left)
    public void onFinish(View view) {
        finish();
    }

    /**
     * Both the no-network button and the error-panel button run the full reloadData, which
     * rebuilds the dialog, adapter and refresh listener and asks for page 0 again.
     */
    @OnClick({R.id.wifi_setting, R.id.refresh_after_error})
    public void onReload(View view) {
        reloadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likeds);
        ViewUtils.inject(this);
        // Missing extras leave userId at 0 and username null; reloadData then runs at once, so the
        // first request starts during onCreate.
        userId = getIntent().getIntExtra("id", 0);
        username = getIntent().getStringExtra("username");
        reloadData();
    }

    public void reloadData() {
        // isOwnList is never changed in this class, so the own-list title is the one shown; the
        // other branch formats username into the user_likeds string.
        if (isOwnList) {
            titleView.setText(R.string.mine_likeds);
        } else {
            titleView.setText(String.format(getString(R.string.user_likeds), username));
        }
        loadingDialog = new LoadingDialog(LikedsActivity.this);

        // The empty panel's picture and text are set here rather than in the layout, so
        // STATE_EMPTY later shows the wording for this list.
        emptyImage.setImageResource(R.drawable.ic_none_default);
        emptyText.setText(R.string.empty_likeds);

        // Does the same as showState(STATE_LOADING) in panel mode, but inline, so the panel shows
        // on reload even when showProgressDialog is set.
        listContentLayout.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        if (currentStateView != null) {
            currentStateView.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        currentStateView = loadingLayout;

        // The field is looked up again even though injection already filled it; it is then set to
        // load further pages by scrolling to the end rather than by pulling up.
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        // A transparent cache color hint stops the list from painting a solid color behind rows
        // while scrolling, and the dividers are removed.
        listView.setCacheColorHint(0x00000000);
        listView.setDivider(null);

        // The adapter is recreated on each reload but always wraps the same likedUsers list.
        adapter = new LikedUserAdapter(this, likedUsers);
        listView.setAdapter(adapter);
        // The refresh listener is attached after the first request is sent and replaces any
        // listener left from an earlier reload.
        requestLikedPage(0);

        refreshListView.setOnRefreshListener(new LikedsRefreshListener(this));
    }

    public void requestLikedPage(int pageNumber) {
        // With no network the request is skipped and STATE_NO_WIFI_ALT is queued on handler; the
        // message is delivered through the handler's looper after this method returns, not run
        // inline.
        if (!UiUtils.isNetworkAvailable(LikedsActivity.this)) {
            handler.sendEmptyMessage(STATE_NO_WIFI_ALT);
        } else {
            // Before each request, a 10000 ms timeout is set on the HttpUtils that HttpHelper
            // returns.
            HttpHelper.getHttpUtils().configTimeout(10000);
            RequestParams params = new RequestParams();
            // Example: requestLikedPage(2) sends page=2 together with the current access token,
            // and the callback receives this activity and the same page number.
            params.addQueryStringParameter("page", String.valueOf(pageNumber));
            params.addQueryStringParameter("token", mApp.getAccessTokenManager().getToken());
            HttpHelper.getHttpUtils().send(RequestTags.REQUEST_METHOD,
                    "http://data.example:9696/app/user_relation.php?action=mypraise",
                    params, new LikedsLoadCallback(this, pageNumber));
        }
    }

    /**
     * Works in one of two modes chosen by showProgressDialog. Dialog mode leaves the list visible:
     * STATE_LOADING shows a loading message that does not dismiss itself; NO_MORE, FAILED and both
     * NO_WIFI codes show a message with the dialog's default dismissal; LOADING_ALT and EMPTY do
     * nothing. Panel mode first hides the list and the current panel, then shows the matching
     * panel. A code outside 0 to 6 matches no case, but in panel mode it still hides the list and
     * the current panel.
     */
    public void showState(int state) {
        if (showProgressDialog) {
            switch (state) {
                case STATE_LOADING:
                    loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    loadingDialog.getTextView().setText(R.string.tip_loading);
                    loadingDialog.setAutoDismiss(false);
                    loadingDialog.show();
                    break;
                case STATE_LOADING_ALT:
                    break;
                case STATE_NO_MORE:
                    loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    loadingDialog.getTextView().setText(R.string.tip_load_data_nomore);
                    loadingDialog.show();
                    break;
                case STATE_EMPTY:
                    break;
                case STATE_FAILED:
                    loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    loadingDialog.getTextView().setText(R.string.tip_load_data_failure);
                    loadingDialog.show();
                    break;
                case STATE_NO_WIFI:
                    loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    loadingDialog.getTextView().setText(R.string.tip_load_wifi_failure);
                    loadingDialog.show();
                    break;
                case STATE_NO_WIFI_ALT:
                    loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    loadingDialog.getTextView().setText(R.string.tip_load_wifi_failure);
                    loadingDialog.show();
                    break;
            }
        } else {
            // Example: after a failure currentStateView is failedLayout, and
            // showState(STATE_EMPTY) hides it, shows emptyLayout and records that panel. Nothing
            // in this method makes listContentLayout visible again.
            listContentLayout.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            if (currentStateView != null) {
                currentStateView.setVisibility(View.GONE);
            }
            switch (state) {
                case STATE_LOADING:
                    loadingLayout.setVisibility(View.VISIBLE);
                    currentStateView = loadingLayout;
                    break;
                case STATE_LOADING_ALT:
                    break;
                // STATE_NO_MORE and STATE_LOADING_ALT leave the container with no visible panel
                // while currentStateView still names the panel just hidden.
                case STATE_NO_MORE:
                    break;
                case STATE_EMPTY:
                    emptyLayout.setVisibility(View.VISIBLE);
                    currentStateView = emptyLayout;
                    break;
                case STATE_FAILED:
                    failedLayout.setVisibility(View.VISIBLE);
                    currentStateView = failedLayout;
                    break;
                case STATE_NO_WIFI:
                    noWifiLayout.setVisibility(View.VISIBLE);
                    currentStateView = noWifiLayout;
                    break;
                case STATE_NO_WIFI_ALT:
                    noWifiLayout.setVisibility(View.VISIBLE);
                    currentStateView = noWifiLayout;
                    break;
            }
        }
    }

    /**
     * Builds rows for the user list from item_user_simple; 0 is passed as the resource because
     * getView inflates its own layout and never uses ArrayAdapter's default.
     */
    class LikedUserAdapter extends ArrayAdapter<Friend> {
        private Context context;

        public LikedUserAdapter(Context context, ArrayList<Friend> users) {
            super(context, 0, users);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps whatever its previous row set, so every field below is
            // written on each call, including the default avatar and the not-followed look.
            if (convertView == null) {
                // Inflated with no parent, so the inflater does not apply layout params from the
                // item's root element.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_simple, null);
            }
            Friend user = getItem(position);
            // The row view is tagged with the user's uid as an Integer, so code that holds only
            // the view can tell which user it shows.
            convertView.setTag(Integer.valueOf(user.getUid()));

            CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.item_user_avatar);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                ImageLoaderUtils.displayImage(user.getAvatar(), imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_user_avatar);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.item_user_name);
            tvName.setText(user.getNickname());
            TextView tvDesc = (TextView) convertView.findViewById(R.id.item_user_desc);
            tvDesc.setText(user.getSignature());
            LinearLayout btnFocus = (LinearLayout) convertView.findViewById(R.id.item_user_btn_focus);
            ImageView ivFollow = (ImageView) convertView.findViewById(R.id.item_user_iv_focus);
            TextView tvFollow = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
            // A focus of 1 means the user is already followed; any other value, including 0, shows
            // the follow prompt in the green color.
            int focus = user.getFocus();
            if (focus == 1) {
                ivFollow.setImageResource(R.drawable.ic_fans_added);
                tvFollow.setText(R.string.focus_added);
                tvFollow.setTextColor(LikedsActivity.this.getResources().getColor(R.color.color_AAAAAA));
            } else {
                ivFollow.setImageResource(R.drawable.ic_fans_add);
                tvFollow.setText(R.string.focus_add);
                tvFollow.setTextColor(LikedsActivity.this.getResources().getColor(R.color.color_9dcc64));
            }
            UiUtils.showView(btnFocus);
            // A new listener is set on each bind and replaces the one from the view's previous
            // row, so a tap always acts on the user captured here.
            btnFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 follows and 1 unfollows; the row shows the state the server returns.
                    ContentActions.UserRelationOps.setFollow(LikedsActivity.this, user.getUid(), "", user.getFocus() == 1 ? 1 : 0,
                            new ContentActions.FollowCallback() {
                                @Override
                                public void onCountChanged(int objectId, int isFollow) {
                                    // Stores the returned state on the model and redraws the rows,
                                    // so the button takes its new look from the focus branch
                                    // above.
                                    user.setFocus(isFollow);
                                    notifyDataSetChanged();
                                }
                            }, false);
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
