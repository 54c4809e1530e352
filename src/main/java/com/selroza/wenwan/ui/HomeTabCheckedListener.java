package com.selroza.wenwan.ui;

import android.widget.RadioGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.LoginUtils;

/**
 * Switches home tabs, but only lets a logged-in user onto the follow tab.
 */
class HomeTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final HomeFragment fragment;

    HomeTabCheckedListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_home_follow) {
            // When logged out, the follow tab is not selected: the tab shown before is checked
            // again and the login dialog is shown.
            if (fragment.mApp.isLoggedIn()) {
                HomeFragment.selectTab(fragment, checkedId);
            } else {
                group.check(fragment.currentTab);
                LoginUtils.showLoginBox(fragment.activity);
            }
        } else {
            HomeFragment.selectTab(fragment, checkedId);
        }
    }
}
