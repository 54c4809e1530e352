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
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class FocusActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView titleText;

    @ViewInject(R.id.listview)
    PullToRefreshListView pullListView;

    @ViewInject(R.id.list_content)
    RelativeLayout listContent;

    @ViewInject(R.id.loadableLoading)
    LinearLayout loadingView;

    @ViewInject(R.id.loadableFailed)
    private LinearLayout failedView;

    @ViewInject(R.id.loadableEmpty)
    private LinearLayout emptyView;

    @ViewInject(R.id.loadableNoWifi)
    private LinearLayout noWifiView;

    private View currentStateView;
    private LoadingDialog loadingDialog;

    FocusListAdapter adapter;
    ArrayList<Friend> friends = new ArrayList<Friend>();
    Handler handler = new FocusMessageHandler(this);

    int page = 1;
    int maxPage;
    boolean hasMore = true;
    boolean canLoadMore = true;
    boolean refresh;
    boolean showDialog = false;
    private int uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        ViewUtils.inject(this);

        uid = getIntent().getIntExtra("id", 0);
        if (uid == 0 || (app.getUser_2() != null && uid == app.getUser_2().getId())) {
            titleText.setText("我的关注");
        } else {
            titleText.setText(getIntent().getStringExtra("username") + "的关注");
        }
        loadingDialog = new LoadingDialog(this);
        currentStateView = loadingView;
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(new FocusRefreshListener(this));
        ListView listView = pullListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new FocusListAdapter(this, friends);
        listView.setAdapter(adapter);

        loadPage(page);
    }

    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        finish();
    }

    @OnClick({R.id.loadableFailed, R.id.loadableNoWifi})
    public void onReload(View v) {
        showState(0);
        hasMore = true;
        canLoadMore = true;
        page = 1;
        loadPage(page);
    }

    final void loadPage(int pageNum) {
        if (!UiUtils.isNetworkAvailable(this)) {
            handler.sendEmptyMessage(4);
            return;
        }
        refresh = pageNum == 1;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(pageNum));
        if (uid != 0) {
            params.addQueryStringParameter("uid", String.valueOf(uid));
        }
        params.addQueryStringParameter("token", app.getAuth().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                "https://data.service.example:9696/app/user_relation.php?action=myfollow",
                params, new FocusListCallback(this));
    }

    /**
     * 0 加载中，1 有数据，2 请求失败，3 解析失败，4 无网络，5 没有更多，6 本页为空
     */
    final void showState(int state) {
        if (state == 1) {
            canLoadMore = page < maxPage;
        }
        if (showDialog) {
            switch (state) {
                case 2:
                case 3:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_load_data_failure);
                    loadingDialog.showTip();
                    break;
                case 4:
                    loadingDialog.setIcon(R.drawable.ic_alert_white);
                    loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
                    loadingDialog.showTip();
                    break;
                case 6:
                    canLoadMore = false;
                    pullListView.setHasMoreData(false);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return;
        }
        if (currentStateView != null) {
            currentStateView.setVisibility(View.GONE);
        }
        switch (state) {
            case 0:
                currentStateView = loadingView;
                break;
            case 2:
            case 3:
                currentStateView = failedView;
                break;
            case 4:
                currentStateView = noWifiView;
                break;
            case 6:
                currentStateView = emptyView;
                break;
            default:
                currentStateView = null;
                break;
        }
        if (currentStateView != null) {
            listContent.setVisibility(View.GONE);
            currentStateView.setVisibility(View.VISIBLE);
        }
    }

    class FocusListAdapter extends ArrayAdapter<Friend> {

        final FocusActivity activity = FocusActivity.this;

        FocusListAdapter(Context context, ArrayList<Friend> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_user_simple, null);
            }
            Friend user = getItem(position);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.item_user_avatar);
            ImageLoaderUtils.displayAvatar(user.getLastTime(), avatar);
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
            ((TextView) convertView.findViewById(R.id.item_user_desc)).setText(
                    TextUtils.isEmpty(user.getSignature()) ? TimeFormatter.formatTimeMillis(user.getAddTime()) : user.getSignature());
            View focusButton = convertView.findViewById(R.id.item_user_btn_focus);
            ((ImageView) convertView.findViewById(R.id.item_user_iv_focus)).setImageResource(R.drawable.ic_followed);
            TextView focusText = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
            focusText.setText(R.string.followed);
            focusText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
            if (uid == 0 || (app.getUser_2() != null && uid == app.getUser_2().getId())) {
                UiUtils.showView(focusButton);
                focusButton.setOnClickListener(new RemoveClickListener2(this, user));
            } else {
                UiUtils.hideView(focusButton);
            }
            convertView.setOnClickListener(new ChatClickListener(this, user));
            return convertView;
        }
    }
}
