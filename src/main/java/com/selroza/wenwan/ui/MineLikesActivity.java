package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我喜欢的人（赞过的作者）
 */
public class MineLikesActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.listview)
    PullToRefreshListView pullListView;

    @ViewInject(R.id.list_content)
    View contentView;

    @ViewInject(R.id.loadableEmpty)
    View emptyView;

    @ViewInject(R.id.loadableLoading)
    private View loadingView;

    @ViewInject(R.id.loadableFailed)
    private View failedView;

    @ViewInject(R.id.loadableNoWifi)
    private View noWifiView;

    MineLikesAdapter adapter;
    ArrayList<Friend> friendList = new ArrayList<Friend>();
    Handler handler = new MineLikesHandler(this);

    /**
     * page is the next page to request, starting at 0. A request for page 0 sets isRefresh.
     * dataLoaded picks between a full-screen error panel and a toast.
     */
    int page = 0;
    int currentPage;
    int maxPage;
    boolean hasMoreData = true;
    boolean isPullDown = true;
    boolean isRefresh;
    boolean dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_likes);
        ViewUtils.inject(this);

        titleView.setText("我喜欢的");
        // Pulling up does not load more. Reaching the bottom while scrolling does.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(new LikesRefreshListener(this));
        ListView listView = pullListView.getRefreshableView();
        // A transparent cache hint stops list rows from flashing a solid background while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new MineLikesAdapter();
        listView.setAdapter(adapter);

        loadLikes(page);
    }

    @OnClick(R.id.title_left)
    public void onBack(View v) {
        finish();
    }

    /**
     * Resets paging to the first page and shows the loading panel before asking again.
     */
    @OnClick({R.id.loadableFailed, R.id.loadableNoWifi})
    public void onReload(View v) {
        failedView.setVisibility(View.GONE);
        noWifiView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        isPullDown = true;
        hasMoreData = true;
        page = 0;
        loadLikes(page);
    }

    final void loadLikes(int page) {
        // Without a network, state 4 is posted through the handler and no request is sent.
        if (!UiUtils.isNetworkAvailable(this)) {
            handler.sendEmptyMessage(4);
            return;
        }
        // The parameter shadows the page field, and this method leaves the field unchanged.
        isRefresh = page == 0;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                "http://data.service.example:9696/app/user_relation.php?action=mylikes",
                params, new MineLikesLoadCallback(this, page));
    }

    /**
     * 1 有数据，2 请求失败，3 解析失败，4 无网络，5 没有更多，6 本页为空
     */
    final void handleLoadState(int state) {
        // The loading panel is hidden for every state. States 1 and 5 do nothing more here.
        loadingView.setVisibility(View.GONE);
        switch (state) {
            case 2:
            case 3:
                // Once something has loaded, a failure only toasts, so the list stays visible.
                if (dataLoaded) {
                    UiUtils.showShortToast(this, R.string.tip_load_data_failure);
                } else {
                    failedView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (dataLoaded) {
                    UiUtils.showShortToast(this, R.string.network_not_connect);
                } else {
                    noWifiView.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                hasMoreData = false;
                // An empty first page shows the empty view. Otherwise the footer switches to "no
                // more data".
                if (friendList.isEmpty()) {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    pullListView.setHasMoreData(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    class MineLikesAdapter extends BaseAdapter {

        final MineLikesActivity activity = MineLikesActivity.this;

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_user_simple, null);
            }
            final Friend friend = friendList.get(position);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.item_user_avatar);
            ImageLoaderUtils.displayAvatar(friend.getAvatar(), avatar);
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(friend.getNickname());
            ((TextView) convertView.findViewById(R.id.item_user_desc))
                    .setText(TimeFormatter.formatTimeMillis(friend.getAddTime()));
            View focusButton = convertView.findViewById(R.id.item_user_btn_focus);
            ImageView focusIcon = (ImageView) convertView.findViewById(R.id.item_user_iv_focus);
            TextView focusText = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
            // Only focus == 1 counts as followed; any other value shows the follow button. The
            // listener is set on every bind because rows are recycled.
            if (friend.getFocus() == 1) {
                focusIcon.setImageResource(R.drawable.ic_followed);
                focusText.setText(R.string.followed);
                focusText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                focusButton.setOnClickListener(new LikeFocusClickListener(this, friend));
            } else {
                focusIcon.setImageResource(R.drawable.ic_fans_add);
                focusText.setText(R.string.add_follow);
                focusText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                focusButton.setOnClickListener(new LikeFavClickListener(this, friend));
            }
            UiUtils.showView(focusButton);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row opens the member's home by uid, not by the id field.
                    IntentUtils.startMemberHomeActivity(activity, friend.getUid(), friend.getNickname());
                }
            });
            return convertView;
        }
    }
}
