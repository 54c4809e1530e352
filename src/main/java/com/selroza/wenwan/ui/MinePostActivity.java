/*
 * Shows the signed-in user's posted articles on three swipeable pages (approved, waiting and
 * failed review), each an article list fragment built from the user's id. Above the pager sits a
 * row of tab views that must stay in step with it. Whether the page changes by swipe or by a tab
 * tap, the change goes through onPageSelected, which posts a message to mHandler. The handler then
 * calls changeTab to move the divider and text colour and records the new index in mCurrent.
 * onCreate must inject the views before iniViewPage runs, because every later step uses tabWrap
 * and mViewPager.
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
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-我的发表/我的文章
 */
public class MinePostActivity extends BaseActivity {

    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;

    @ViewInject(R.id.tab_all)
    private ViewGroup tabAll;

    @ViewInject(R.id.search_viewpager)
    private ViewPager mViewPager;

    /**
     * Pager order is approved, waiting, failed, and page i must line up with child i of tabWrap.
     */
    private List<BaseListFragment> mFragmentList = new ArrayList<BaseListFragment>();
    private BaseListFragment passFragment, notCheckFragment, notPassFragment;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Index of the highlighted tab; it starts at 0 to match the pager's first page.
     */
    private int mCurrent = 0;
    /**
     * Message code for a page change; the message's obj carries the new page index as an Integer.
     */
    public static final int ON_CURRENT_CHANGE = 11;
    private Context mContext;

    /**
     * Created during construction on the UI thread, so handleMessage runs on the UI thread and may
     * touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_CURRENT_CHANGE) {
                // changeTab does nothing when the index is already current, so a repeated message
                // is harmless.
                changeTab(((Integer) msg.obj).intValue());
                mFragmentAdapter.notifyDataSetChanged();
            }
        }
    };

    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_post);
        // Must come before initContent, because tabWrap and mViewPager stay null until injection.
        ViewUtils.inject(this);
        mContext = this;
        initContent();
    }

    private void initContent() {
        iniViewPage();
    }

    public void changeTab(int index) {
        // Any exception is swallowed, so a bad index leaves the highlight where it was.
        try {
            if (mCurrent != index) {
                showCurrent(index);
            }
        } catch (Exception e) {
        }
    }

    private void iniViewPage() {
        iniFragment();
        this.mFragmentAdapter = new FragmentAdapter(((FragmentActivity) this.mContext).getSupportFragmentManager(), (List) mFragmentList);
        this.mViewPager.setAdapter(mFragmentAdapter);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            // The tab update is posted, not done inline, so it runs on a later pass of the message
            // loop.
            public void onPageSelected(int i) {
                Message m = new Message();
                m.obj = i;
                m.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(m);
            }
        });

        // Opens on page 0 without animation, which matches mCurrent's starting value.
        this.mViewPager.setCurrentItem(0, false);

        for (int ii = 0; ii < this.tabWrap.getChildCount(); ii++) {
            // Copies the loop index so each click listener keeps its own tab index.
            final int index = ii;
            this.tabWrap.getChildAt(ii).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the highlight then follows through onPageSelected and
                    // the handler.
                    if (index != mCurrent)
                        mViewPager.setCurrentItem(index);
                }
            });
        }
    }

    private void showCurrent(int index) {
        try {
            // Each tab child needs views tagged "divider" and "txt". The old tab is cleared before
            // the new one is marked, and mCurrent is set last, so any failed lookup leaves
            // mCurrent unchanged.
            this.tabWrap.getChildAt(this.mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            this.tabWrap.getChildAt(index).findViewWithTag("divider").setVisibility(View.VISIBLE);
            ((TextView) this.tabWrap.getChildAt(this.mCurrent).findViewWithTag("txt")).setTextColor(this.mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView) this.tabWrap.getChildAt(index).findViewWithTag("txt")).setTextColor(this.mContext.getResources().getColor(R.color.tab_txt_cur));
            this.mCurrent = index;
        } catch (Exception e) {
        }
    }

    private void iniFragment() {
        try {
            // If reading the user or building a fragment throws, the catch leaves mFragmentList as
            // it was and the pager shows no pages.
            int uid = ((BaseApplication) (this.mContext.getApplicationContext())).getUser_2().getId();
            // The URL keeps two %s slots, token then page, for the list fragment to fill when it
            // loads.
            passFragment = ArcticleSimpleListFragment.newInstance("http://data.example/app/conlist.php?action=conlist&contype=1&audit=pass&uid=" + String.valueOf(uid) + "&token=%s&page=%s", true);
            notCheckFragment = ArcticleSimpleListFragment.newInstance("http://data.example/app/conlist.php?action=conlist&contype=1&audit=wait&uid=" + String.valueOf(uid) + "&token=%s&page=%s", true);
            notPassFragment = ArcticleSimpleListFragment.newInstance("http://data.example/app/conlist.php?action=conlist&contype=1&audit=fail&uid=" + String.valueOf(uid) + "&token=%s&page=%s", true);
            // Clearing first keeps the list at exactly three entries in tab order.
            mFragmentList.clear();
            mFragmentList.add(passFragment);
            mFragmentList.add(notCheckFragment);
            mFragmentList.add(notPassFragment);
        } catch (Exception e) {
        }
    }

}
