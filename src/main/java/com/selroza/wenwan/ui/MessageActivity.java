/*
 * Message screen: holds a single MessageTabFragment, which onCreate places into
 * fragment_message_tab_container once.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;

public class MessageActivity extends BaseActivity {

    MessageTabFragment fragment;
    
    private Context mContext = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        
        init();
        
    }

    private void init() {
        iniFragment();
        
    }

    private void iniFragment() {
        // The null check keeps repeated calls from creating a second fragment.
        if (fragment == null) {
            try {
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                fragment = MessageTabFragment.newInstance();
                // commitAllowingStateLoss avoids an exception if state was already saved, but the
                // transaction may then be lost on restore.
                fm.beginTransaction().replace(R.id.fragment_message_tab_container, fragment)
                        .commitAllowingStateLoss();

            } catch (Exception ex) {
            }
        }
    }
    
    


}
