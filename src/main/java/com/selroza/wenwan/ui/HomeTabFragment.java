/*
 * Builds a home screen with a horizontal category strip above a ViewPager that holds one child
 * fragment per category. init asks CateUtils.getList2 for the categories while the
 * LoadableContainer shows its loading state. On success iniCates puts a local "精选" entry first,
 * and iniViews then builds the strip and the pager from the same mItems list, so strip position,
 * mItems index and page index all match. A tap on the strip moves the pager. Each page selection
 * is posted to mHandler, which calls changeTab to move the highlight and scroll the strip, keeping
 * the selected index in mCurrent.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.adapter.HomeTabNavAdapter;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends BaseFragment{

    private Context mContext;
    private View mView;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    ArrayList<Cate> mItems = new ArrayList<Cate>();
    private ViewPager mViewPager;
    protected LoadableContainer mLoadableContainer;
    HomeTabNavAdapter mIndexNavAdapter;

    private FragmentAdapter mFragmentAdapter;
    /**
     * Index of the selected entry in mItems, which is also the page index. It starts at 0, so the
     * prepended entry is selected first.
     */
    private int mCurrent = 0;
    public static final int ON_CURRENT_CHANGE = 11;
    public static final int ON_CREATE_VIEW = 12;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Receives the selected page index from onPageSelected as a boxed Integer in msg.obj. It then
     * updates the strip and refreshes the fragment adapter on the handler's thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_CURRENT_CHANGE:
                    changeTab((Integer) msg.obj);
                    mFragmentAdapter.notifyDataSetChanged();
                    break;
            }
        };
    };


    public static HomeTabFragment newInstance(){
        HomeTabFragment frg = new HomeTabFragment();
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        mContext = getActivity();
        ViewUtils.inject(this, mView);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        // A retry tap reruns init, which fetches the categories again and rebuilds the strip and
        // the pager.
        mLoadableContainer
                .setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
                    @Override
                    public void onClick() {
                        mLoadableContainer.showLoading();
                        init();
                    }
                });
        // This must be assigned before init, because the success callback's iniPager sets an
        // adapter on it.
        mViewPager = (ViewPager) mView.findViewById( R.id.home_tab_viewpager );
        init();
        return  mView;
    }

    void init(){

        mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToSearch(mContext);
            }
        });
        mLoadableContainer.showLoading();
        CateUtils.getList2((Activity) mContext, new CateUtils.CallBack(){
            public void success(ArrayList<Cate> cates) {
                iniCates(cates);
                iniViews();
            }

            @Override
            public void error(String info) {
                mLoadableContainer.showFailed(info);
            }
        });
    }

    private void iniCates(ArrayList<Cate> cates){
        // The callback's list is adopted as is. Inserting at index 0 shifts every fetched category
        // by one, so page 3 shows the fetched category at index 2.
        mItems = cates;
        //加上精选
        Cate cate0 = new Cate();
        cate0.setName( "精选" );
        cate0.setCateimg(R.drawable.ic_home_tab_recommend);
        cate0.setCateimg2(R.drawable.ic_home_tab_recommend_cur);
        // The entry is highlighted only while the first tab is the selected one.
        if( mCurrent==0 ){
            cate0.setCurrent(true);
        }
        mItems.add( 0,cate0 );
    }



    private void iniViews(){
        mLoadableContainer.showContent();
        iniNavs();
        iniPager();
    }

    private void iniNavs(){
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.home_tab_nav_wrap);
        // 使用这个设置可以提高性能
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager( mContext,LinearLayoutManager.HORIZONTAL,false );
        mRecyclerView.setLayoutManager(mLayoutManager);
        /**
         * 实例化可滑动的导航栏适配器
         */
        mIndexNavAdapter = new HomeTabNavAdapter(mContext, mItems, true);
        // The clicked position equals the page index, so setCurrentItem leads through
        // onPageSelected to changeTab.
        mIndexNavAdapter.setOnItemClickLitener(new HomeTabNavAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                mViewPager.setCurrentItem( position );
            }
        });
        mRecyclerView.setAdapter(mIndexNavAdapter);
    }

    private void iniPager(){
        iniFragment();
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), (List) mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                Message msg = new Message();
                msg.obj = i;
                msg.what = ON_CURRENT_CHANGE;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Restores the stored selection without a scroll animation.
        mViewPager.setCurrentItem( mCurrent,false );

    }

    private void iniFragment(){
        // Clearing first stops a retry from appending a second set of fragments.
        mFragmentList.clear();
        for (Cate cate : mItems){
            // Matching is by name, so any category whose name equals "精选" gets the feed fragment
            // and not a trade list.
            if(!cate.getName().equals("精选")){
                BaseFragment mContent = TradeListWithTopicFragment.newInstance(cate.getName());
                mFragmentList.add( mContent );
            }else{
                BaseFragment mContent = (IndexNewFragment) IndexNewFragment.newInstance("http://data.shop.example/app/shouye_v6.php?&ver=android_4.3&token=%s&page=%s");
                mFragmentList.add( mContent );
            }
        }
    }


    public void changeTab(int position){
        try{
            // getChildAt counts only attached children, so the adapter position is turned into a
            // child index by subtracting the first visible position. For example, position 6 with
            // first visible 4 gives child 2.
            int     first = mLayoutManager.findFirstVisibleItemPosition();

            Cate cate = mItems.get( mCurrent );
            cate.setCurrent(false);
            // If the selected item is not attached, this is null and getLocationInWindow throws.
            // The empty catch then skips only the scroll, because the highlight has already moved.
            LinearLayout layout = (LinearLayout) mRecyclerView.getChildAt(position-first);

            mCurrent = position;
            cate = mItems.get(position);
            cate.setCurrent(true);
            mIndexNavAdapter.notifyDataSetChanged();
            final int    position1[] = {0, 0};
            // Reads the selected item's left x coordinate in the window.
            layout.getLocationInWindow(position1);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Both branches equal x minus 50. For example, x=320 scrolls right by 270 and
                    // x=20 scrolls left by 30, leaving the item about 50 px from the window's left
                    // edge.
                    int  p = position1[0]>=50?position1[0]-50:-(50-position1[0]);
                    mRecyclerView.smoothScrollBy(p, 0);
                }
            }, 300);
        }catch (Exception e){

        }
    }


}
