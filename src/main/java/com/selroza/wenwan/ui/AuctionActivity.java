/*
 * Hosts the auction screen. onCreate reads a tab index from the "extraType" extra, defaulting to
 * 0, then sets up the back button and the title. It places a single AuctionTabFragment, built with
 * that index, into the fragment container.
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

public class AuctionActivity extends BaseActivity{
	
	private Context mContext = this;
	int mCurrent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction);
		// mCurrent has to be read before init runs, because iniFragment passes it to
		// AuctionTabFragment.newInstance.
		this.mCurrent=getIntent().getIntExtra("extraType", 0);
		ViewUtils.inject(this);
        init();
	}

	private void init(){
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_title)).setText("拍卖");
		iniFragment();
		
	}
	AuctionTabFragment fragment;
	private void iniFragment(){
		// The null check means the fragment is created at most once per activity instance.
		if (fragment==null) {
			try{
				FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
				fragment = AuctionTabFragment.newInstance(mCurrent);
				// commitAllowingStateLoss lets the replace go through even after state has been
				// saved; any exception during setup is discarded, which leaves the container
				// empty.
				fragmentManager.beginTransaction().replace(R.id.fragment_index_auction_container, fragment).commitAllowingStateLoss();
			} catch (Exception e) {}
		}
	}
	
}
