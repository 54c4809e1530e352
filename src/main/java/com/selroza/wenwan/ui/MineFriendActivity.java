/*
 * Lists the current user's followed users and followers in two swipeable pages, with a tab row
 * above the pager and a dismissible banner leading to recommended follows. Swiping or tapping a
 * tab changes the pager page; the page listener posts a message to the handler, which restyles the
 * tabs through changeTab and showCurrent. The pager, the fragment list and the tab row share one
 * index, and mCurrent records which tab is styled as current. Closing the banner hides it and
 * stores the time of closing in shared preferences.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineFriendActivity extends BaseActivity {


    private Context mContext;
    /**
     * Message code that the page listener posts and the handler acts on; other codes reach the
     * default branch and are ignored.
     */
    public static final int ON_CURRENT_CHANGE = 11;// 当前位置已经改变

    @OnClick(R.id.title_back)
    public void onFinish(View view) {
        finish();
    }

    @ViewInject(R.id.search_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tab_all)
    private ViewGroup tabAll;

    @ViewInject(R.id.tab_wrap)
    private ViewGroup tabWrap;

    /**
     * Pages in tab order: followed users, then followers. Index i here must match child i of
     * tabWrap, because taps and restyling use the same index for both.
     */
    private List<BaseListFragment> mFragmentList = new ArrayList<BaseListFragment>();

    private FragmentAdapter mFragmentAdapter;

    /**
     * Looked up only after iniViewPage, in initContent; the close listener checks it for null
     * before hiding it.
     */
    RelativeLayout mHeaderMoreFollows;

    private BaseListFragment followFragment;
    private BaseListFragment fansFragment;
    /**
     * Starts at 0, and changeTab ignores unchanged positions, so the first tab's starting look is
     * whatever the layout defines.
     */
    private int mCurrent = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_friend);
        ViewUtils.inject(this);
        mContext = this;
        initContent();
    }

    private void initContent() {
        iniViewPage();

        mHeaderMoreFollows = (RelativeLayout) findViewById(R.id.layout_morefollows);
        // Opens the recommended-follows screen; the banner is left visible.
        findViewById(R.id.btn_morefollows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToRecommendFollows(mContext);
            }
        });
        findViewById(R.id.btn_tipclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderMoreFollows != null) {
                    mHeaderMoreFollows.setVisibility(View.GONE);
                    // Milliseconds since the epoch, taken when the user closes the banner.
                    long currTime = new Date().getTime();
                    SharedPreferences pref = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
                    // The close time is saved under the key tipShowMoreFollows in the private
                    // setting file; commit writes synchronously on this thread.
                    pref.edit().putLong("tipShowMoreFollows", currTime).commit();
                }
            }
        });

    }

    /**
     * Exceptions raised while restyling are swallowed, so a failed restyle leaves mCurrent as it
     * was.
     */
    public void changeTab(int position) {
        try {
            if (mCurrent != position)
                showCurrent(position);
        } catch (Exception e) {
        }
    }

    /**
     * @Description: 加载数据
     */
    private void iniViewPage() {
        iniFragment();
        // Needs the list already filled by iniFragment; if that failed, the adapter gets an empty
        // list and the pager shows nothing.
        mFragmentAdapter = new FragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), (List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The page index travels boxed in msg.obj, and the handler unboxes it to restyle
                // the tabs outside the pager callback.
                Message msg = new Message();
                msg.obj = pos;
                msg.what = ON_CURRENT_CHANGE;

                mHandler.sendMessage(msg);
            }
        });

        mViewPager.setCurrentItem(0, false);

        for (int i = 0; i < tabWrap.getChildCount(); i++) {
            final int flag = i;

            // flag captures the index for each tab child, so tapping child 1 asks the pager for
            // page 1.
            tabWrap.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current tab does nothing; other taps only move the pager, and
                    // onPageSelected then handles the restyling.
                    if (flag != mCurrent)
                        mViewPager.setCurrentItem(flag);
                }
            });
        }

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ON_CURRENT_CHANGE:
                    changeTab((Integer) msg.obj);
                    // Called on every page change, including when changeTab made no change.
                    mFragmentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    private void showCurrent(int pos) {
        try {
            // Example: with mCurrent 1 and pos 0, tab 1's divider is hidden and its text gets the
            // normal colour, tab 0's divider is shown and its text gets the current colour, and
            // mCurrent becomes 0.
            tabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);
            tabWrap.getChildAt(pos).findViewWithTag("divider").setVisibility(View.VISIBLE);

            ((TextView) tabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
            ((TextView) tabWrap.getChildAt(pos).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
            // Kept as the last step so the previous tab can be unstyled first; if a tab lacks the
            // divider or txt tag, the exception skips this update.
            mCurrent = pos;
        } catch (Exception e) {
        }

    }

    private void iniFragment() {
        try {
            // If reading the user fails, the catch leaves both fragment fields unset and the list
            // unchanged.
            int uid = ((BaseApplication) mContext.getApplicationContext()).getUser_2().getId();
            // After the uid is added, the URL still carries %s placeholders for the token and the
            // page.
            followFragment = (UserListFragment) UserListFragment.newInstance("https://api.example/app/user_relation.php?action=myfollow&uid=" + String.valueOf(uid) + "&token=%s&page=%s", R.drawable.ic_none_default, R.string.empty_default, false, 0, true, UserListFragment.class);

            fansFragment = (UserListFragment) UserListFragment.newInstance("https://api.example/app/user_relation.php?action=followme&uid=" + String.valueOf(uid) + "&token=%s&page=%s", R.drawable.ic_none_default, R.string.empty_default, false, 0, true, UserListFragment.class);

            // Clearing before adding keeps exactly two pages, followed users first, then
            // followers.
            mFragmentList.clear();
            mFragmentList.add(followFragment);
            mFragmentList.add(fansFragment);
        } catch (Exception e) {
        }

    }
}
