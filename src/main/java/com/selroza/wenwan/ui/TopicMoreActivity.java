/*
 * Shows a pull-to-refresh list of topics loaded page by page over HTTP. onCreate inflates the
 * layout, injects views, creates the shared topics list and calls setupViews. setupViews wires the
 * list and adapter, then either calls loadData or sends message 0 to the handler when offline.
 * loadData sends the current page, plus a token when logged in, to a callback built with this
 * activity. The adapter renders straight from topics, and any pending request is cancelled in
 * onPause.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicMoreActivity extends BaseActivity {

    /**
     * Used by the network check in setupViews and by the adapter's LayoutInflater.
     */
    Context context = this;

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    PullToRefreshListView refreshListView;

    private ListView listView;

    TopicMoreAdapter adapter;

    boolean isLoadMore;

    List<Topic> topics;

    /**
     * 默认加载的页码
     */
    int page = 1;
    int maxPage = 1;

    /**
     * Message 0 is sent here when no network is available at startup.
     */
    Handler handler = new TopicMoreHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_more);
        // Must follow setContentView, because injection looks up the @ViewInject ids in the
        // inflated layout; run earlier, the view fields would stay null.
        ViewUtils.inject(this);

        // Created before setupViews so the adapter starts with an empty list.
        topics = new ArrayList<Topic>();

        setupViews();
    }

    private void setupViews() {
        titleView.setText("热门话题");

        loadableContainer
                .setOnLoadableClickListener(new RetryClickListener2(this));
        // Pulling up does not load; with scroll loading on, reaching the list end triggers it
        // instead.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnFooterRetryListener(footerRetryListener);
        listView = refreshListView.getRefreshableView();
        // Transparent cache hint, so scrolling does not paint a solid background behind rows.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(false);

        adapter = new TopicMoreAdapter();
        listView.setAdapter(adapter);

        // Offline, no request is sent and httpHandler may stay unset, which onPause tolerates.
        if (UiUtils.isNetworkAvailable(context)) {
            loadData();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick(R.id.title_left)
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so setupViews
     * already sees both listeners.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new TopicRefreshListener(this);
    private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new TopicLoadMoreListener(this);

    final void loadData() {

        RequestParams params = new RequestParams();
        // With page = 1 the query carries page=1.
        params.addQueryStringParameter("page", String.valueOf(page));
        if (app.isLogin()) {
            params.addQueryStringParameter("token", app.getSession().getToken());
        }

        // The handle is kept so onPause can cancel a request still in flight.
        httpHandler = HttpHelper.getHttpUtils()
                .send(RequestTags.HTTP_METHOD,
                        "http://data.example:9696/app/topic.php", params,
                        new TopicListCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    class TopicMoreAdapter extends BaseAdapter {
        final TopicMoreActivity activity = TopicMoreActivity.this;

        private LayoutInflater inflater;

        public TopicMoreAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards against a null list, returning 0 rows.
            return topics != null ? topics.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Topic; callers needing data must index topics
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            TopicMoreItemHolder holder;
            // Row views are recycled: a new row is inflated and its holder stored as the tag only
            // once, then reused through getTag.
            if (convertView == null) {
                holder = new TopicMoreItemHolder();
                convertView = inflater.inflate(R.layout.item_list_topic, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                holder.timesView = (TextView) convertView
                        .findViewById(R.id.times);
                convertView.setTag(holder);
            } else {
                holder = (TopicMoreItemHolder) convertView.getTag();
            }
            Topic topic = topics.get(position);
            holder.nameView.setText(topic.getTopicname());
            // A topictimes of 42 displays as "42点热度".
            holder.timesView.setText(topic.getTopictimes() + "点热度");

            // A new listener is set on every bind, so a recycled row always refers to the topic
            // now shown.
            convertView.setOnClickListener(new TopicClickListener(this, topic));
            return convertView;
        }

        class TopicMoreItemHolder {
            TextView nameView;
            TextView timesView;
        }
    }
}
