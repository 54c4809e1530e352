/*
 * Loads a discovery payload of hot search keywords plus followed or recommended topics over HTTP,
 * and renders it as clickable tags and topic rows inside a loading container. onCreateView injects
 * the views and calls init, which shows the loading state and calls loadData; loadData sends a GET
 * whose success body goes to ParseJsonData, which refills mSearchRecomends and mTopics, sets
 * isRecommend and then calls initView to draw them. setUserVisibleHint reloads whenever the
 * fragment becomes visible after its view exists. In recommend mode, the "more" button fetches
 * further batches by mPage, replaces mTopics and redraws.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.UrlUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchFragment extends BaseFragment {

    private Context mContext;
    /**
     * Root of the inflated layout; it stays null until onCreateView runs, and setUserVisibleHint
     * uses that to skip loading before the views are injected.
     */
    private View mView;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.search_tag_wrap)
    private TagContainerLayout searchTagWrap;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.topic_more)
    private TextView more;
    @ViewInject(R.id.list_wrap)
    private ViewGroup listWrap;
    /**
     * Keywords for the tag cloud; they are cleared and refilled only when a response carries at
     * least one hot search entry.
     */
    private ArrayList<String> mSearchRecomends = new ArrayList<String>();
    /**
     * Topics drawn as rows by initView; the recommend-batch callback replaces this whole list.
     */
    private ArrayList<Topic> mTopics = new ArrayList<Topic>();

    /**
     * True when the response had no followed topics and the recommended list was used instead;
     * initView picks the title and button behaviour from it.
     */
    boolean isRecommend = false;
    /**
     * Page sent both in the loadData URL and in recommend-batch requests. It starts at 2, so the
     * first batch request asks for page 2, and a non-empty result moves it to 3.
     */
    private int mPage = 2;

    @OnClick(R.id.searchbar)
    public void onFinish(View view) {
        IntentUtils.intentToSearch(mContext);
    }

    public static HomeSearchFragment newInstance() {
        HomeSearchFragment fragment = new HomeSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search, container, false);
        mContext = getActivity();
        ViewUtils.inject(this, mView);

        init();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView, so the mView check keeps loadData from
        // touching views that are not yet injected.
        if (isVisibleToUser && mView != null) {
            if (UiUtils.isNetworkAvailable(mContext)) {
                loadData();
            }
        }
    }

    private void init() {
        mLoadableContainer.showLoading();
        // Tapping the container in its failed or no-network state re-runs init, which shows
        // loading again before it refetches.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        loadData();
    }

    private void loadData() {
        // Without a network the container shows its no-network state, but the request below is
        // still sent.
        if (!UiUtils.isNetworkAvailable(mContext)) {
            mLoadableContainer.showWifi();
        }

        // If reading the token throws, the empty default is kept and sent as the token parameter.
        String token = "";
        try {
            token = mApp.getAccessTokenManager().getToken();
        } catch (Exception e) {
        }

        String mUrl = UrlUtils.getUrl(mContext, "https://data.curio.example/app/_faxian.php?token=%s&page=%s", new String[]{token, String.valueOf(mPage)});

        // A zero cache expiry makes each call fetch fresh data, and both the connect and read
        // timeouts are 6 seconds.
        XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0L);
        XHttpUtils.getInstance().configTimeout(6 * 1000);
        XHttpUtils.getInstance().configSoTimeout(6 * 1000);
        XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET,
                mUrl, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String sResponse = responseInfo.result;
                        ParseJsonData(sResponse);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any HTTP failure switches the container to its failed state, from which
                        // a tap retries through init.
                        mLoadableContainer.showFailed();
                    }
                });
    }

    private void ParseJsonData(String sResponse) {
        // An empty body does nothing at all, so the container keeps whatever state it was showing,
        // such as loading.
        if (!TextUtils.isEmpty(sResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(sResponse);
                // If "data", "hotSearch" or the topic array is missing, the null dereference below
                // lands in the catch and shows the failed state.
                JSONObject data = jsonObject.optJSONObject("data");

                JSONArray hot = data.optJSONArray("hotSearch");
                JSONArray followed = data.optJSONArray("followedTopic");
                isRecommend = false;
                // Followed topics take priority; only when that array is absent or empty is
                // "commendTopic" used and the recommend mode flag set.
                if (followed == null || followed.length() <= 0) {
                    followed = data.optJSONArray("commendTopic");
                    isRecommend = true;
                }

                // An empty hot list leaves the previous keywords in place instead of clearing
                // them.
                if (hot.length() > 0) {
                    mSearchRecomends.clear();
                    for (int i = 0; i < hot.length(); i++) {
                        String keyword = hot.getJSONObject(i).optString("keyword");
                        // Blank keywords are dropped, so the tag count can be lower than the array
                        // length.
                        if (!StringUtils.isEmpty(keyword)) {
                            mSearchRecomends.add(keyword);
                        }
                    }
                }

                if (followed.length() > 0) {
                    mTopics.clear();
                    for (int i = 0; i < followed.length(); i++) {
                        Object object = followed.getJSONObject(i);
                        // Entries the Topic parser rejects come back as null and are skipped.
                        Topic topic = Topic.getTopicFromJSONObject((JSONObject) object);
                        if (topic != null) {
                            mTopics.add(topic);
                        }
                    }
                }

                initView();
            } catch (Exception e) {
                mLoadableContainer.showFailed();
            }
        }
    }

    /**
     * Redraws both sections from the current lists; it runs after each parse and after each
     * recommend batch.
     */
    public void initView() {
        mLoadableContainer.showContent();

        searchTagWrap.setTags(mSearchRecomends);
        searchTagWrap.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                IntentUtils.intentToSearch(mContext, text);
            }

            @Override
            public void onTagLongClick(final int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        // Clearing first keeps repeated renders from stacking duplicate rows.
        listWrap.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (final Topic item : mTopics) {
            View view = inflater.inflate(R.layout.item_list_tag_new, null);
            // Views in the row layout are located by their tag strings, and the cover is taken as
            // the first child of the "wrap" group.
            ViewGroup tagLayout = (ViewGroup) view.findViewWithTag("wrap");
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToTopicArticleList(mContext, item.getId(), item.getTopicname());
                }
            });
            ImageView cover = (ImageView) tagLayout.getChildAt(0);
            // The default topic image is shown while the cover loads and also when it fails to
            // load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_topic_default)
                    .error(R.drawable.ic_topic_default).centerCrop();
            Glide.with(mContext).load(item.getTopicimg()).apply(options).into(cover);
            TextView name = (TextView) view.findViewWithTag("btn_tag_txt");
            name.setText(item.getTopicname());
            TextView icon = (TextView) view.findViewWithTag("btn_tag_icon");
            // The hot badge wins over the recommend badge: a topic with ishot 1 and iscommend 1
            // shows the hot badge, and one with neither flag hides the badge.
            if (item.getIshot() == 1) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.ic_topic_icon_hot);
                icon.setText(mContext.getResources().getString(R.string.topic_icon_txt_hot));
            } else if (item.getIscommend() == 1) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.ic_topic_icon_recommend);
                icon.setText(mContext.getResources().getString(R.string.topic_icon_txt_recommend));
            } else {
                icon.setVisibility(View.GONE);
            }
            listWrap.addView(view);
        }

        // The labels differ by mode: in recommend mode the button fetches another batch in place,
        // otherwise it opens the full topic screen.
        if (isRecommend) {
            more.setText("换一批");
            title.setText("推荐话题");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExecuteHelper.TopicHelper.getRecommendTopic((Activity) mContext, mPage,
                            new ExecuteHelper.TopicExecuteCallBack() {
                                @Override
                                public void success(ArrayList<Topic> mList) {
                                    // A null or empty batch leaves the list and mPage unchanged,
                                    // so the next tap asks for the same page again.
                                    if (mList != null && mList.size() > 0) {
                                        mTopics = mList;
                                        initView();
                                        // The page advances only after a non-empty batch has been
                                        // drawn.
                                        mPage += 1;
                                    }
                                }

                                @Override
                                public void error(String message) {

                                }
                            });
                }
            });
        } else {
            more.setText("查看全部");
            title.setText("关注的话题");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToHotTopic(mContext);
                }
            });
        }
    }
}
