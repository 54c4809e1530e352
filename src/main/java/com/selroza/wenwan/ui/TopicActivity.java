/*
 * Shows the topic screen. It sets the title text, makes the left title button finish the activity,
 * and places a TopicCateListFragment built from a topic-list URL template into the container.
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
import com.selroza.wenwan.list.BaseListFragment;

public class TopicActivity extends BaseActivity {

	BaseListFragment fragment;
	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topic);
		ViewUtils.inject(this);
		init();
	}

	private void init(){
		findViewById(R.id.title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView tv = (TextView) findViewById(R.id.title_title);
		tv.setText("话题");

		iniFragment();
	}

	private void iniFragment() {
		// The fragment is created and attached only when the field is still null.
		if (fragment == null) {
			try {
				FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
				// The URL is a format template with %s slots for the token and page parameters.
				fragment = TopicCateListFragment.newInstance("https://api.example/app/topic.php?action=cateList&token=%s&page=%s",
						TopicCateListFragment.class);
				// commitAllowingStateLoss lets the replace go through even after the activity's
				// state has been saved.
				fm.beginTransaction()
						.replace(R.id.fragment_index_topic_container, fragment)
						.commitAllowingStateLoss();
			} catch (Exception e) {

			}

		}
	}
}
