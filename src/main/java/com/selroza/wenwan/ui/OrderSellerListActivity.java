/*
 * Shows a seller's orders in five swipeable tabs, each an OrderListFragment whose list URL differs
 * only in its status filters. The intent's "state" value picks the starting page. Both swipes and
 * tab clicks go through the ViewPager, whose page-selected callback posts a message to mHandler.
 * The handler moves the tab highlight through changeTab and showCurrent, which track the
 * highlighted index in mCurrent, so tabWrap's children must be in the same order as mFragmentList.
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

public class OrderSellerListActivity extends BaseActivity {

    /**
     * Order status taken from the intent; the default of -1 opens the all-orders page.
     */
    private int mState = -1;

    private List<BaseListFragment> mFragmentList = new ArrayList<BaseListFragment>();

    private FragmentAdapter mFragmentAdapter;

    private OrderListFragment allFragment;
    private OrderListFragment notPayFragment;
    private OrderListFragment notSendFragment;
    private OrderListFragment notReceiveFragment;
    private OrderListFragment notRateFragment;

    @ViewInject(R.id.search_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;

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

    /**
     * Index of the highlighted tab; it starts at 0 and changes only when showCurrent finishes
     * without an exception.
     */
    private int mCurrent = 0;

    private Context mContext;

    public static final int ON_CURRENT_CHANGE = 11;

    /**
     * Created on the thread that builds the activity, so the tab update runs as a later message
     * instead of inside the pager callback; msg.obj carries the page index as an Integer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_CURRENT_CHANGE) {
                changeTab((Integer) msg.obj);
                mFragmentAdapter.notifyDataSetChanged();
            }
        }
    };


    @OnClick(R.id.title_finish)
    public void onFinish(View v){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sellerlist);
        ViewUtils.inject(this);
        mContext = this;
        mState = getIntent().getIntExtra("state",-1);
        initContent();
    }

    private void initContent(){
        iniViewPage();
    }

    /**
     * Ignores a selection of the tab that is already highlighted.
     */
    public void changeTab(int args) {
        try{
            if (mCurrent != args) {
                showCurrent(args);
            }
        }catch (Exception e){}
    }

    private void iniViewPage(){
        iniFragment();
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), (List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // The listener is added before setCurrentItem so that the initial jump also goes through
        // onPageSelected and updates the tab highlight.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                Message msg = new Message();
                msg.obj = arg0;
                msg.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(msg);
            }
        });

        int currentItem = 0;
        // Maps status values to page indexes in fragment order, for example 5 gives page 2; any
        // other value falls back to page 0, the all-orders list.
        switch(mState){
            case -1  : currentItem = 0 ;break;
            case 0   : currentItem = 1 ;break;
            case 5   : currentItem = 2 ;break;
            case 6   : currentItem = 3 ;break;
            case 7   : currentItem = 4 ;break;
        }
        // Jumps to the starting page without a scroll animation.
        mViewPager.setCurrentItem(currentItem,false);

        for(int i = 0;i < tabWrap.getChildCount();i++){
            final int flag = i;
            // A tab's child index equals its page index; selecting the page lets the page callback
            // do the highlighting.
            tabWrap.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(flag != mCurrent){
                        mViewPager.setCurrentItem(flag);
                    }
                }});
        }
    }

    /**
     * Tab children must contain views tagged "divider" and "txt"; if one is missing, the throw is
     * swallowed and mCurrent is not updated, so the next change works from the old index.
     */
    private void showCurrent(int position) {
        try{
            tabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            tabWrap.getChildAt(position).findViewWithTag("divider").setVisibility(View.VISIBLE);
            ((TextView)tabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(
                    mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView)tabWrap.getChildAt(position).findViewWithTag("txt")).setTextColor(
                    mContext.getResources().getColor(R.color.tab_txt_cur));
            mCurrent = position;
        }catch (Exception E){

        }
    }

    private void iniFragment(){
        // Each URL has two %s slots, token then page; the order in which the fragments are added
        // below fixes the page indexes used by the state switch and the tab children.
        allFragment       = (OrderListFragment) OrderListFragment.newInstance("http://data.shop.example/app/order.php?action=selllist&ver=android_4.3&token=%s&page=%s",R.drawable.ic_none_default, R.string.order_empty_sell,false,0,true,OrderListFragment.class);
        notPayFragment    = (OrderListFragment) OrderListFragment.newInstance("http://data.shop.example/app/order.php?action=selllist&order_status=0&ver=android_4.3&token=%s&page=%s",R.drawable.ic_none_default, R.string.order_empty_sell,false,0,true,OrderListFragment.class);
        notSendFragment   = (OrderListFragment) OrderListFragment.newInstance("http://data.shop.example/app/order.php?action=selllist&order_status=5&ver=android_4.3&token=%s&page=%s",R.drawable.ic_none_default, R.string.order_empty_sell,false,0,true,OrderListFragment.class);
        notReceiveFragment= (OrderListFragment) OrderListFragment.newInstance("http://data.shop.example/app/order.php?action=selllist&order_status=6&ver=android_4.3&token=%s&page=%s",R.drawable.ic_none_default, R.string.order_empty_sell,false,0,true,OrderListFragment.class);
        notRateFragment   = (OrderListFragment) OrderListFragment.newInstance("http://data.shop.example/app/order.php?action=selllist&order_status=7&appraise_status=0&ver=android_4.3&token=%s&page=%s",R.drawable.ic_none_default, R.string.order_empty_sell,false,0,true,OrderListFragment.class);
        // Cleared first so that the list holds exactly these five fragments even if this method
        // runs again.
        mFragmentList.clear();
        mFragmentList.add(allFragment);
        mFragmentList.add(notPayFragment);
        mFragmentList.add(notSendFragment);
        mFragmentList.add(notReceiveFragment);
        mFragmentList.add(notRateFragment);
    }
}
