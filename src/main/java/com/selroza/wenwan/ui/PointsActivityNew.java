/*
 * Hosts PointsNewFragment in fragment_points_new_container: onCreate inflates the layout and adds
 * the fragment once.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;

public class PointsActivityNew extends BaseActivity{

    private Context mContext = this;
    PointsNewFragment fragment;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_points_new);
        ViewUtils.inject(this);
        init();
    }

    private void init(){
        iniFragment();
    }

    /**
     * Adds the fragment only while the field is null. commitAllowingStateLoss lets the commit run
     * even after the state is saved, and if anything throws, the exception is swallowed and the
     * container stays empty.
     */
    private void iniFragment(){
        if (fragment==null){
            try {
                FragmentActivity fragmentActivity=(FragmentActivity)mContext;
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                fragment = (PointsNewFragment)PointsNewFragment.newInstance(PointsNewFragment.class);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_points_new_container, fragment).commitAllowingStateLoss();
            }catch (Exception e){}
        }
    }
}
