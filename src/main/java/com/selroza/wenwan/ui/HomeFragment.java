package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;

/**
 * 首页：热门、关注、知识三个子页
 */
public class HomeFragment extends Fragment {

	public static HomeFragment getInstance() {
		return new HomeFragment();
	}

	MainActivity activity;
	BaseApplication mApp;

	@ViewInject(R.id.home_tabs)
	private RadioGroup tabsGroup;

	private HomeHotFragment hotFragment;
	private HomeFollowFragment followFragment;
	private HomeKnowledgeFragment knowledgeFragment;
	/**
	 * This starts at 0, so the first showTab call never matches it and always runs.
	 */
	int currentTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtils.inject(this, rootView);
		activity = (MainActivity) getActivity();
		mApp = (BaseApplication) activity.getApplication();
		tabsGroup.setOnCheckedChangeListener(new HomeTabCheckedListener(this));
		// After recreation, the child manager already holds restored fragments. Picking them up
		// here makes showTab hide them instead of adding duplicates.
		for (Fragment child : getChildFragmentManager().getFragments()) {
			if (child instanceof HomeHotFragment) {
				hotFragment = (HomeHotFragment) child;
			} else if (child instanceof HomeFollowFragment) {
				followFragment = (HomeFollowFragment) child;
			} else if (child instanceof HomeKnowledgeFragment) {
				knowledgeFragment = (HomeKnowledgeFragment) child;
			}
		}
		showTab(R.id.tab_home_hot);
		return rootView;
	}

	/**
	 * This static entry point lets the tab listener reach the private showTab.
	 */
	static void selectTab(HomeFragment fragment, int checkedId) {
		fragment.showTab(checkedId);
	}

	private void showTab(int checkedId) {
		// Reselecting the current tab does nothing; refresh() handles that case.
		if (checkedId == currentTab) {
			return;
		}
		currentTab = checkedId;
		// All existing children are hidden first, then only the chosen one is shown. Any id other
		// than follow or knowledge selects the hot tab.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (hotFragment != null) {
			transaction.hide(hotFragment);
		}
		if (followFragment != null) {
			transaction.hide(followFragment);
		}
		if (knowledgeFragment != null) {
			transaction.hide(knowledgeFragment);
		}
		if (checkedId == R.id.tab_home_follow) {
			if (followFragment == null) {
				followFragment = new HomeFollowFragment();
				// Each sub-page is created and added only the first time its tab is chosen.
				transaction.add(R.id.home_content, followFragment);
			} else {
				transaction.show(followFragment);
			}
		} else if (checkedId == R.id.tab_home_knowledge) {
			if (knowledgeFragment == null) {
				knowledgeFragment = new HomeKnowledgeFragment();
				transaction.add(R.id.home_content, knowledgeFragment);
			} else {
				transaction.show(knowledgeFragment);
			}
		} else {
			if (hotFragment == null) {
				hotFragment = new HomeHotFragment();
				transaction.add(R.id.home_content, hotFragment);
			} else {
				transaction.show(hotFragment);
			}
		}
		transaction.commit();
	}

	/**
	 * 再次点击首页标签时刷新当前子页
	 */
	public void refresh() {
		if (currentTab == R.id.tab_home_follow) {
			// The follow and knowledge pages may exist before their views do, so the refresh only
			// runs once the list view has been injected.
			if (followFragment != null && followFragment.container != null) {
				followFragment.container.doPullRefreshing(true, 0);
			}
		} else if (currentTab == R.id.tab_home_knowledge) {
			if (knowledgeFragment != null && knowledgeFragment.pullRefreshListView != null) {
				knowledgeFragment.pullRefreshListView.doPullRefreshing(true, 0);
			}
		} else if (hotFragment != null) {
			hotFragment.refreshAndScrollToTop();
		}
	}
}
