/*
 * Drives a search screen with four result pages in a ViewPager, and an intent extra can choose the
 * page it opens on. Typed text reaches search through the submit button, the keyboard's search
 * action, or a page change. search records the term in a local SearchHistory table before
 * forwarding it to the fragment at the given index. Page changes travel from the pager listener
 * through mHandler to changeTab, which searches the new page and restyles the tab strip with
 * showCurrent. The shared mCurrent index must agree with the fragment list, the tab children and
 * the switch in search.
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
public class SearchActivityNew extends BaseActivity {
    public static final String EXTRA_SEARCH_STRING = "extraSearchString";
    /**
     * Intent extra naming the page to open on; it is read with a default of 0 and is expected to
     * be an index from 0 to 3 into the page list.
     */
    public static final String EXTRA_CURRENT = "extraCurrent";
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

    private Context mContext;

    private SearchTradeListFragment tradeFragment;
    private SearchArcListFragment arcFragment;
    private SearchUserListFragment userFragment;
    private SearchAuctionListFragment auctionFragment;

    /**
     * Page order: 0 trade, 1 arc, 2 auction, 3 user; the children of tabWrap and the switch in
     * search use the same indexes.
     */
    private List<BaseFragment> mFragmentList = new ArrayList();
    /**
     * Index of the selected page; it starts from EXTRA_CURRENT and afterwards changes only in
     * showCurrent.
     */
    private int mCurrent = 0;
    /**
     * Initial query from the intent, null when the extra is absent, passed to each fragment's
     * newInstance.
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
        SearchTxt = getIntent().getStringExtra(EXTRA_SEARCH_STRING);
        // Read before initContent, since iniViewPage uses it to pick the first tab and page.
        mCurrent = getIntent().getIntExtra(EXTRA_CURRENT, 0);
        mContext = this;
        initContent();
    }

    private void initContent() {
        iniViewPage();
        iniSearch();
    }

    private void iniViewPage() {
        iniFragment();
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int current) {
                // Posting to mHandler defers changeTab to a later main-loop pass, with the page
                // index carried in msg.obj.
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

        // restyle from the default tab to the requested one, then show its page
        int temp = mCurrent;
        // showCurrent unstyles the tab at mCurrent, so resetting to 0 makes it clear tab 0, which
        // the layout shows as selected. Example: with EXTRA_CURRENT 2, tab 0 loses its highlight,
        // tab 2 gains it and mCurrent becomes 2.
        mCurrent = 0;
        showCurrent(temp);
        // If the pager reports this jump as a page selection, changeTab finds mCurrent already
        // equal and runs no second search. If showCurrent failed, mCurrent is still 0 and the
        // pager opens on page 0.
        mViewPager.setCurrentItem(mCurrent, false);
        for (int i = 0; i < tabWrap.getChildCount(); i++) {
            final int flag = i;
            tabWrap.getChildAt(flag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the selected tab are ignored; other tabs scroll the pager and
                    // reach changeTab through onPageSelected.
                    if (flag != mCurrent) {
                        mViewPager.setCurrentItem(flag);
                    }
                }
            });
        }
    }

    /**
     * Attaches the text watcher for the clear button and submit label, plus the keyboard search
     * action.
     */
    public void iniSearch() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mSearchTxt.getText().toString();
                // The clear button depends on the raw text and the submit colour on the trimmed
                // text, so whitespace-only input shows the clear button but a disabled-looking
                // submit label.
                mSearchClear.setVisibility(str.equals("") ? View.INVISIBLE : View.VISIBLE);
                if (!str.trim().equals("")) {
                    mSearchBtnTxt.setTextColor(mContext.getResources().getColor(R.color.titlebar_txt_main));
                } else {
                    mSearchBtnTxt.setTextColor(mContext.getResources().getColor(R.color.btn_bg_disable));
                    // Emptying the field sends "" to the current page; addHistory does not save
                    // it.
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
                // The IME search action or a hardware Enter key submits; true consumes the event.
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
     * The trimmed text goes to the current page; whitespace-only input shows a tip dialog instead.
     */
    private void showSearchPage() {
        String searchTxt = mSearchTxt.getText().toString().trim();
        if (searchTxt.equals("")) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请输入关键词", true);
        } else {
            search(mCurrent, searchTxt);
        }
    }

    public static final int ON_CURRENT_CHANGE = 11;

    /**
     * Handler created with the activity; it maps ON_CURRENT_CHANGE to changeTab and then refreshes
     * the adapter.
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
     * Example: with mCurrent 0, selecting page 3 runs search(3, text) on the user fragment, then
     * showCurrent(3) restyles tabs 0 and 3 and sets mCurrent to 3. Selecting the current page does
     * nothing, and exceptions are swallowed.
     */
    public void changeTab(int current) {
        try {
            if (mCurrent != current) {
                search(current, mSearchTxt.getText().toString().trim());
                // Runs after search because showCurrent needs the old mCurrent to unstyle the
                // previous tab.
                showCurrent(current);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves a term locally unless a stored name matches it ignoring case, so "Jade" is skipped
     * when "jade" exists.
     */
    private void addHistory(String searchText) {
        List<SearchHistory> searchHistories = null;
        boolean hasExist = false;
        try {
            DbUtils db = DbUtils.create(mContext);
            Selector selector = Selector.from(SearchHistory.class).orderBy("date", true);
            // If this query throws, the list stays null, the duplicate check is skipped and the
            // term is saved anyway.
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
            // Millisecond timestamp, stored in the same "date" column sorted by above.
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
     * Records the term in history and forwards it to the fragment at index cur, in the same order
     * as mFragmentList; an index outside 0..3 reaches no fragment.
     */
    private void search(int cur, String searchTxt) {
        try {
            if (searchTxt != null || StringUtils.isEmpty(searchTxt)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchTxt.getWindowToken(), 0);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        } catch (Exception e) {
        }
        //点击搜索，将此词保存在历史中
        addHistory(searchTxt);

        switch (cur) {
            case 0: {
                if (tradeFragment != null) {
                    tradeFragment.search(searchTxt);
                }
            }
            break;
            case 1: {
                if (arcFragment != null) {
                    arcFragment.search(searchTxt);
                }
            }
            break;
            case 2: {
                if (auctionFragment != null) {
                    auctionFragment.search(searchTxt);
                }
            }
            break;
            case 3: {
                if (userFragment != null) {
                    userFragment.search(searchTxt);
                }
            }
            break;
        }
    }

    /**
     * Unstyles the tab at the old mCurrent and highlights the tab at position, finding views by
     * their "divider" and "txt" tags. If a lookup fails, the exception is swallowed and mCurrent
     * keeps its old value.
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
     * Creates each fragment with the initial query and registers one callback on each that writes
     * a term chosen inside the fragment into the field.
     */
    private void iniFragment() {
        tradeFragment = (SearchTradeListFragment) SearchTradeListFragment.newInstance(SearchTxt);
        arcFragment = (SearchArcListFragment) SearchArcListFragment.newInstance(SearchTxt);
        auctionFragment = (SearchAuctionListFragment) SearchAuctionListFragment.newInstance(SearchTxt);
        userFragment = (SearchUserListFragment) SearchUserListFragment.newInstance(SearchTxt);

        tradeFragment.setOnSearchLitener(new SearchTradeListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                // setText fires the text watcher, so a blank term triggers search(mCurrent, ""); a
                // non-empty term only fills the field until the user submits.
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });
        arcFragment.setOnSearchLitener(new SearchArcListFragment.OnSearchLitener() {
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

        userFragment.setOnSearchLitener(new SearchUserListFragment.OnSearchLitener() {
            @Override
            public void onSearch(String str) {
                mSearchTxt.setText(str);
                mSearchTxt.setSelection(mSearchTxt.getText().toString().length());
            }
        });

        // Clearing first keeps exactly four entries if this runs again; this order must match the
        // search switch and the tab order.
        mFragmentList.clear();
        mFragmentList.add(tradeFragment);
        mFragmentList.add(arcFragment);
        mFragmentList.add(auctionFragment);
        mFragmentList.add(userFragment);
    }

}
