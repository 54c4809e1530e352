/*
 * Hosts a single TradeListWithFilterFrgment for one category. onCreate reads "id" (default 0) and
 * "cate" from the intent, shows cate as the title, and makes the left title button finish the
 * activity. init then attaches the fragment into its container.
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

public class TradeListWithFilterActivity extends BaseActivity {
		
	private String cate;
	private int id;
	private Context mContext= this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list_with_filter);
		
		id = getIntent().getIntExtra("id", 0);
		cate = getIntent().getStringExtra("cate");
		
		ViewUtils.inject(this);
		((TextView)findViewById(R.id.title_title)).setText(cate);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		init();
	}
	
	
	private void init() {
		iniFragment();
	}

	TradeListWithFilterFrgment fragment;
	private void iniFragment() {
		// The null check keeps a later call from creating a second fragment. Any failure while
		// building or committing is swallowed, leaving the container empty.
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved.
		if(fragment==null){
			try {
				FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager(); 
				fragment = (TradeListWithFilterFrgment) TradeListWithFilterFrgment.newInstance(cate,id);
			    fm.beginTransaction().replace(R.id.fragment_trade_list_with_filter_container, fragment).commitAllowingStateLoss();
			} catch (Exception e) {}
		}
	}
}
