/*
 * Shows a market screen with a horizontal strip of category tabs above a ViewPager that holds one
 * product-list fragment per category. onCreate reads the selected Cate, the full Cate list and an
 * id from the intent. init finds the selected category's index, then iniViews builds the tab strip
 * and the pager and moves to that page. Tab taps set the pager page, and each page change is
 * posted through mHandler to changeTab. changeTab moves the current flag between Cate items and
 * scrolls the strip toward the chosen tab, with mCurrent as the index shared by tabs, fragments
 * and pages.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.talnovik.base.adapter.FragmentAdapter;
import com.selroza.wenwan.adapter.HomeTabNavAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;
import java.util.List;

public class TradeListWithFilterWithSubCateActivity extends BaseActivity {

	private Context mContext = this;

	private Cate cate;
	private int id = 0;

	public static final String CATELIST = "CATELISTS";
	ArrayList<Cate> mItems = new ArrayList<Cate>();
	HomeTabNavAdapter mIndexNavAdapter;
	RecyclerView mRecyclerView;
	LinearLayoutManager mLayoutManager;
	private int mCurrent = 0;
	private ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;

	public static final int ON_CURRENT_CHANGE = 11;
	public static final int ON_CREATE_VIEW = 12;

	/**
	 * Receives ON_CURRENT_CHANGE messages whose obj is the page index from onPageSelected. It
	 * updates the tab selection first, then notifies the fragment adapter.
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
		}
	};

	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	protected LoadableContainer mLoadableContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list_with_subcate);

		id = getIntent().getIntExtra("id", 0);
		cate = (Cate) getIntent().getSerializableExtra("cate");
		mItems = (ArrayList<Cate>) getIntent().getSerializableExtra(CATELIST);

		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_title)).setText("集市");
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
		mViewPager = (ViewPager) findViewById(R.id.home_tab_viewpager);

		init();
	}

	private void init() {
		// Matches by name; when no name matches, mCurrent stays 0 and the first tab and page are
		// shown.
		for (Cate cate2 : mItems) {
			if (cate2.getName().equals(cate.getName())) {
				mCurrent = mItems.indexOf(cate2);
				break;
			}
		}
		iniViews();
	}

	private void iniViews() {
		mLoadableContainer.showContent();
		iniNavs();
		iniPager();
		// 停在第一页时不会触发onPageSelected，需手动选中
		if (mCurrent == 0)
			changeTab(0);
	}

	private void iniNavs() {
		mRecyclerView = (RecyclerView) findViewById(R.id.home_tab_nav_wrap);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter is given mItems itself, the same list whose current flags changeTab updates
		// before notifying it.
		mIndexNavAdapter = new HomeTabNavAdapter(mContext, mItems, true);
		mIndexNavAdapter
				.setOnItemClickLitener(new HomeTabNavAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						// A tap only moves the pager; the tab highlight follows through
						// onPageSelected and changeTab.
						mViewPager.setCurrentItem(position);
					}
				});
		mRecyclerView.setAdapter(mIndexNavAdapter);
	}

	private void iniPager() {
		iniFragment();
		mFragmentAdapter = new FragmentAdapter(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				(List) mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		// 绑定事件
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Posting a message instead of calling changeTab directly runs the tab update on a
				// later turn of the main thread's message loop.
				Message message = new Message();
				message.obj = arg0;
				message.what = ON_CURRENT_CHANGE;
				mHandler.sendMessage(message);
			}
		});
		// Jumps without animation. For a nonzero mCurrent this fires onPageSelected through the
		// listener registered above.
		mViewPager.setCurrentItem(mCurrent, false);
	}

	private void iniFragment() {
		// Fragments are added in mItems order, so page n belongs to tab n. Each gets a Topic built
		// from its category's name and sub-category, plus the shared id.
		for (Cate cate2 : mItems) {
			BaseFragment mIndexFragment;
			Topic topic = new Topic();
			topic.setSubCate(cate2.getSubCate());
			topic.setTopicname(cate2.getName());
			mIndexFragment = (TradeListWithFilterWithSubCateFrgment) TradeListWithFilterWithSubCateFrgment
					.newInstance(topic, null, id);
			mFragmentList.add(mIndexFragment);
		}
	}

	public void changeTab(int currentPosition) {

		try {
			// RecyclerView children are indexed from the first visible tab, so the target's view
			// is child currentPosition minus that position. For example, tab 5 with tab 3 first
			// visible is child 2.
			int mFirstVisiable = mLayoutManager
					.findFirstVisibleItemPosition();
			// Clears the flag on the previous tab before mCurrent moves to the new one.
			mItems.get(mCurrent).setCurrent(false);
			LinearLayout layout = (LinearLayout) mRecyclerView
					.getChildAt(currentPosition - mFirstVisiable);
			mCurrent = currentPosition;
			mItems.get(mCurrent).setCurrent(true);
			mIndexNavAdapter.notifyDataSetChanged();

			int[] pos = new int[2];
			// If the target tab is off screen, the child lookup yields no view and this call
			// throws. The catch ends the method after the flags have already moved, so only the
			// scroll is skipped.
			layout.getLocationInWindow(pos);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Both branches equal pos[0] - 50, so the strip scrolls until the tab's left
					// edge sits 50 px from the window's left. For example, x 200 scrolls by 150
					// and x 20 scrolls by -30.
					int left = pos[0] >= 50 ? pos[0] - 50 : -(50 - pos[0]);
					mRecyclerView.smoothScrollBy(left, 0);
				}
			}, 300);

		} catch (Exception e) {
		}
	}
}
