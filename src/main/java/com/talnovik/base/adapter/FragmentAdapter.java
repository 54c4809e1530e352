package com.talnovik.base.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, (List<Fragment>) fragments, null);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        this(fm,fragments,titles, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles, int behavior) {
        super(fm, behavior);
        mFragments = fragments;
        mTitles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles==null||position>=mTitles.size()){
            return "";
        }
        return mTitles.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
