/*
 * Two-page trade screen: a trade list with header and an auction tab, held in a `ViewPager` under
 * a strip of tab views. When a page is selected, `onPageSelected` posts `ON_CURRENT_CHANGE` with
 * the position to `mHandler`. The handler then calls `changeTab`, which restyles the tabs, updates
 * `mCurrent`, loads the page if needed and refreshes the adapter. Tab clicks only move the pager,
 * so they take the same path. `mCurrent` is the shared index into the tab children, the pager and
 * `mFragmentList`, so these three must stay in the same order.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易
 *
 */
public class TradeFragment extends BaseFragment {

    private Context mContext;
    private View mView;
    private TradeListWithHeaderFragment tradeFragment;
    private AuctionTabFragment auctionFragment;
    @ViewInject(R.id.trade_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tab_wrap)
    private ViewGroup mtabWrap;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private int mCurrent = 0;
    /**
     * `what` code the handler uses to recognise a page-change message.
     */
    public static final int ON_CURRENT_CHANGE = 11;
    private FragmentAdapter mFragmentAdapter;
    /**
     * The page change is handled through a posted message, so the tab restyling runs after
     * `onPageSelected` has returned rather than inside it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_CURRENT_CHANGE) {
                // `obj` carries the boxed `Integer` position set in `onPageSelected`.
                changeTab((Integer) msg.obj);
                mFragmentAdapter.notifyDataSetChanged();
            }
        }
    };

    @OnClick({R.id.search_input})
    public void onSearch(View v) {
        IntentUtils.intentToSearch(mContext);
    }

    public static TradeFragment newInstance() {
        TradeFragment f = new TradeFragment();
        return f;
    }

    /**
     * Reloads only the visible page, by calling `init()` on it when it is an `AuctionListFragment`
     * or a `TradeListFragment`. Any other page type is left alone, and exceptions are swallowed.
     */
    public void hotNeedFreash() {
        try {
            Fragment mFragment = mFragmentList.get(mCurrent);
            if (mFragment instanceof AuctionListFragment) {
                AuctionListFragment mAuctionTabFragment = (AuctionListFragment) mFragmentList.get(mCurrent);
                mAuctionTabFragment.init();
            }
            if (mFragmentList.get(mCurrent) instanceof TradeListFragment) {
                TradeListFragment tradeTaFragment = (TradeListFragment) mFragmentList.get(mCurrent);
                tradeTaFragment.init();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trade, container, false);
        // Fields are injected from `mView`, since the fragment's views live there. `mContext` is
        // set before `initContent`, because the click listeners it installs use it.
        ViewUtils.inject(this, mView);
        mContext = getActivity();
        initContent(mView);
        return mView;
    }

    private void initContent(View view) {
        iniFragment();
        // The adapter is given the same list instance that `iniFragment` just filled.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), (List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Message message = new Message();
                message.obj = position;
                message.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // `false` selects the starting page without animation. With `mCurrent` at 0 this is the
        // trade list.
        mViewPager.setCurrentItem(mCurrent, false);
        // Tab i moves the pager to page i. A click on the tab that is already current does
        // nothing.
        for (int i = 0; i < mtabWrap.getChildCount(); i++) {
            final int flag = i;
            View mTabItem = mtabWrap.getChildAt(i);
            mTabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag != mCurrent) {
                        mViewPager.setCurrentItem(flag);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when `index` already equals `mCurrent`. Otherwise `showCurrent` sets `mCurrent`
     * to `index`, so the type check and the cast both look at the new page. For example, swiping
     * from 0 to 1 moves the highlight to tab 1, and if page 1 is an `AuctionListFragment` that
     * needs login and has no data yet, its `init()` loads it.
     */
    public void changeTab(int index) {
        try {
            if (mCurrent != index) {
                showCurrent(index);
                if (mFragmentList.get(mCurrent) instanceof AuctionListFragment) {
                    AuctionListFragment mListFragment = (AuctionListFragment) mFragmentList.get(index);
                    if (mListFragment.isNeedLogin()) {
                        mApp.isLogin();
                    }
                    // Loading here happens only for pages that need login and have no data, so
                    // pages already filled are not reloaded on every swipe.
                    if (mListFragment.isNeedLogin() && !mListFragment.isPageHasData()) {
                        mListFragment.init();
                    }
                } else if (mFragmentList.get(mCurrent) instanceof TradeListFragment) {
                    TradeListFragment mListFragment = (TradeListFragment) mFragmentList.get(index);
                    if (mListFragment.isNeedLogin()) {
                        mApp.isLogin();
                    }
                    if (mListFragment.isNeedLogin() && !mListFragment.isPageHasData()) {
                        mListFragment.init();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each tab child must contain views tagged "divider" and "txt". The old tab's divider is
     * hidden and its text set to the normal colour; the new tab gets a visible divider and the
     * current colour. `mCurrent` is updated last, so if a lookup throws it keeps its old value.
     */
    private void showCurrent(int index) {
        try {
            View c = mtabWrap.getChildAt(mCurrent);
            (c.findViewWithTag("divider")).setVisibility(View.INVISIBLE);
            View n = mtabWrap.getChildAt(index);
            (n.findViewWithTag("divider")).setVisibility(View.VISIBLE);
            // Change Text Color
            ((TextView) c.findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView) n.findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
            mCurrent = index;
        } catch (Exception e) {
        }
    }

    /**
     * Order sets the page indexes: the trade list is page 0 and the auction tab page 1, matching
     * the tab strip. `clear` stops a second call from adding duplicates.
     */
    private void iniFragment() {
        tradeFragment = (TradeListWithHeaderFragment) TradeListWithHeaderFragment.newInstance(TradeListWithHeaderFragment.class);
        auctionFragment = AuctionTabFragment.newInstance(0);
        mFragmentList.clear();
        mFragmentList.add(tradeFragment);
        mFragmentList.add(auctionFragment);
    }

}
