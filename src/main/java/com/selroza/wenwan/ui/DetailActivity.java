package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.ItemLink;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;
import com.selroza.wenwan.ui.utils.ContentDialogs;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.TextFormatter;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情：正文、评论列表、点赞、评论
 */
public class DetailActivity extends BaseActivity {

    Activity context;

    @ViewInject(R.id.title_title)
    TextView titleView;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    PullToRefreshListView refreshListView;

    @ViewInject(R.id.btn_zan)
    ImageView praiseView;

    @ViewInject(R.id.reply_box)
    View commentPanel;

    @ViewInject(R.id.et_reply)
    EditText commentEdit;

    @ViewInject(R.id.btn_send)
    ImageView sendButton;

    ListView listView;
    DetailAdapter adapter;
    LoadingDialog loadingDialog;
    Handler handler = new DetailHandler(this);

    int id;
    Post post;
    List<Comment> commentList = new ArrayList<Comment>();
    List<Comment> pageComments = new ArrayList<Comment>();
    String commentOrder = "desc";
    int commentPage = 1;
    int commentMaxPage = 1;
    boolean isLoadMore;
    boolean isLoaded;
    boolean noComments;
    Object scrollTarget;
    String replyHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ViewUtils.inject(this);
        context = this;

        id = getIntent().getIntExtra("id", 0);
        scrollTarget = getIntent().getStringExtra("tag");

        loadableContainer.setOnLoadableClickListener(new RetryClickListener3(this));
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new DetailRefreshListener(this));
        refreshListView.setOnFooterRetryListener(new DetailLoadMoreListener(this));
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        if ("comment".equals(scrollTarget)) {
            UiUtils.showView(commentPanel);
        } else {
            UiUtils.hideView(commentPanel);
        }

        loadableContainer.showLoading();
        if (UiUtils.isNetworkAvailable(this)) {
            loadDetail(commentOrder);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_zan, R.id.btn_comment, R.id.btn_share, R.id.btn_more, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_zan:
                ContentActions.ContentOps.praise(this, post, new LikeStateListener(this), true);
                break;
            case R.id.btn_comment:
                replyHint = null;
                commentEdit.setHint("写评论...");
                if (commentPanel.getVisibility() == View.VISIBLE) {
                    UiUtils.hideView(commentPanel);
                } else {
                    UiUtils.showView(commentPanel);
                }
                break;
            case R.id.btn_share:
                if (post != null) {
                    ContentDialogs.showShareDialog(this, post);
                }
                break;
            case R.id.btn_more:
                ContentDialogs.showContentMoreDialog(this, post, new FinishListener(this));
                break;
            case R.id.btn_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * 文章正文及一页评论
     */
    final void loadDetail(String order) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", String.valueOf(id));
        params.addQueryStringParameter("order", order);
        params.addQueryStringParameter("page", String.valueOf(commentPage));
        if (app.isLoggedIn()) {
            params.addQueryStringParameter("token", app.getAuth().getToken());
        }
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.example:9696/app/content.php?action=conview", params,
                new ArticleLoadCallback(this));
    }

    /**
     * 一页评论
     */
    final void loadComments(String order) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", String.valueOf(id));
        params.addQueryStringParameter("order", order);
        params.addQueryStringParameter("page", String.valueOf(commentPage));
        if (app.isLoggedIn()) {
            params.addQueryStringParameter("token", app.getAuth().getToken());
        }
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.example:9696/app/content.php?action=commentlist", params,
                new CommentListCallback(this));
    }

    private void sendComment() {
        if (!app.isLoggedIn()) {
            LoginUtils.showLoginBox(this);
            return;
        }
        String content = commentEdit.getText().toString();
        if (TextUtils.isEmpty(content) || post == null) {
            return;
        }
        if (!TextUtils.isEmpty(replyHint)) {
            content = replyHint + content;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", String.valueOf(id));
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.app-service.example/app/content.php?action=commentsave", params,
                new CommentPostCallback(this, content));
        commentEdit.setText("");
        replyHint = null;
        UiUtils.hideView(commentPanel);
    }

    /**
     * 解析文章详情：data 为文章，list 为第 commentPage 页评论
     */
    final void parseDetail(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.getJSONObject("data");
            Post item = new Post();
            item.setId(data.getInt("id"));
            item.setCateId(data.getInt("id"));
            item.setUid(data.getInt("cateid"));
            item.setPostId(data.getInt("uid"));
            item.setTitle(data.getString("title"));
            item.setContent(data.getString("content_body"));
            item.setPostTime(data.getString("posttime"));
            item.setRetBrief(data.getString("litpic"));
            item.setRepTimes(data.getInt("reptimes"));
            item.setPraiseTimes(data.getInt("praisetimes"));
            item.setNickname(data.getString("nickname"));
            item.setAvatar(data.getString("avatar"));
            item.setContype(data.optInt("contype", 1));
            item.setPrice("￥" + data.optString("price", ""));
            JSONObject goBuy = data.optJSONObject("go_buy");
            ItemLink link = new ItemLink();
            if (goBuy != null) {
                link.setItemId(goBuy.optString("itemid", ""));
                link.setItemType(goBuy.optInt("itemtype", 1));
                link.setPid(goBuy.optString("pid", ""));
            }
            item.setItemLink(link);
            if (data.has("shareurl")) {
                item.setShareUrl(data.getString("shareurl"));
            }
            JSONArray imgArray = data.getJSONArray("imglist");
            List<String> imgs = new ArrayList<String>();
            for (int i = 0; i < imgArray.length(); i++) {
                imgs.add(imgArray.getString(i));
            }
            item.setImgList(imgs);
            item.setIsFocus(data.getInt("isFocus"));
            item.setIsFav(data.getInt("isFav"));
            item.setIsPraise(data.getInt("isPraise"));
            item.setPraiseState(data.getInt("isPraise"));

            commentMaxPage = obj.getInt("commentmaxpage");
            refreshListView.setHasMoreData(commentPage < commentMaxPage);
            if (!isLoadMore) {
                commentList.clear();
            }
            JSONArray list = obj.getJSONArray("list");
            noComments = list.length() == 0;
            for (int i = 0; i < list.length(); i++) {
                commentList.add(Comment.getCommentFromJSONObject(list.getJSONObject(i)));
            }
            item.setCommentList(commentList);
            post = item;
            isLoaded = true;
            praiseView.setImageResource(post.getIsPraise() == 1 ? R.drawable.ic_zan : R.drawable.ic_unzan);
            handler.sendEmptyMessage(3);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }

    class DetailAdapter extends BaseAdapter {
        static final int TYPE_CONTENT = 0;
        static final int TYPE_COMMENT = 1;

        final DetailActivity detailActivity = DetailActivity.this;
        private LayoutInflater inflater = LayoutInflater.from(DetailActivity.this);

        @Override
        public int getCount() {
            return post == null ? 0 : commentList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_CONTENT : TYPE_COMMENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return getContentView(convertView);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment, null);
            }
            Comment comment = commentList.get(position - 1);
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            TextView nickname = (TextView) convertView.findViewById(R.id.name);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            ImageLoaderUtils.displayAvatar(comment.getAvatar(), avatar);
            nickname.setText(comment.getNickname());
            time.setText(TimeFormatter.formatTimeMillis(comment.getPostTime()));
            content.setText(TextFormatter.buildMentionText(context, comment.getCommentBody(), false, content.getTextSize()));
            avatar.setOnClickListener(new MemberAvatarClickListener(this, comment));
            nickname.setOnClickListener(new MemberHomeClickListener(this, comment));
            convertView.setOnClickListener(new ReplyClickListener(this, comment));
            return convertView;
        }

        private View getContentView(View convertView) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_detail_content, null);
            }
            CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            TextView author = (TextView) convertView.findViewById(R.id.author);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView followIcon = (ImageView) convertView.findViewById(R.id.ic_follow);
            TextView followText = (TextView) convertView.findViewById(R.id.tv_follow);
            View followLayout = convertView.findViewById(R.id.lay_follow);
            ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            View wantLayout = convertView.findViewById(R.id.detail_wrap_price);
            TextView price = (TextView) convertView.findViewById(R.id.detail_txt_price);
            ImageView orderIcon = (ImageView) convertView.findViewById(R.id.ic_order);
            TextView orderText = (TextView) convertView.findViewById(R.id.tv_order);
            TextView commentCount = (TextView) convertView.findViewById(R.id.comment_count);

            if (!TextUtils.isEmpty(post.getAvatar())) {
                ImageLoaderUtils.displayImage(post.getAvatar(), avatar);
            }
            author.setText(post.getNickname());
            time.setText(TimeFormatter.formatTimeMillis(post.getPostTime()));
            if (app.getUser_2() != null && app.getUser_2().getUid() == post.getPostId()) {
                UiUtils.hideView(followLayout);
            } else {
                UiUtils.showView(followLayout);
                if (post.getIsFocus() == 1) {
                    followIcon.setImageResource(R.drawable.ic_followed);
                    followText.setText(R.string.followed);
                    followText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                } else {
                    followIcon.setImageResource(R.drawable.ic_fans_add);
                    followText.setText(R.string.add_follow);
                    followText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                }
            }
            if (!TextUtils.isEmpty(post.getRetBrief())) {
                ImageLoaderUtils.displayImage(post.getRetBrief(), image);
                UiUtils.showView(image);
            } else {
                UiUtils.hideView(image);
            }
            content.setText(TextFormatter.buildMentionText(context, post.getContent(), false, content.getTextSize()));
            if (post.getContype() == 2) {
                price.setText(post.getPrice());
                UiUtils.showView(wantLayout);
            } else {
                UiUtils.hideView(wantLayout);
            }
            if ("desc".equals(commentOrder)) {
                orderIcon.setBackgroundResource(R.drawable.ic_positive_sequence);
                orderText.setText(R.string.positive_order);
            } else {
                orderIcon.setBackgroundResource(R.drawable.ic_reverse_order);
                orderText.setText(R.string.reverse_order);
            }
            commentCount.setText("共 " + post.getRepTimes() + " 条评论");

            avatar.setOnClickListener(new ProfileActionClickListener(this));
            author.setOnClickListener(new SecondaryActionClickListener(this));
            followLayout.setOnClickListener(new DetailFollowClickListener(this, followIcon, followText));
            convertView.findViewById(R.id.detail_btn_want).setOnClickListener(new LocationClickListener(this));
            convertView.findViewById(R.id.order).setOnClickListener(new OrderToggleClickListener(this, orderIcon, orderText));
            return convertView;
        }
    }
}
