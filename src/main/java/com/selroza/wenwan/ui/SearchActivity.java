/*
 * Drives a search screen with five result pages in a ViewPager, each a list fragment that receives
 * the query. Typed text reaches search through the submit button, the keyboard's search action, or
 * a page change. search records the term in a local SearchHistory table and then forwards it to
 * the fragment at the current index. Page changes travel from the pager listener through mHandler
 * to changeTab, which searches the new page and then restyles the tab strip through showCurrent.
 * The shared mCurrent index ties the pager, the tab strip and the fragment switch together, so all
 * three must keep the same page order.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.model.SearchHistory;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Views and click handlers are bound by xUtils annotations, so ViewUtils.inject must run after
 * setContentView and before any field below is used.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Intent extra key for the starting query; its value becomes SearchTxt and is handed to every
     * fragment when it is created.
     */
    public static final String EXTRA_SEARCH_STRING = "extraSearchString";
    @ViewInject(R.id.search_clear)
    private ViewGroup mSearchClear;
    @ViewInject(R.id.search_txt)
    private EditText mSearchTxt;
    @ViewInject(R.id.search_btn)
    private ViewGroup mSearchBtn;
    @ViewInject(R.id.search_btn_txt)
    private TextView mSearchBtnTxt;

    @ViewInject(R.id.search_viewpager)
    private ViewPager mViewPager;

    private FragmentAdapter mFragmentAdapter;
    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;
    @ViewInject(R.id.tab_arc)
    private ViewGroup tabArc;
    @ViewInject(R.id.tab_trade)
    private ViewGroup tabTrade;
    @ViewInject(R.id.tab_topic)
    private ViewGroup tabTopic;
    @ViewInject(R.id.tab_user)
    private ViewGroup tabUser;
    @ViewInject(R.id.tab_auction)
    private ViewGroup tabAuction;
    private Context mContext;

    private SearchTradeListFragment tradeFragment;
    private SearchArcListFragment arcFragment;
    private SearchTopicListFragment topicFragment;
    private SearchUserListFragment userFragment;
    private SearchAuctionListFragment auctionFragment;

    /**
     * Page order here sets the index used by the pager, by each child of tabWrap and by the switch
     * in search: 0 arc, 1 trade, 2 topic, 3 user, 4 auction.
     */
    private List<BaseFragment> mFragmentList = new ArrayList();
    /**
     * Index of the selected page and highlighted tab; only showCurrent changes it, and only after
     * all of its restyling calls succeed.
     */
    private int mCurrent = 0;
    /**
     * Initial query from the intent; it is null when the extra is absent and is passed as-is to
     * each fragment's newInstance.
     */
    public String SearchTxt;

    @OnClick(R.id.wwh_finish)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.search_clear)
    public void onClear(View v) {
        mSearchTxt.setText("");
    }

    @OnClick(R.id.search_btn)
    public void onSubmit(View v) {
        showSearchPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        // Read before initContent because iniFragment passes this value to the fragments.
        SearchTxt = getIntent().getStringExtra(EXTRA_SEARCH_STRING);
        mContext = this;
        initContent();
    }

    private void initContent() {
        iniViewPage();
        iniSearch();
    }

    /**
     * Builds the fragments, attaches them to the pager, and routes both swipes and tab clicks into
     * the same page-change path.
     */
    private void iniViewPage() {
        iniFragment();
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int current) {
                // The selection is posted to mHandler rather than handled inline, so changeTab
                // runs on a later pass of the main loop with the page index boxed in msg.obj.
                Message msg = new Message();
                msg.obj = current;
                msg.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // mCurrent is still 0 at this point, so the pager opens on the first page without
        // animating.
        mViewPager.setCurrentItem(mCurrent, false);

        // Each child of tabWrap is a tab whose position matches a page index; flag captures that
        // position for its click handler.
        for (int i = 0; i < tabWrap.getChildCount(); i++) {
            final int flag = i;
            tabWrap.getChildAt(flag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected tab does nothing; any other tab scrolls the
                    // pager, and the resulting onPageSelected event runs the search and the
                    // restyling.
                    if (flag != mCurrent) {
                        mViewPager.setCurrentItem(flag);
                    }
                }
            });
        }
    }

    /**
     * Attaches the text watcher that keeps the clear button and submit label in step with the
     * field, plus the keyboard search action.
     */
    public void iniSearch() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mSearchTxt.getText().toString();
                // The clear button hides only when the field is fully empty, while the submit
                // colour below uses the trimmed text, so "  " shows the clear button but a
                // disabled-looking submit label.
                mSearchClear.setVisibility(str.equals("") ? View.INVISIBLE : View.VISIBLE);
                if (!str.trim().equals("")) {
                    mSearchBtnTxt.setTextColor(mContext.getResources().getColor(R.color.titlebar_txt_main));
                } else {
                    mSearchBtnTxt.setTextColor(mContext.getResources().getColor(R.color.btn_bg_disable));
                    // Once the field is blank, the current page is told to search with "", which
                    // skips keyboard hiding and history saving in search; what the fragment does
                    // with "" is up to the fragment.
                    search(mCurrent, "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mSearchTxt.addTextChangedListener(mTextWatcher);

        mSearchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or a hardware Enter key submits; returning true
                // consumes the event, and false leaves other actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    showSearchPage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Submits the trimmed field text to the current page, or shows a tip dialog instead when only
     * whitespace was typed.
     */
    private void showSearchPage() {
        String searchTxt = mSearchTxt.getText().toString().trim();
        if (searchTxt.equals("")) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请输入关键词", true);
        } else {
            search(mCurrent, searchTxt);
        }
    }

    /**
     * Message what-code for page-change notifications posted by the pager listener.
     */
    public static final int ON_CURRENT_CHANGE = 11;

    /**
     * Handler created with the activity; it turns ON_CURRENT_CHANGE messages into changeTab calls
     * and then refreshes the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_CURRENT_CHANGE: {
                    changeTab((int) msg.obj);
                    mFragmentAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    /**
     * Example: with mCurrent 1, selecting page 3 runs search(3, text) on the user fragment, then
     * showCurrent(3) restyles tabs 1 and 3 and sets mCurrent to 3. Selecting the page that is
     * already current does nothing, and any exception is swallowed.
     */
    public void changeTab(int current) {
        try {
            if (mCurrent != current) {
                // search takes the index explicitly, while showCurrent must run second because it
                // still needs the old mCurrent to unstyle the previous tab.
                search(current, mSearchTxt.getText().toString().trim());
                showCurrent(current);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores a searched term locally unless a row with the same name, ignoring case, already
     * exists; for example "Jade" is not saved again when "jade" is stored.
     */
    private void addHistory(String searchText) {
        List<SearchHistory> searchHistories = null;
        boolean hasExist = false;
        try {
            DbUtils db = DbUtils.create(mContext);
            Selector selector = Selector.from(SearchHistory.class).orderBy("date", true);
            // If this query throws, searchHistories stays null, the duplicate check is skipped and
            // the term is saved anyway.
            searchHistories = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (searchHistories != null) {
            for (SearchHistory sh : searchHistories) {
                if (sh.getName() != null && sh.getName().equalsIgnoreCase(searchText)) {
                    hasExist = true;
                    break;
                }
            }
        }
        // if exist, not save; 保存本地即可.
        if (hasExist == false && !StringUtils.isEmpty(searchText.trim())) {
            SearchHistory model = new SearchHistory();
            // Timestamp in milliseconds since the epoch, stored in the same "date" column the
            // query above sorts by.
            model.setDate(new Date().getTime());
            model.setIsHot(false);
            model.setIsRecommend(false);
            model.setName(searchText);
            try {
                DbUtils db = DbUtils.create(mContext);
                db.save(model);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard for a non-empty term, records the term in history, then forwards it to
     * the fragment at index cur; an index outside 0..4 still records history but reaches no
     * fragment.
     */
    private void search(int cur, String searchTxt) {
        try {
            if (searchTxt != null && !StringUtils.isEmpty(searchTxt)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchTxt.getWindowToken(), 0);
                // The cursor goes to the end of the field so further typing appends to the term.
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        } catch (Exception e) {
        }
        //点击搜索，将此词保存在历史中
        addHistory(searchTxt);

        switch (cur) {
            case 0: {
                if (arcFragment != null) {
                    arcFragment.search(searchTxt);
                }
            }
            break;
            case 1: {
                if (tradeFragment != null) {
                    tradeFragment.search(searchTxt);
                }
            }
            break;
            case 2: {
                if (topicFragment != null) {
                    topicFragment.search(searchTxt);
                }
            }
            break;
            case 3: {
                if (userFragment != null) {
                    userFragment.search(searchTxt);
                }
            }
            break;
            case 4: {
                if (auctionFragment != null) {
                    auctionFragment.search(searchTxt);
                }
            }
            break;
        }
    }

    /**
     * Unstyles the tab at the old mCurrent (divider hidden, "txt" in normal colour) and highlights
     * the tab at position, finding the views by their "divider" and "txt" tags. If any lookup
     * fails, the exception is swallowed and mCurrent keeps its old value.
     */
    private void showCurrent(int position) {
        try {
            tabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            tabWrap.getChildAt(position).findViewWithTag("divider").setVisibility(View.VISIBLE);
            ((TextView) tabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView) tabWrap.getChildAt(position).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
            mCurrent = position;
        } catch (Exception ex) {
        }
    }

    /**
     * Creates each fragment with the initial query and registers the same callback on each, which
     * writes a term chosen inside a fragment into the field and puts the cursor at its end.
     */
    private void iniFragment() {
        arcFragment = (SearchArcListFragment) SearchArcListFragment.newInstance(SearchTxt);
        tradeFragment = (SearchTradeListFragment) SearchTradeListFragment.newInstance(SearchTxt);
        topicFragment = (SearchTopicListFragment) SearchTopicListFragment.newInstance(SearchTxt);
        userFragment = (SearchUserListFragment) SearchUserListFragment.newInstance(SearchTxt);
        auctionFragment = (SearchAuctionListFragment) SearchAuctionListFragment.newInstance(SearchTxt);

        arcFragment.setOnSearchLitener(new SearchArcListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                // setText fires the text watcher, so a blank term also triggers search(mCurrent,
                // ""); a non-empty term only fills the field until the user submits.
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        tradeFragment.setOnSearchLitener(new SearchTradeListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        topicFragment.setOnSearchLitener(new SearchTopicListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        userFragment.setOnSearchLitener(new SearchUserListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        auctionFragment.setOnSearchLitener(new SearchAuctionListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        // Clearing first keeps the list at exactly five entries if this method runs again.
        mFragmentList.clear();
        mFragmentList.add(arcFragment);
        mFragmentList.add(tradeFragment);
        mFragmentList.add(topicFragment);
        mFragmentList.add(userFragment);
        mFragmentList.add(auctionFragment);
    }

}
