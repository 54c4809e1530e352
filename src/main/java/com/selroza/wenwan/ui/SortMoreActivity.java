/*
 * Shows the full category list fetched from the server in a scroll-to-load list, with a retry hook
 * on the loading container. onCreate inflates the layout, injects views, then initViews configures
 * the list and adapter and either starts loadData or, with no network, posts message 0 to the
 * handler. loadData sends one HTTP request whose result goes to SortMoreDataCallback. The adapter
 * draws rows straight from the shared categories list. onPause cancels any stored request and
 * notes whether nothing had loaded yet, and onResume uses that note to reload once.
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
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.CategoryItem;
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
 * 全部分类界面
 */
public class SortMoreActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so null before then.
     */
    @ViewInject(R.id.title_title)
    private TextView titleView;
    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    /**
     * Set at construction to this activity and used as the Context for network checks and the
     * inflater.
     */
    Context context = SortMoreActivity.this;

    @ViewInject(R.id.listview)
    PullToRefreshListView refreshListView;
    private ListView listView;
    SortMoreAdapter adapter;

    boolean loadingMore;

    /**
     * True only when onPause cancelled a request while categories was still empty, so there is
     * nothing on screen and onResume must reload.
     */
    boolean initialLoadCancelled;

    int page = 1;
    int maxPage = 1;

    /**
     * Backing data for the adapter; getCount and getView both read it by position, so they must
     * see the same contents.
     */
    List<CategoryItem> categories = new ArrayList<CategoryItem>();

    /**
     * Only message 0 is sent here, when there is no network at startup.
     */
    Handler handler = new SortMoreHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort_more);

        // Must follow setContentView so the annotated views exist, and must precede initViews,
        // which uses them.
        ViewUtils.inject(this);

        initViews();
    }

    private void initViews() {
        titleView.setText("热门分类");

        loadableContainer.setOnLoadableClickListener(new SortMoreRetryListener(this));

        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnFooterRetryListener(footerRetryListener);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new SortMoreAdapter();
        listView.setAdapter(adapter);

        // Offline startup skips the request entirely and hands off to the handler.
        if(UiUtils.isNetworkAvailable(context)) {
            loadData();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick({R.id.title_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    final void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cateid", "0");

        // 已登录时附带用户token
        if (userManager.isLogin()) {
            // The token is sent only for a logged-in user; anonymous requests carry just cateid.
            params.addQueryStringParameter("token", userManager.getUser_2().getToken());
        }

        // The returned handler is stored in httpHandler so onPause can cancel it.
        httpHandler = HttpHelper.getHttpUtils().send(Constants.HTTP_METHOD,
                "https://data.example:9696/app/cate.php?action=getson", params, new SortMoreDataCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(httpHandler != null) {
            // Example: pausing before any items arrive leaves categories empty, so this is true
            // and onResume reloads; pausing after items arrived gives false and nothing is
            // refetched.
            initialLoadCancelled = categories.isEmpty();
            httpHandler.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (initialLoadCancelled) {
            // Cleared before loadData so one pause leads to at most one reload.
            initialLoadCancelled = false;
            loadData();
        }
    }

    /**
     * Field initializers run at construction, before initViews attaches these listeners.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new SortMoreRefreshListener(this);

    private PullToRefreshListView.OnLoadMoreListener footerRetryListener = new SortMoreLoadMoreListener(this);

    class SortMoreAdapter extends BaseAdapter {

        final SortMoreActivity activity = SortMoreActivity.this;

        private LayoutInflater inflater = LayoutInflater.from(context);

        public SortMoreAdapter() {

        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return categories != null ? categories.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the CategoryItem; row data comes from categories.get in
            // getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // First use of a row inflates it and stores its holder in the tag; recycled rows reuse
            // that holder and skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_sort_more, null);

                holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
                holder.nameView = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CategoryItem sort = categories.get(i);

            ImageLoaderUtils.displayImage(sort.getCateImg(), holder.avatarView);
            holder.nameView.setText(sort.getName());

            // A fresh listener per bind, so a recycled row always points at its current item, not
            // an earlier one.
            view.setOnClickListener(new SortMoreItemClickListener(this, sort));

            return view;
        }

        class ViewHolder {
            CircleImageView avatarView;
            TextView nameView;
        }
    }
}
