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
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 联系人：关注我或我关注的人；联系人太少时给出推荐关注
 */
public class ContactActivity extends BaseActivity {

    Context context;

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.list_content)
    View contactLayout;

    @ViewInject(R.id.listview)
    PullToRefreshListView listView;

    @ViewInject(R.id.result_layout)
    View resultLayout;

    @ViewInject(R.id.result_listview)
    PullToRefreshListView refreshListView;

    ListView resultListView;
    ContactAdapter adapter;
    ResultAdapter resultAdapter;
    Handler handler = new ContactHandler(this);

    List<User> contactList = new ArrayList<User>();
    ArrayList<Friend> friendList = new ArrayList<Friend>();

    int loadType;
    /**
     * 0 until the contact count has been checked once, then 1. This keeps the fewer-than-5 switch
     * from running more than once.
     */
    int loadMode;
    /**
     * page and pageCount page through contacts. currentPage and maxPage page through
     * recommendations.
     */
    int page = 1;
    int pageCount = 1;
    boolean isLoading;
    int currentPage = 1;
    int maxPage = 1;
    boolean isLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ViewUtils.inject(this);
        context = this;

        titleView.setText("联系人");
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new ContactRefreshListener(this));
        listView.setOnFooterRetryListener(new ContactLoadListener(this));
        adapter = new ContactAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new ContactItemClickListener(this));
        resultListView = refreshListView.getRefreshableView();
        loadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                loadableContainer.showLoading();
                loadData();
            }
        });

        loadableContainer.showLoading();
        if (UiUtils.isNetworkAvailable(this)) {
            loadData();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen refreshes only the contact list. Recommendations are left as
        // they are.
        if (loadType == 0) {
            listView.post(new ContactRefreshRunnable(this));
        }
    }

    @OnClick(R.id.title_left)
    public void onBack(View v) {
        finish();
    }

    /**
     * 0 联系人，1 推荐关注
     */
    final void loadData() {
        if (loadType == 0) {
            loadContacts();
        } else {
            loadRecommendations();
        }
    }

    final void loadContacts() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "http://data.app.example:9696/app/user_relation.php?action=contacts", params,
                new ContactListCallback3(this));
    }

    /**
     * 只看联系人数目：少于 5 个时改看推荐关注
     */
    final void loadAlternateContacts() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "http://data.app.example:9696/app/user_relation.php?action=contacts", params,
                new ContactListCallback2(this));
    }

    final void loadRecommendations() {
        // Set before the request, so that retries and onRestart follow the recommendation path
        // from then on.
        loadType = 1;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(currentPage));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "http://data.app.example:9696/app/user_relation.php?action=commendfollows", params,
                new ContactListCallback(this));
    }

    final void prepareContact(User user) {
        if (TextUtils.isEmpty(user.getNickname())) {
            user.setNickname(String.valueOf(user.getId()));
        }
    }

    final void refreshContactList() {
        // Both the pull-down and pull-up states are completed, whichever of them started the load.
        listView.onPullDownComplete();
        listView.onPullUpComplete();
        // Example: on page 2 of 3 more data is shown as available. On page 3 of 3 it is not.
        listView.setHasMoreData(page < pageCount);
        adapter.notifyDataSetChanged();
        // Runs only on the first check. For example, 4 contacts trigger the alternate load.
        // loadMode is set to 1 before the request, so the refresh that follows it cannot trigger
        // it again.
        if (loadMode == 0 && contactList.size() < 5) {
            loadMode = 1;
            loadAlternateContacts();
        }
    }

    final void refreshContacts() {
        // loadMode is not reset, so a refresh never repeats the fewer-than-5 check.
        page = 1;
        isLoading = false;
        loadContacts();
    }

    class ContactComparator implements Comparator<User> {
        /**
         * Null nicknames would throw in compare, so each user must go through prepareContact
         * before sorting.
         */
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(User left, User right) {
            return collator.compare(left.getNickname(), right.getNickname());
        }
    }

    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_list, null);
            }
            final User user = contactList.get(position);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            ImageLoaderUtils.displayAvatar(user.getAvatar(), avatar);
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
            // A new listener on every bind, because recycled rows would otherwise open the
            // previous user.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startMemberHomeActivity(context, user.getId(), user.getNickname());
                }
            });
            return convertView;
        }
    }

    class ResultAdapter extends BaseAdapter {

        final ContactActivity contactActivity = ContactActivity.this;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_simple, null);
            }
            final Friend user = friendList.get(position);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.item_user_avatar);
            ImageLoaderUtils.displayAvatar(user.getLastTime(), avatar);
            ((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
            ((TextView) convertView.findViewById(R.id.item_user_desc)).setText(user.getSignature());
            ImageView focusIcon = (ImageView) convertView.findViewById(R.id.item_user_iv_focus);
            TextView focusText = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
            // Only a focus value of 1 counts as followed. Any other value shows the follow action.
            if (user.getFocus() == 1) {
                focusIcon.setImageResource(R.drawable.ic_followed);
                focusText.setText(R.string.followed);
                focusText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
            } else {
                focusIcon.setImageResource(R.drawable.ic_fans_add);
                focusText.setText(R.string.add_follow);
                focusText.setTextColor(getResources().getColor(R.color.color_9dcc64));
            }
            View focusButton = convertView.findViewById(R.id.item_user_btn_focus);
            // Shown on every bind because rows are recycled and share this layout.
            UiUtils.showView(focusButton);
            focusButton.setOnClickListener(new FollowClickListener2(this, user, focusIcon, focusText));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result rows open the member by uid, while contact rows use id.
                    IntentUtils.startMemberHomeActivity(context, user.getUid(), user.getNickname());
                }
            });
            return convertView;
        }
    }
}
