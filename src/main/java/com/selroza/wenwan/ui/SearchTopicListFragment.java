/*
 * Topic search screen that switches between three views: results for a keyword, a recommendation
 * panel when the keyword is empty, and a hot-topic list when a search returns nothing. newInstance
 * stores the keyword in the arguments, and iniView reads it back and calls search. For an empty
 * keyword, search shows the SearchTopicRecommendFragment child; otherwise it installs newHandle
 * and calls init to load results from a URL built by getUrl. Load outcomes arrive as numeric
 * messages on newHandle, which updates paging state and picks the visible view. A tag tapped in
 * the recommend child feeds straight back into search, and each non-empty search is reported to
 * OnSearchLitener.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchTopicListFragment extends BaseListFragment {
    /**
     * Argument key under which newInstance stores the keyword and iniView reads it back.
     */
    private static final String EXTRA_SEARCHNAME = "extraSearchName";

    /**
     * Keyword of the latest search; null or empty means the recommendation panel is shown instead
     * of results.
     */
    private String searchTxt = "";
    /**
     * Containers for the recommend and empty-result child fragments; the show methods keep at most
     * one of them visible.
     */
    private View mRecommendContent;
    private View mEmptyContent;

    private OnSearchLitener mOnSearchLitener;

    public static BaseListFragment newInstance(String searchTxt) {
        // The base factory receives the keyword URL and the empty-state resources; the keyword
        // itself is also saved so iniView can run search with it.
        BaseListFragment f = BaseListFragment.newInstance(
                getUrl(searchTxt),
                R.drawable.ic_none_default, R.string.empty_default,
                false, R.layout.view_empty, false, SearchTopicListFragment.class
        );
        f.getArguments().putString(EXTRA_SEARCHNAME, searchTxt);
        return f;
    }

    private static String getUrl(String searchTxt) {
        // The encoded keyword goes before the %s slots for token and page.
        return "http://api.collector.example/app/topic.php?action=search&ver=android_4.3&keywords="
                + encodeKeywords(searchTxt) + "&token=%s&page=%s";
    }

    private static String encodeKeywords(String searchTxt) {
        if (searchTxt == null) {
            // A null keyword gives an empty keywords parameter; UTF-8 is required of every Java
            // runtime, so the catch branch below is not expected to run.
            return "";
        }
        try {
            // Encoding produces percent escapes, and the URL also holds %s slots, so each % is
            // doubled to stay a literal percent when the string is formatted: "50%" encodes to
            // "50%25" and becomes "50%%25".
            return URLEncoder.encode(searchTxt, "UTF-8").replace("%", "%%");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void addToList(Object object) {
        // Adds the topic only if no item already in mLists has the same id, so overlapping pages
        // do not produce duplicate rows; each check scans the whole list.
        Topic model = Topic.getTopicFromJSONObject((JSONObject) object);
        boolean flag = false;
        for (Object item : mLists) {
            if (model.getId() == ((Topic) item).getId()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mLists.add(model);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListTopicAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_topic_list, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        mRecommendContent = mView.findViewById(R.id.search_topic_recommend_wrap);
        mEmptyContent = mView.findViewById(R.id.search_topic_empty_wrap);
        // The stored keyword starts the first search once the views exist, so the lookups above
        // must run first.
        searchTxt = getArguments().getString(EXTRA_SEARCHNAME);
        search(searchTxt);
    }

    /**
     * Can be called again with a new keyword; mUrl is rebuilt every time, even for an empty
     * keyword that loads nothing here.
     */
    public void search(String searchTxt) {
        this.searchTxt = searchTxt;
        mUrl = getUrl(this.searchTxt);

        if ((null == this.searchTxt || StringUtils.isEmpty(this.searchTxt))) {
            iniRecommendList();

        } else {
            // Installed before init() so this fragment's own message handling is in place when
            // loading starts.
            setHandler(newHandle);
            init();
            // The listener hears only non-empty searches, including ones started from a tapped
            // history tag.
            if (null != mOnSearchLitener) {
                mOnSearchLitener.onSearch(searchTxt);
            }
        }
    }

    private void iniRecommendList() {
        FragmentManager fm = getChildFragmentManager();
        // The child is looked up by container id, so a fragment already placed there is reused
        // instead of being created again.
        SearchTopicRecommendFragment fragment = (SearchTopicRecommendFragment) fm
                .findFragmentById(R.id.fragment_search_topic_recommemd);

        try {
            if (fragment == null) {
                fragment = (SearchTopicRecommendFragment) SearchTopicRecommendFragment.newInstance(null, true,
                        SearchTopicRecommendFragment.class);
                // Only a newly created child gets this listener; a tap runs search with the tag's
                // name, which swaps the recommendation panel for results.
                fragment.setOnItemClickLitener(new SearchTopicRecommendFragment.OnItemClickLitener() {
                    @Override
                    public void onItemClick(String item) {
                        search(item);
                    }
                });
            } else {
                // For a reused child the header is rebuilt, so its history tags reflect the
                // searches stored now.
                fragment.addHeaderView();
            }
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved; any exception is swallowed and the panel is still shown.
            fm
                    .beginTransaction()
                    .replace(R.id.fragment_search_topic_recommemd, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }

        showRecommendContent();
    }

    /**
     * Reached from message 1, when a search returns an empty list; it puts a hot-topic list in
     * place of the results.
     */
    private void iniEmptyList() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm
                .findFragmentById(R.id.fragment_search_topic_empty);
        try {
            if (fragment == null) {
                // Created once; later empty results reuse the fragment already in the container.
                fragment = TopicListFragment.newInstance(
                        "http://api.collector.example/app/topic.php?action=hotlist&ver=android_4.3&token=%s&page=%s",
                        true, R.layout.view_list_search_topic_none_header, TopicListFragment.class);
            }
            fm
                    .beginTransaction()
                    .replace(R.id.fragment_search_topic_empty, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }

        showEmptyContent();
    }

    /**
     * Empty, so nothing is fetched here; in this class loading starts only when search calls init.
     */
    @Override
    protected void startLoad() {
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it runs messages
     * on the looper of the thread that builds the fragment.
     */
    private Handler newHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1: the search found nothing, so the hot-topic panel is shown.
                case 1:
                    iniEmptyList();
                    break;
                // 2: the load failed; isPageHasData tells the failure view whether rows are
                // already on screen.
                case 2:
                    stopPull();
                    mLoadableContainer.showFailed(isPageHasData());
                    break;
                case 3:
                    // The page advances only while more pages remain, so on the last page mPage
                    // stays put.
                    if (hasMoreData) {
                        mPage++;
                    }
                    mAdapter.notifyDataSetChanged();
                    // Pull indicators stop and results appear 300 ms after the data change.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopPull();
                            showContent();
                        }
                    }, 300);
                    break;

                case 4:
                    stopPull();
                    showNoMore();
                    break;

                // 22 restarts from page 1 with an emptied list.
                case 22:
                    mPage = 1;
                    hasMoreData = true;
                    mLists.clear();
                    loadData();
                    break;

                case 21:
                    // 21 loads the next page, or forwards message 4 through mHandler when there is
                    // none.
                    if (hasMoreData) {
                        stopRefresh();
                        loadData();
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                    break;

                case 23:
                    // 23 marks the last page: fewer than 10 items turn off pull-to-load, otherwise
                    // the no-more footer appears after 400 ms.
                    if (mLists.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.showNoMore();
                            }
                        }, 400);
                    }
                    break;

                // -1 shows the container's wifi view instead of content.
                case -1:
                    stopPull();
                    mLoadableContainer.showWifi(isPageHasData());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows results and hides both child panels.
     */
    private void showContent() {
        mLoadableContainer.showContent();
        mRecommendContent.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.GONE);
    }

    /**
     * Hides the loadable content and its loading views before revealing the recommendation panel.
     */
    private void showRecommendContent() {
        mLoadableContainer.toggleContentView(false);
        mLoadableContainer.hideAllLoadingViews(false);
        mRecommendContent.setVisibility(View.VISIBLE);
        mEmptyContent.setVisibility(View.GONE);
    }

    /**
     * Same hiding as for the recommendation panel, but reveals the hot-topic panel.
     */
    private void showEmptyContent() {
        mLoadableContainer.toggleContentView(false);
        mLoadableContainer.hideAllLoadingViews(false);
        mRecommendContent.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterIniPage() {

    }

    /**
     * The listener may be left null; search then reports nothing.
     */
    public void setOnSearchLitener(OnSearchLitener onSearchLitener) {
        this.mOnSearchLitener = onSearchLitener;
    }

    public interface OnSearchLitener {
        void onSearch(String searchTxt);
    }

}
