/*
 * Asks the user to choose an account type. The ordinary user button and the back key both go on to
 * topic selection, while the three other buttons open AddVActivity with an extraType string naming
 * the chosen type. Every path finishes this activity, so it does not stay in the back stack.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;

public class SelectUserTypeActivity extends BaseActivity {

	private Context mContext = this;

	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_usertype);
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		final int[] ids = new int[]{R.id.user, R.id.seller, R.id.artist, R.id.expert};
		for (int i = 0; i < ids.length; i++) {
			// Each button gets its own Intent, so extras put for one type never carry over to
			// another.
			final Intent intent = new Intent(mContext, AddVActivity.class);
			final int index = i;
			findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index is copied to a final local so the listener can read it, and the switch
					// on ids[index] picks the branch for that button.
					switch (ids[index]) {
						case R.id.user:
							mFinish();
							break;
						case R.id.seller:
							intent.putExtra("extraType", "商家");
							startActivity(intent);
							finish();
							break;
						case R.id.artist:
							intent.putExtra("extraType", "手艺人");
							startActivity(intent);
							finish();
							break;
						case R.id.expert:
							intent.putExtra("extraType", "专家");
							startActivity(intent);
							finish();
							break;
					}
				}
			});
		}
	}

	private void mFinish() {
		startActivity(new Intent(mContext, SelectChoiceActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		mFinish();
	}
}
