/*
 * Hosts three auction list fragments in a ViewPager, with a row of tab views above it. A swipe
 * posts a handler message that runs changeTab and refreshes the adapter, while a tab tap moves the
 * pager, which follows the same path. mCurrent holds the selected index: it is first set from the
 * EXTRA_TYPE argument and afterwards changed only by showCurrent. The tab children and
 * mFragmentList must be in the same order, because one index addresses both.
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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class AuctionTabFragment extends BaseFragment{
	private View mView;
	private Context mContext;
	private AuctionListFragment nomalFragment;
	private AuctionListFragment notStartFragment;
	private AuctionListFragment endFragment;
	
	private List<BaseListFragment> mFragmentList = new ArrayList<BaseListFragment>();
	private FragmentAdapter mFragmentAdapter;
	
	/**
	 * The message what value used to carry a page selection from the pager listener to mHandler.
	 */
	public static final int ON_CURRENT_CHANGE = 11;
	
	@ViewInject(R.id.auction_viewpager) private ViewPager mViewPager;
	
	@ViewInject(R.id.tab_wrap) private ViewGroup mtabWrap;
	public static final String EXTRA_TYPE = "extraType";
	private int mCurrent = 0;

	public static AuctionTabFragment newInstance(int type) {
		AuctionTabFragment swipeFragment = new AuctionTabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_TYPE, type);
		swipeFragment.setArguments(bundle);
		return swipeFragment;
	}

	/**
	 * The selected position arrives boxed in msg.obj and is unboxed for changeTab.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == ON_CURRENT_CHANGE ){
				changeTab((Integer) msg.obj);
				mFragmentAdapter.notifyDataSetChanged();
			}
		}
	};
	
	
	/**
	 * Reloads only the fragment at the current index. A bad index or a failure is ignored.
	 */
	public void hotNeedFreash(){
		try{
			mFragmentList.get(mCurrent).init();
		}catch(Exception e){}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_auction_tab, container, false);
		ViewUtils.inject(this, mView);
		mContext = getActivity();
		initContent(mView);
		TextView mTitle = (TextView) mView.findViewById(R.id.title_title); 
		mTitle.setText("拍卖");
		
		mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				IntentUtils.intentToSearch(mContext,2);
			}
		});
		return mView;
	}

	private void initContent(View view) {
		
		// The argument is used as both the initial pager page and the highlighted tab index, for
		// example 0 for nomalFragment.
		mCurrent=getArguments().getInt(EXTRA_TYPE);
		iniFragment();
	
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), (List) mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Message msg = new Message();
				msg.obj = position;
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
		// Jumps to the initial page without animation.
		mViewPager.setCurrentItem(mCurrent, false);
		
		for (int i = 0; i < mtabWrap.getChildCount(); i++) {
			// The index is copied into a final local so each listener keeps its own tab position.
			final int index = i;
			mtabWrap.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the already selected tab does nothing. Otherwise the pager change
					// reaches changeTab through onPageSelected.
					if(index != mCurrent){
						mViewPager.setCurrentItem(index);
					}
				}
			});
		}
		
		// With index equal to mCurrent this just highlights the initial tab.
		showCurrent(mCurrent);		
	}

	public void changeTab(int type) {
		try{
			// The guard skips work when the same page is selected again.
			if(mCurrent != type){
				BaseListFragment baseListFragment = (BaseListFragment) mFragmentList.get(type);
				if(baseListFragment.isNeedLogin()){
					mApp.isLogin();
				}
			    // Only fragments that need login and have no page data yet are reloaded on
			    // selection.
			    if(baseListFragment.isNeedLogin() && !baseListFragment.isPageHasData()){
			    	baseListFragment.init();
			    }
				showCurrent(type);
			}
		}catch(Exception e){}
	}	

	private void showCurrent(int index) {
		try {
			// The old tab is styled back before the new one, using mCurrent, which is updated only
			// after both steps.
			mtabWrap.getChildAt(mCurrent).findViewWithTag("divider").setVisibility(View.INVISIBLE);		
			mtabWrap.getChildAt(index).findViewWithTag("divider").setVisibility(View.VISIBLE);
			((TextView)mtabWrap.getChildAt(mCurrent).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
			((TextView)mtabWrap.getChildAt(index).findViewWithTag("txt")).setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));

			// If a tab child lacks the "divider" or "txt" tag, an exception is raised before this
			// line, so mCurrent keeps its old value.
			mCurrent = index;
		} catch (Exception e) {}
	}
	
	/**
	 * The three fragments are built in the order nomalFragment, notStartFragment, endFragment,
	 * which must match the order of the tab children.
	 */
	private void iniFragment() {
		nomalFragment = (AuctionListFragment) AuctionListFragment.newInstance("https://data.shop.example/app/conlist.php?action=conlist&time_status=current&contype=6&token=%s&page=%s",false,false,AuctionListFragment.class);
		notStartFragment = (AuctionListFragment) AuctionListFragment.newInstance("https://data.shop.example/app/conlist.php?action=conlist&time_status=notstart&&contype=6&token=%s&page=%s",false,false,AuctionListFragment.class); 
		endFragment = (AuctionListFragment) AuctionListFragment.newInstance("https://data.shop.example/app/conlist.php?action=conlist&time_status=isover&contype=6&token=%s&page=%s",false,false,AuctionListFragment.class); 
		// Clearing first keeps a repeated call from appending a second set of fragments.
		mFragmentList.clear();
		mFragmentList.add(nomalFragment);
		mFragmentList.add(notStartFragment);
		mFragmentList.add(endFragment);
	}
}
