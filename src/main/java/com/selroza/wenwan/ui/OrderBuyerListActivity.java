/*
 * Shows the buyer's orders as five swipeable pages, all orders plus four filtered by order status,
 * each an OrderListFragment built from its own request URL template. onCreate reads the "state"
 * intent extra, builds the fragments and pager, and picks the opening page from that state. Swipes
 * reach onPageSelected, which posts ON_CURRENT_CHANGE to mHandler, and the handler restyles the
 * tab strip through changeTab and showCurrent. Tab clicks only move the pager, so every highlight
 * change takes the same path, and mCurrent is the state the steps share.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderBuyerListActivity extends BaseActivity {
    /**
     * Bound by ViewUtils.inject in onCreate, so it only works after injection has run.
     */
    @OnClick(R.id.title_cancel)
    public void onFinish(View v) {
        finish();
    }

    private Context mContext = null;

    /**
     * Order status taken from the "state" extra; -1 when the extra is absent, which opens the
     * first page.
     */
    private int mState = -1;

    /**
     * TAB部分的代码
     */
    // 页面
    private OrderListFragment allFragment, notPayFragment, notSendFragment, notReceiveFragment, notRateFragment; // Fragment对象
    @ViewInject(R.id.search_viewpager)
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<BaseListFragment> mFragmentList = new ArrayList<>();
    @ViewInject(R.id.tab_all)
    private ViewGroup tabAll;
    @ViewInject(R.id.tab_notpay)
    private ViewGroup tabNotPay;
    @ViewInject(R.id.tab_notsend)
    private ViewGroup tabNotSend;
    @ViewInject(R.id.tab_notreceive)
    private ViewGroup tabNotReceive;
    @ViewInject(R.id.tab_notrate)
    private ViewGroup tabNotRate;
    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;
    /**
     * Index of the highlighted tab, starting at 0; only showCurrent updates it, and only after
     * both tabs are restyled.
     */
    private int mCurrent = 0;
    public static final int ON_CURRENT_CHANGE = 11;

    /**
     * Created during field initialisation on the main thread, so messages are handled on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_CURRENT_CHANGE) {
                // The page position was boxed into msg.obj by onPageSelected, so the cast back to
                // Integer matches.
                changeTab((Integer) msg.obj);

                mFragmentAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_buyerlist);
        ViewUtils.inject(this);

        mContext = this;
        mState = getIntent().getIntExtra("state", -1);

        initContent();
    }

    private void initContent() {
        iniViewPage();
    }

    /**
     * TAB部分的代码
     **/
    public void changeTab(int newCurrent) {
        try {
            if (mCurrent != newCurrent) {
                showCurrent(newCurrent);
            }
        } catch (Exception ex) {
        }
    }

    private void iniViewPage() {
        iniFragment();

        // The pager's page order is exactly the mFragmentList order set in iniFragment.
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), (List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                Message msg = new Message();
                msg.obj = postion;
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

        // 根据订单状态选择初始标签页
        int current = 0;
        // Maps a status to the page whose URL filters on it: 0 to 1, 5 to 2, 6 to 3, 7 to 4. For
        // example, state 5 opens page 2, the order_status=5 list, and any other value stays on
        // page 0.
        if (mState != -1) {
            if (mState == 0)
                current = 1;
            else if (mState == 5)
                current = 2;
            else if (mState == 6)
                current = 3;
            else if (mState == 7)
                current = 4;

        }
        // Jumps without animation; when the target differs from page 0, onPageSelected fires and
        // the tab highlight follows through the handler.
        mViewPager.setCurrentItem(current, false);
        // Child i is wired to page i, so the tab views in tabWrap must be in the same order as
        // mFragmentList.
        for (int i = 0; i < tabWrap.getChildCount(); i++) {
            final int index = i;
            tabWrap.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clicking the already highlighted tab does nothing.
                    if (index != mCurrent) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
        }
    }

    /**
     * Restyles the old tab, still held in mCurrent, before the new one, then records the new
     * index. A child without "divider" or "txt" tagged views throws, the exception is swallowed,
     * and mCurrent keeps its old value.
     */
    private void showCurrent(int current) {
        try {
            tabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            tabWrap.getChildAt(current).findViewWithTag("divider").setVisibility(View.VISIBLE);
            ((TextView) tabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView) tabWrap.getChildAt(current).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
            mCurrent = current;
        } catch (Exception ex) {
        }
    }

    private void iniFragment() {
        // Each template has two %s slots, token first and page second; the four filtered ones add
        // order_status, and the last also sets appraise_status=0.
        String allUrl = "https://data.shop.example/app/order.php?action=buylist&ver=android_4.3&token=%s&page=%s";
        allFragment = (OrderListFragment) OrderListFragment.newInstance(allUrl, R.drawable.ic_none_default, R.string.order_empty_buy, false, 0, true, OrderListFragment.class);
        String notpayUrl = "https://data.shop.example/app/order.php?action=buylist&order_status=0&ver=android_4.3&token=%s&page=%s";
        notPayFragment = (OrderListFragment) OrderListFragment.newInstance(notpayUrl, R.drawable.ic_none_default, R.string.order_empty_buy, false, 0, true, OrderListFragment.class);
        String notSendUrl = "https://data.shop.example/app/order.php?action=buylist&order_status=5&ver=android_4.3&token=%s&page=%s";
        notSendFragment = (OrderListFragment) OrderListFragment.newInstance(notSendUrl, R.drawable.ic_none_default, R.string.order_empty_buy, false, 0, true, OrderListFragment.class);
        String notReceiveUrl = "https://data.shop.example/app/order.php?action=buylist&order_status=6&ver=android_4.3&token=%s&page=%s";
        notReceiveFragment = (OrderListFragment) OrderListFragment.newInstance(notReceiveUrl, R.drawable.ic_none_default, R.string.order_empty_buy, false, 0, true, OrderListFragment.class);
        String notRateUrl = "https://data.shop.example/app/order.php?action=buylist&order_status=7&appraise_status=0&ver=android_4.3&token=%s&page=%s";
        notRateFragment = (OrderListFragment) OrderListFragment.newInstance(notRateUrl, R.drawable.ic_none_default, R.string.order_empty_buy, false, 0, true, OrderListFragment.class);

        // Clearing first keeps the list at five entries if this runs again; the add order fixes
        // each fragment's page index.
        mFragmentList.clear();
        mFragmentList.add(allFragment);
        mFragmentList.add(notPayFragment);
        mFragmentList.add(notSendFragment);
        mFragmentList.add(notReceiveFragment);
        mFragmentList.add(notRateFragment);
    }

}
