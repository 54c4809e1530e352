/*
 * Shows a paged list of popular users in a pull-to-refresh list. loadMembers requests the page
 * held in the page field and adds the login token when the user is logged in; UserListCallback
 * receives the reply along with this activity. The adapter reads members directly. The refresh,
 * footer-retry, error-retry and handler helpers are separate classes that each get this activity,
 * so they share its page, isLoading and members state. Each row shows a medal for the top three
 * positions, a trend icon, the like count and a click listener bound to its member.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人气用户列表
 */
public class UserMoreActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView titleView;
    /** 错误布局 */
    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;
    /**
     * listview
     */
    @ViewInject(R.id.listview)
    PullToRefreshListView listView;
    private ListView innerListView;
    MemberAdapter adapter;
    boolean isLoading;
    Context context = this;
    /**
     * Page number sent with the next request, starting at 1.
     */
    int page = 1;
    /** 开始页 */
    int startPage = 1;
    /**
     * The adapter reads this list directly, so code that changes it must notify the adapter
     * afterwards for the rows to update.
     */
    List<HomeData.UserCard> members = new ArrayList<HomeData.UserCard>();

    Handler handler = new UserMoreHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_more);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始化listview
     */
    private void initView() {
        titleView.setText("人气用户");
        loadableContainer.setOnLoadableClickListener(new UserMoreRetryListener(this));
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        // Both listeners are field initializers, which run while the activity is constructed, so
        // they are already set when onCreate reaches here.
        listView.setOnRefreshListener(refreshListener);
        listView.setOnFooterRetryListener(footerRetryListener);

        innerListView = listView.getRefreshableView();

        // A cache colour hint of 0 is transparent, and with no divider the rows sit flush.
        innerListView.setCacheColorHint(0);
        innerListView.setDivider(null);
        innerListView.setHeaderDividersEnabled(true);
        innerListView.setFooterDividersEnabled(false);
        innerListView.setVerticalScrollBarEnabled(false);

        adapter = new MemberAdapter();
        innerListView.setAdapter(adapter);

        boolean isNetworkAvailable = UiUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            loadMembers();
        } else {
            // When offline, message 0 goes to the handler instead of a request.
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick(R.id.title_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    final void loadMembers() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(page));
        // The token is added only for a logged-in user; guests request the same list without it.
        if (mApp.isLoggedIn()) {
            params.addQueryStringParameter("token", mApp.getLoginInfo().getToken());

        }
        // The action is fixed in the URL, while page and token go as query parameters added by
        // RequestParams.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
                "http://data.example:9696/app/member.php?action=list",
                params, new UserListCallback(this));

    }

    /**
     * 下拉刷新接口
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new UserMoreRefreshListener(this);

    /**
     * 底部重试接口
     */
    private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new UserMoreLoadListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels an in-flight page request so its callback doesn't act on a paused screen.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    class MemberAdapter extends BaseAdapter {
        final UserMoreActivity activity = UserMoreActivity.this;
        private LayoutInflater inflater;

        public MemberAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count follows members, and a null list counts as empty.
            return members != null ? members.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the member; getView reads members itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            MemberViewHolder holder;
            // Rows are reused: a new view caches its child views in a holder stored as its tag.
            if (view == null) {
                holder = new MemberViewHolder();
                // Inflated with no parent, so the root layout parameters of item_user_more are not
                // applied.
                view = inflater.inflate(R.layout.item_user_more, null);
                holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
                holder.rankIcon = (ImageView) view.findViewById(R.id.tip);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.countText = (TextView) view.findViewById(R.id.count);
                holder.trendIcon = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) view.getTag();
            }

            final HomeData.UserCard member = members.get(position);
            // The image load is skipped when the member has no avatar URL.
            if (!TextUtils.isEmpty(member.getAvatar())) {
                ImageLoaderUtils.displayImage(member.getAvatar(), holder.avatar);
            }

            // Positions 0, 1 and 2 get gold, silver and copper icons; every other row hides the
            // icon, so a reused row drops any medal it showed before.
            if (position == 0) {
                holder.rankIcon.setImageResource(R.drawable.ic_gold);
                UiUtils.showView(holder.rankIcon);
            } else if (position == 1) {
                holder.rankIcon.setImageResource(R.drawable.ic_silver);
                UiUtils.showView(holder.rankIcon);
            } else if (position == 2) {
                holder.rankIcon.setImageResource(R.drawable.ic_copper);
                UiUtils.showView(holder.rankIcon);
            } else {
                UiUtils.hideView(holder.rankIcon);
            }
            holder.nameText.setText(member.getNickname());
            holder.countText.setText(String.valueOf(member.getStatusLikeds()));

            // The trend compares the two sums: 12 against 8 shows rise, 8 against 8 shows balance,
            // and 5 against 8 shows drop.
            if (member.getSumZuijin() > member.getSumYiqian()) {
                holder.trendIcon.setImageResource(R.drawable.ic_rise_up);
            } else if (member.getSumZuijin() == member.getSumYiqian()) {
                holder.trendIcon.setImageResource(R.drawable.ic_balance);
            } else {
                holder.trendIcon.setImageResource(R.drawable.ic_drop_down);
            }
            // A new listener is set on each bind so that a reused row acts on the member it now
            // shows.
            view.setOnClickListener(new UserItemClickListener(this, member));
            return view;
        }

        class MemberViewHolder {
            CircleImageView avatar;
            ImageView rankIcon;
            TextView nameText;
            TextView countText;
            ImageView trendIcon;
        }
    }
}
