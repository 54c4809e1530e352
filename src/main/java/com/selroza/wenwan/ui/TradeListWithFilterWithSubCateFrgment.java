/*
 * A list fragment showing the trade items of one topic, two to a row, narrowed by subcategory,
 * sort order and search keywords. newInstance packs uid, topic and keywords into the arguments,
 * and iniView reads them back, starts cate at the topic name and builds the first mUrl.
 * afterIniPage calls iniHeaderView, which paints the sort bar, the subcategory strip and the
 * search area from the current productFilter, cate and keywords. Each user action changes one of
 * those fields, then calls getListUrl followed by the inherited init(), so getListUrl must run
 * first for the new URL to be in place.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.adapter.ScrollTxtNavAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListWithFilterWithSubCateFrgment extends BaseListFragment {
    public static final String CATE = "cate";
    public static final String KEYWORDS = "keywords";
    /**
     * The three sort values; both switches below handle exactly these, and productFilter is only
     * ever set to one of them.
     */
    public static final String Filter_new = "new";
    public static final String Filter_price_asc = "price_asc";
    public static final String Filter_price_desc = "price_desc";

    /**
     * Read from the "id" argument, defaulting to 0 when absent.
     */
    private int uid;
    private Topic topic;
    private String keywords;
    /**
     * Category name sent as the cate query value; equal to the topic's own name when the 全部 entry
     * is selected, otherwise a subcategory name.
     */
    private String cate;

    // 排序过滤器：new/price_asc/price_desc
    String productFilter = Filter_new;

    /**
     * The Topic is stored under the CATE key and the uid under "id"; iniView reads the same keys
     * back.
     */
    public static BaseListFragment newInstance(Topic topic, String keywords, int uid) {
        BaseListFragment f = newInstance("", R.drawable.ic_none_default, R.string.empty_default, false, R.layout.view_empty, false,
                TradeListWithFilterWithSubCateFrgment.class);
        f.getArguments().putInt("id", uid);
        f.getArguments().putSerializable(CATE, topic);
        f.getArguments().putSerializable(KEYWORDS, keywords);
        return f;
    }

    /**
     * Rebuilds mUrl from the current state without fetching anything. Null or empty keywords and
     * cate become "", so the query never carries the text null. The token and page stay as %s
     * placeholders, and only the sort value differs between the three cases.
     */
    public void getListUrl() {
        keywords = StringUtils.isEmpty(keywords) ? "" : keywords;
        cate = StringUtils.isEmpty(cate) ? "" : cate;
        String keywordsParam = queryParam(keywords);
        String cateParam = queryParam(cate);
        switch (productFilter) {
            case Filter_new:
                mUrl = "http://data.market-app.example/app/market.php?action=conlist&contype=3&keywords=" + keywordsParam + "&cate=" + cateParam
                        + "&uid=" + uid + "&sort=posttime_desc&token=%s&page=%s";
                break;
            case Filter_price_asc:
                mUrl = "http://data.market-app.example/app/market.php?action=conlist&contype=3&keywords=" + keywordsParam + "&cate=" + cateParam
                        + "&uid=" + uid + "&sort=price_asc&token=%s&page=%s";
                break;
            case Filter_price_desc:
                mUrl = "http://data.market-app.example/app/market.php?action=conlist&contype=3&keywords=" + keywordsParam + "&cate=" + cateParam
                        + "&uid=" + uid + "&sort=price_desc&token=%s&page=%s";
                break;
        }
        UiUtils.logDebug(mUrl);
    }

    /**
     * Encodes one query value and doubles its percent signs. For example "50%" encodes to "50%25",
     * becomes "50%%25", and formatting turns it back into "50%25". UTF-8 must be supported by
     * every Java platform, so the empty-string fallback is not expected to run.
     */
    private static String queryParam(String value) {
        try {
            // mUrl is a format pattern, so literal percent signs are doubled
            return URLEncoder.encode(value, "UTF-8").replace("%", "%%");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trade_with_filter_with_subcate, container, false);
        // Arguments are read here, before getListUrl, because the URL needs uid, keywords and
        // cate.
        uid = getArguments().getInt("id", 0);
        topic = (Topic) getArguments().getSerializable(CATE);
        keywords = getArguments().getString(KEYWORDS);
        // cate starts at the topic name, which iniHeaderView treats as the 全部 entry being
        // selected.
        cate = topic.getTopicname();
        // 标题
        ((TextView) mView.findViewById(R.id.title_title)).setText(cate);
        // 返回按钮
        mView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);

        getListUrl();
    }

    /**
     * Each JSON object becomes an Article and then an IndexGrid, and null results are skipped. The
     * grids are passed with 2 to IndexGrid.groupByList, and the groups are appended to mLists.
     * mGirds is appended only after the loop, so an exception on any item means no grids from this
     * page reach mLists.
     */
    @Override
    public void addListAll(JSONArray rs) {
        try {
            ArrayList<IndexGrid> mGirds = new ArrayList<IndexGrid>();
            for (int i = 0; i < rs.length(); i++) {
                JSONObject item = rs.getJSONObject(i);
                Article m = ListArticleAdapter.getArticleSimpleFromJsonObject(item);
                IndexGrid grid = m == null ? null : IndexGrid.valueOf(m);
                if (grid != null) {
                    mGirds.add(grid);
                }
            }
            mLists.addAll(IndexGrid.groupByList(mGirds, 2));
        } catch (Exception e) {
        }
    }

    @Override
    public void addToList(Object c) {
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void afterIniPage() {
        iniHeaderView();
    }

    /**
     * Paints the header from the current state and wires its listeners.
     */
    public void iniHeaderView() {

        ViewGroup mView = (ViewGroup) this.mView;

        int colorSelected = mContext.getResources().getColor(R.color.tab_txt_cur);
        int color = mContext.getResources().getColor(R.color.tab_txt_normal);

        ImageView txt_price_img = (ImageView) mView.findViewById(R.id.bar_img_price);
        // Both tab texts are reset to the normal color and the price icon to level 0 before the
        // active tab is highlighted. Without the reset, a previously active tab would stay
        // colored.
        txt_price_img.setImageLevel(0);
        // 0：默认，1：从高到低，2：从低到高
        ((TextView) mView.findViewById(R.id.bar_txt_new)).setTextColor(color);
        ((TextView) mView.findViewById(R.id.bar_txt_price)).setTextColor(color);
        switch (productFilter) {
            case Filter_new:
                ((TextView) mView.findViewById(R.id.bar_txt_new)).setTextColor(colorSelected);
                break;
            case Filter_price_asc:
                ((TextView) mView.findViewById(R.id.bar_txt_price)).setTextColor(colorSelected);
                txt_price_img.setImageLevel(2);
                break;
            case Filter_price_desc:
                ((TextView) mView.findViewById(R.id.bar_txt_price)).setTextColor(colorSelected);
                txt_price_img.setImageLevel(1);
                break;
        }

        // Click positions index into this list, so its order must match what the adapter shows: 全部
        // first, then the topic's subcategories in their own order.
        final ArrayList<Cate> mItems = new ArrayList<>();
        Cate all = new Cate();
        all.setName("全部");
        mItems.add(all);
        if (cate.equals(topic.getTopicname())) {
            all.setCurrent(true);
        }
        if (topic.getSubCate() != null && topic.getSubCate().size() > 0) {
            mView.findViewById(R.id.trade_subcate_wrap).setVisibility(View.VISIBLE);
            // The topic's own Cate objects are marked current by name equality, so selection state
            // is written onto the shared Topic's subcategories.
            for (Cate it : topic.getSubCate()) {
                if (it.getName().equals(cate)) {
                    it.setCurrent(true);
                } else {
                    it.setCurrent(false);
                }
                mItems.add(it);
            }
            RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.trade_subcate_tab);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManagerVertical);

            ScrollTxtNavAdapter mCategoryAdapter = new ScrollTxtNavAdapter(mContext, mItems, false);
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_scroll_nav, null);
            mCategoryAdapter.addFooterView(footerView);
            mCategoryAdapter.setOnItemClickLitener(new ScrollTxtNavAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Picking 全部 restores the topic name as cate. Any other pick uses the
                    // subcategory name. Either choice resets the sort to newest while keeping the
                    // keywords.
                    Cate it = mItems.get(position);
                    if (it.getName().equals("全部")) {
                        cate = topic.getTopicname();
                    } else {
                        cate = it.getName();
                    }
                    productFilter = Filter_new;
                    getListUrl();
                    init();
                }
            });
            recyclerView.setAdapter(mCategoryAdapter);
        } else {
            mView.findViewById(R.id.trade_subcate_wrap).setVisibility(View.GONE);
        }

        mView.findViewById(R.id.tab_new_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productFilter = Filter_new;
                getListUrl();
                init();
            }
        });

        mView.findViewById(R.id.tab_price_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price tab toggles: descending goes to ascending, and any other state goes to
                // descending. From "new", taps therefore give desc, then asc, then desc.
                if (productFilter.equals(Filter_price_desc)) {
                    productFilter = Filter_price_asc;
                } else {
                    productFilter = Filter_price_desc;
                }
                getListUrl();
                init();
            }
        });

        // With no keywords the search box is shown. Otherwise the current keywords are shown in a
        // result bar, and tapping that bar clears them.
        if (StringUtils.isEmpty(keywords)) {
            mView.findViewById(R.id.trade_search_wrap).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.trade_search_result_wrap).setVisibility(View.GONE);
            final EditText input = (EditText) mView.findViewById(R.id.trade_search_input);
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either the IME search action or an Enter key event triggers a search. Blank
                    // input returns false, so the editor handles the key as it normally would.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        String search = input.getText().toString();
                        if (!StringUtils.isEmpty(search)) {
                            search(search);
                            input.setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });
            mView.findViewById(R.id.trade_search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String search = input.getText().toString();
                    if (!StringUtils.isEmpty(search)) {
                        search(search);
                        input.setText("");
                    }
                }
            });
        } else {
            mView.findViewById(R.id.trade_search_wrap).setVisibility(View.GONE);
            mView.findViewById(R.id.trade_search_result_wrap).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.trade_search_result)).setText(keywords);
            mView.findViewById(R.id.trade_search_result_wrap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searching with "" clears the keywords, so the list reloads without a keyword
                    // filter.
                    search("");
                }
            });
        }
    }

    /**
     * Replaces only the keywords; the current cate and productFilter carry over into the new URL.
     * Afterwards the soft keyboard is hidden using the activity window's decor view token.
     */
    private void search(String search) {
        keywords = search;
        getListUrl();
        init();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContext.getWindow()
                .getDecorView().getWindowToken(), 0);
    }
}
