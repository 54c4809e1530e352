/*
 * Hosts the trade tab screen. It sets the title, makes the back area close the activity, and
 * places a single `TradeTabFragment` into the container.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;

public class TradeActivity extends BaseActivity {
    private Context mContext = this;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTx = (TextView) findViewById(R.id.title_title);
        titleTx.setText("交易");
        iniFragment();
    }

    private void iniFragment() {
        // The field starts null, so at most one fragment is created and attached per activity
        // instance.
        if (null == fragment) {
            try {
                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                fragment = TradeTabFragment.newInstance();
                // `replace` swaps out whatever is already in the container.
                // `commitAllowingStateLoss` lets the commit go ahead even after state has been
                // saved, at the cost of that change not being restored.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_index_trade_container, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds the attached fragment; the null check above reads it.
     */
    TradeTabFragment fragment;
}
