/*
 * Builds the square page: a banner carousel half as tall as it is wide, above three grids of hot
 * topics, channels and members, each with a link to a full list screen. onCreateView injects the
 * annotated views and runs initView, which either shows the loading state and calls loadData or
 * shows the error state when offline. loadData sends one request whose reply goes to
 * SquareDataCallback. bindData attaches the banner and three adapters, and the adapters read the
 * fragment's list fields directly, so those lists must be filled first. The carousel is started
 * and stopped with the fragment's resume, pause and destroy.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.banner.ImageCycleView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseFragment {

    private View rootView;
    private static SquareFragment instance;
    /**
     * Returns one shared fragment kept in a static field, creating it on the first call and
     * returning that same object afterwards.
     */
    public static SquareFragment getInstance() {
        if (instance == null) {
            instance = new SquareFragment();
        }
        return instance;
    }

    /**
     * Set in initView from getActivity(); the adapters also use it for their inflaters, so they
     * must be built after initView has run.
     */
    MainActivity mainActivity;
    Context context;

    @ViewInject(R.id.title_left)
    private LinearLayout titleLeft;
    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    // 封面
    @ViewInject(R.id.ad_view)
    private ImageCycleView adView;

    // 热门话题
    @ViewInject(R.id.topic_grid)
    private ExpandGridView topicGrid;
    @ViewInject(R.id.topic_more)
    private TextView topicMoreView;

    // 热门频道
    @ViewInject(R.id.sort_grid)
    private ExpandGridView sortGrid;

    // 热门成员
    @ViewInject(R.id.member_grid)
    private ExpandGridView memberGrid;

    private HotTopicAdapter topicAdapter;
    private HotSortAdapter sortAdapter;
    private SquareAdapter userAdapter;

    private int screenWidth;

    LoadingDialog loadingDialog;

    /**
     * These start as empty lists, so the grids show nothing until data has been put into them.
     */
    ArrayList<HomeData.Banner> banners = new ArrayList<HomeData.Banner>();
    List<Topic> topics = new ArrayList<Topic>();
    List<HomeData.Channel> sorts = new ArrayList<HomeData.Channel>();
    List<HomeData.UserCard> users = new ArrayList<HomeData.UserCard>();

    /**
     * Handler bound to this fragment; its messages are handled by SquareFragmentHandler.
     */
    Handler handler = new SquareFragmentHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_square, container, false);
        // Binds the @ViewInject fields and the @OnClick method to the inflated layout; this must
        // happen before initView, which dereferences titleView, adView and loadableContainer.
        ViewUtils.inject(this, rootView);

        // 返回按钮
        UiUtils.hideView(titleLeft);

        initView(rootView);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads each time the fragment is shown again after being hidden, only when the network
        // is available, and without switching the container to its loading state.
        if(!hidden) {
            if(UiUtils.isNetworkAvailable(mainActivity)) {
                loadData();
            }
        }
    }

    private void initView(View rootView) {
        // Casts the host to MainActivity, so this fragment works only when attached to that
        // activity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        context = mainActivity;

        titleView.setText(R.string.square_page);

        screenWidth = UiUtils.getScreenWidth(mainActivity);
        // The banner spans the screen width and is half as tall, e.g. a 1080 px wide screen gives
        // a 1080 x 540 banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, (int)(screenWidth / 2));
        adView.setLayoutParams(layoutParams);

        // Taps on the container's error state are handed to SquareRetryListener, which receives
        // this fragment.
        loadableContainer.setOnLoadableClickListener(new SquareRetryListener(this));

        // Starting offline shows the error state and sends no request.
        if(UiUtils.isNetworkAvailable(mainActivity)) {
            loadableContainer.showLoading();
            loadData();
        } else {
            loadableContainer.showError();
        }
    }

    // 请求数据
    final void loadData() {
        // Sends the request with the app-wide HTTP method and no parameters; the reply arrives
        // asynchronously at SquareDataCallback, which receives this fragment.
        HttpHelper.getHttpUtils().send(Constants.HTTP_METHOD,
                "http://data.example:9696/app/guangchang.php",
                new SquareDataCallback(SquareFragment.this));
    }

    final void bindData() {
        // The banner is replaced only when there is at least one item, so an empty list leaves the
        // carousel as it was.
        if (banners != null && banners.size() > 0) {
            adView.setBanners(banners, bannerListener);
        }
        // New adapters are created on every call; they keep no copy of the data and read the
        // fragment's lists when the grids lay out.
        topicAdapter = new HotTopicAdapter();
        topicGrid.setAdapter(topicAdapter);
        sortAdapter = new HotSortAdapter();
        sortGrid.setAdapter(sortAdapter);
        userAdapter = new SquareAdapter();
        memberGrid.setAdapter(userAdapter);
    }

    @OnClick({R.id.topic_more, R.id.sort_more, R.id.user_more})
    public void onClick(View v) {
        // Each "more" link opens the matching full list screen on top of MainActivity.
        switch (v.getId()) {
            case R.id.topic_more:
                Intent topicIntent = new Intent(mainActivity, TopicMoreActivity.class);
                startActivity(topicIntent);
                break;
            case R.id.sort_more:
                Intent sortIntent = new Intent(mainActivity, SortMoreActivity.class);
                startActivity(sortIntent);
                break;
            case R.id.user_more:
                Intent userIntent = new Intent(mainActivity, UserMoreActivity.class);
                startActivity(userIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-scrolling runs only while the fragment is resumed.
        adView.startCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.stopCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.stopCycle();
    }

    /**
     * Grid adapter for hot topics: one text tag per topic, showing at most six topics.
     */
    class HotTopicAdapter extends BaseAdapter {

        final SquareFragment fragment = SquareFragment.this;

        private LayoutInflater inflater = LayoutInflater.from(mainActivity);

        public HotTopicAdapter() {
        }

        @Override
        public int getCount() {
            // Caps the grid at six items: 10 topics give 6, 4 give 4, and a null list gives 0.
            return topics != null ? (topics.size() <= 6 ? topics.size() : 6) : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the topic; getView reads topics directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // View-holder pattern: a new cell is inflated and its TextView cached in the view's
            // tag, and recycled cells reuse that cached reference.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_square_topic, null);

                holder.tagView = (TextView) view.findViewById(R.id.tag);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Topic topic = topics.get(i);

            holder.tagView.setText(topic.getTopicname());

            // The listener is set on every bind, so a recycled cell always opens the topic now at
            // this position.
            view.setOnClickListener(new TopicItemClickListener(this, topic));

            return view;
        }

        class ViewHolder {
            TextView tagView;
        }
    }

    /**
     * Channel grid adapter: square cells with an image and a name, showing at most eight channels.
     */
    class HotSortAdapter extends BaseAdapter {

        final SquareFragment fragment = SquareFragment.this;

        private LayoutInflater inflater = LayoutInflater.from(mainActivity);

        private int itemWidth;
        private AbsListView.LayoutParams layoutParams;

        public HotSortAdapter() {
            // This also overwrites the fragment's screenWidth field.
            screenWidth = UiUtils.getScreenWidth(mainActivity);
            // Four columns share the width left after 54 dp of spacing; at density 3 on a 1080 px
            // screen, 54 dp is 162 px, and (1080 - 162) / 4 gives 229 px once integer division
            // drops the .5.
            itemWidth = (screenWidth - UiUtils.dpToPx(mainActivity, 54)) / 4;
            layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        @Override
        public int getCount() {
            return sorts != null ? (sorts.size() <= 8 ? sorts.size() : 8) : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_square_sort, null);

                holder.container = (RelativeLayout) view.findViewById(R.id.container);
                holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
                holder.nameView = (TextView) view.findViewById(R.id.name);

                // Size params are applied once, at inflation; recycled cells already carry them.
                holder.container.setLayoutParams(layoutParams);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            HomeData.Channel channel = sorts.get(i);

            // A channel with no image URL falls back to the default avatar drawable.
            if (!TextUtils.isEmpty(channel.getCateImg())) {
                ImageLoaderUtils.displayImage(channel.getCateImg(), holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.ic_user_avatar);
            }

            holder.nameView.setText(channel.getName());

            view.setOnClickListener(new CateItemClickListener(this, channel));

            return view;
        }

        class ViewHolder {
            RelativeLayout container;
            CircleImageView avatarView;
            TextView nameView;
        }
    }

    /**
     * Member grid adapter: avatar, rank icon and nickname, showing at most eight members.
     */
    class SquareAdapter extends BaseAdapter {

        final SquareFragment fragment = SquareFragment.this;

        private LayoutInflater inflater = LayoutInflater.from(mainActivity);

        private int itemWidth;
        private AbsListView.LayoutParams layoutParams;
        private FrameLayout.LayoutParams avatarLayoutParams;

        public SquareAdapter() {
            screenWidth = UiUtils.getScreenWidth(mainActivity);
            itemWidth = (screenWidth - UiUtils.dpToPx(mainActivity, 54)) / 4;
            // Uses the same column width as the channel grid, but the height wraps the content.
            layoutParams = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
            // The avatar is 10 px narrower than the cell, with a 14 px top margin and a 10 px
            // right margin, e.g. 229 px cells give 219 px avatars.
            avatarLayoutParams = new FrameLayout.LayoutParams(itemWidth - 10, itemWidth - 10);
            avatarLayoutParams.setMargins(0, 14, 10, 0);
        }

        @Override
        public int getCount() {
            return users != null ? (users.size() <= 8 ? users.size() : 8) : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_user_hot, null);

                holder.container = (LinearLayout) view.findViewById(R.id.container);
                holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
                holder.tipView = (ImageView) view.findViewById(R.id.tip_view);
                holder.nameView = (TextView) view.findViewById(R.id.name);

                holder.container.setLayoutParams(layoutParams);
                holder.avatarView.setLayoutParams(avatarLayoutParams);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            HomeData.UserCard user = users.get(i);

            if (!TextUtils.isEmpty(user.getAvatar())) {
                ImageLoaderUtils.displayImage(user.getAvatar(), holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.ic_user_avatar);
            }

            // 前3名给出不同的标注
            if (i == 0) {
                // Ranks follow list order, so the first three entries of users get the gold,
                // silver and copper icons.
                holder.tipView.setImageResource(R.drawable.ic_gold);
            } else if (i == 1) {
                holder.tipView.setImageResource(R.drawable.ic_silver);
            } else if (i == 2) {
                holder.tipView.setImageResource(R.drawable.ic_copper);
            }

            holder.nameView.setText(user.getNickname());

            // The listener is rebound on every call and carries the user at this position.
            view.setOnClickListener(new SquareItemClickListener(this, user));

            return view;
        }

        class ViewHolder {
            LinearLayout container;
            CircleImageView avatarView;
            ImageView tipView;
            TextView nameView;
        }
    }

    /**
     * Created during field initialization with this fragment, so it already exists when bindData
     * passes it to the banner.
     */
    private ImageCycleView.OnBannerClickListener bannerListener = new SquareBannerListener(this);
}
