/*
 * List screen for the user's own comments, built on BaseListActivity's hooks. iniView sets up the
 * default list layout and a back control, iniAdapter binds ListMineCommentAdapter to mLists, and
 * addToList parses each JSON item into a MineComment.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListMineCommentAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.MineComment;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentListActivity extends BaseListActivity {
	@Override
	public void addToList(Object obj) {
		MineComment comment = MineComment.getMineCommentFromJSONObject((JSONObject)obj);
		// Linear scan over every item already held; a comment whose id matches one in the list is
		// dropped. Example: with ids 5 and 7 held, an incoming 7 is skipped and an incoming 9 is
		// appended.
		boolean isContain = false;
		for (Object o : mLists) {
			MineComment comment1 = (MineComment) o;
			if(comment.getCommentid() == comment1.getCommentid())
				isContain = true;
		}
		if(!isContain)
			mLists.add(comment);
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListMineCommentAdapter(mContext,(ArrayList) mLists);
	}

	@Override
	public void iniView() {
		setContentView(R.layout.activity_list_default);
		mLoadableContainer = (LoadableContainer)findViewById(R.id.loadableContainer);
		mTopbarTitle = (TextView)findViewById(R.id.title_title);
		mListView = (XListView)findViewById(R.id.list);

		LinearLayout title_left = (LinearLayout)findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void afterIniView() {

	}

	@Override
	public void afterIniPage() {

	}
}
