/*
 * Hosts three paged card lists in a ViewPager with a row of tab views above it, and keeps the
 * highlighted tab in step with the visible page. iniFragment builds the fragments in a fixed
 * order, and the pager adapter shows them in that order. Tab child i is wired to page i, so the
 * tab row and the fragment list must keep the same order and count. A tab click only moves the
 * pager; the pager's page-selected callback posts a message to mHandler, which calls changeTab and
 * then showCurrent to restyle the tabs. mCurrent holds the highlighted index and is shared by the
 * click listeners, changeTab and showCurrent.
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
import com.selroza.wenwan.adapter.ListGetCardAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class CardStatusListActivity extends BaseActivity {

    @OnClick(R.id.title_left)
    public void onFinish(View v){
        finish();
    }

    /**
     * Both injected fields are filled by ViewUtils.inject in onCreate, so they stay null until
     * setContentView and inject have run.
     */
    @ViewInject(R.id.card_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;

    private Context mContext;
    private FragmentAdapter mFragmentAdapter;
    private List<BaseListFragment> mFragmentList = new ArrayList<BaseListFragment>();

    private CardGetListFragment getFragment;
    private CardStatusListFragment allFragment;
    private CardStatusListFragment notFragment;

    /**
     * Index of the tab currently styled as selected; it starts at 0 to match the page set by
     * setCurrentItem(0, false) during setup.
     */
    private int mCurrent = 0;
    /**
     * Message code posted by the page-change listener and checked by mHandler.
     */
    public static final int ON_CURRENT_CHANGE = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_status_list);
        // Must follow setContentView so the injected views can be found in the inflated layout;
        // initContent relies on mViewPager and tabWrap being set.
        ViewUtils.inject(this);
        mContext = this;
        initContent();
    }

    private void initContent() {
        iniViewPage();
    }

    /**
     * Restyles the tabs only when index differs from mCurrent; any exception is swallowed, which
     * leaves mCurrent as it was.
     */
    public void changeTab(int index){
        try {
            if(mCurrent != index)
                showCurrent(index);
        } catch (Exception e) {
        }
    }
    private void iniViewPage() {
        iniFragment();
        // The adapter gets the same list object that iniFragment filled, so page i is
        // mFragmentList.get(i).
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(),(List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int id) {
                // Example: when page 2 is selected, a message with what 11 and obj 2 reaches
                // mHandler, which calls changeTab(2).
                Message msg = new Message();
                msg.obj = id;
                msg.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0, false);
        // Each tab's position is captured in tmp because the listener runs later. Clicking the tab
        // already shown does nothing; any other tab moves the pager, which fires onPageSelected
        // and so the restyle.
        for(int i=0;i<tabWrap.getChildCount();i++){
            final int tmp = i;
            tabWrap.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tmp != mCurrent){
                        mViewPager.setCurrentItem(tmp);
                    }
                }
            });
        }
    }
    /**
     * The handler is created with the looper of the thread that builds the activity, so the tab
     * restyle runs in a later pass of that loop rather than inside the pager callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ON_CURRENT_CHANGE){
                // After the tabs are restyled, notifyDataSetChanged asks the pager adapter to
                // refresh its pages.
                changeTab((Integer)msg.obj);
                mFragmentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each tab child must hold views tagged divider and txt. The old tab is reset before the new
     * one is marked, and mCurrent is updated last, so it changes only when all four steps succeed.
     * Example: with mCurrent 0 and current 2, child 0's divider is hidden, child 2's is shown, and
     * mCurrent becomes 2.
     */
    private void showCurrent(int current){
        try {
            tabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            tabWrap.getChildAt(current).findViewWithTag("divider").setVisibility(View.VISIBLE);
            ((TextView)tabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView)tabWrap.getChildAt(current).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
            mCurrent = current;
        } catch (Exception e) {
        }
    }

    private void iniFragment() {
        // Each fragment gets a request template with two %s slots (token and page), the same
        // empty-state icon and text, and its own class; the two status lists differ only in the
        // invalid flag, 0 or 1.
        getFragment = (CardGetListFragment) CardGetListFragment.newInstance(
                "https://data.shop.example/app/coupon.php?action=cangetCoupon&ver=android_4.3&token=%s&page=%s",
                R.drawable.ic_none_default, R.string.empty_default,
                false, 0, true, CardGetListFragment.class);
        // When a card is obtained in the first list, the second list is re-initialised; the null
        // check covers a callback that arrives before allFragment is assigned below.
        getFragment.setCallBack(new ListGetCardAdapter.CardSuccessCallBack() {
            @Override
            public void success() {
                try {
                    if(allFragment != null)
                        allFragment.init();
                } catch (Exception e) {
                }
            }
        });
        allFragment = (CardStatusListFragment) CardStatusListFragment.newInstance(
                "https://data.shop.example/app/coupon.php?action=gotList&invalid=0&ver=android_4.3&token=%s&page=%s",
                R.drawable.ic_none_default, R.string.empty_default,
                false, 0, true, CardStatusListFragment.class);
        notFragment = (CardStatusListFragment) CardStatusListFragment.newInstance(
                "https://data.shop.example/app/coupon.php?action=gotList&invalid=1&ver=android_4.3&token=%s&page=%s",
                R.drawable.ic_none_default, R.string.empty_default,
                false, 0, true, CardStatusListFragment.class);
        // Clearing first keeps the list at exactly three entries if this method runs again; the
        // add order fixes the page order as get, all, not.
        mFragmentList.clear();
        mFragmentList.add(getFragment);
        mFragmentList.add(allFragment);
        mFragmentList.add(notFragment);
    }
}
