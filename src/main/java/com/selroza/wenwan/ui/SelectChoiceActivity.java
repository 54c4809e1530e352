/*
 * Lets the user pick topic categories to follow from a paged set of recommended topics shown in a
 * three-column grid, then submits the picks. init fetches the page in mPage into mTopics and
 * rebuilds the grid. Tapping a cell flips that topic's follow flag in place, and onSave sends
 * every topic whose flag is 1. The change button advances mPage and fetches again, so a new
 * non-empty page replaces mTopics along with any picks made on the old one.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateItemAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class SelectChoiceActivity extends BaseActivity {
	private Context mContext = this;

	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;

	ArrayList<Topic> mTopics = new ArrayList<>();

	@OnClick(R.id.save)
	public void onSave(View v) {
		// Only topics flagged 1 are submitted. With none flagged, no request is made and an alert
		// asks for at least one.
		ArrayList<Topic> mResult = new ArrayList<>();
		for (Topic topic : mTopics) {
			if (topic.getIsFollows() == 1) {
				mResult.add(topic);
			}
		}
		final TipDialog tipDialog = new TipDialog((Activity) mContext);
		if (mResult.size() > 0) {
			tipDialog.show(R.drawable.rotate_loading_white, "正在提交", false);
			ExecuteHelper.TopicHelper.addFollow((Activity) mContext, mResult, new ExecuteHelper.TopicExecuteCallBack() {
				@Override
				public void success(ArrayList<Topic> datas) {
					// The activity closes only after the success dialog hides. On error it stays
					// open, so the user can try again.
					tipDialog.show(R.drawable.ic_success_white, "关注成功", true, new TipDialog.DialogHideCallback() {
						@Override
						public void onHide() {
							finish();
						}
					});
				}

				@Override
				public void error(String message) {
					tipDialog.show(R.drawable.ic_alert_white, "关注失败", true);
				}
			});
		} else {
			tipDialog.show(R.drawable.ic_alert_white, "请至少关注一个分类", true);
		}
	}

	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	@OnClick(R.id.toolbar_change)
	public void onChange(View v) {
		// Each tap requests the next page. The grid keeps its current topics until a non-empty
		// page arrives.
		mPage++;
		init();
	}

	private int mPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_choice);
		ViewUtils.inject(this);
		mLoadableContainer.showLoading();
		init();
	}

	public void init() {
		ExecuteHelper.TopicHelper.getRecommendTopic((Activity) mContext, mPage, new ExecuteHelper.TopicExecuteCallBack() {
			@Override
			public void success(ArrayList<Topic> datas) {
				// A null or empty page is handled like an error, and mTopics is left as it was.
				if (datas != null && datas.size() > 0) {
					mTopics.clear();
					for (Topic topic : datas) {
						mTopics.add(topic);
					}
					mLoadableContainer.showContent();
					iniView();
				} else {
					showError();
				}
			}

			@Override
			public void error(String message) {
				showError();
			}
		});
	}

	private void showError() {
		// If topics are already on screen, a failure shows a dialog over them. If there are none,
		// the container switches to its failed state.
		if (mTopics.size() > 0) {
			new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "未知错误", true);
		} else {
			mLoadableContainer.showFailed("未知错误");
		}
	}

	private void iniView() {
		final RecyclerView list = (RecyclerView) findViewById(R.id.list);
		try {
			list.setLayoutManager(new GridLayoutManager(mContext, 3));
			final ListTopicCateItemAdapter mAdapter = new ListTopicCateItemAdapter(mContext, mTopics, true);
			mAdapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					Topic mData = mTopics.get(position);
					// A flag of 1 becomes 0 and any other value becomes 1, then the whole adapter
					// is redrawn.
					mData.setIsFollows(mData.getIsFollows() == 1 ? 0 : 1);
					mAdapter.notifyDataSetChanged();
				}
			});
			list.setAdapter(mAdapter);
		} catch (Exception ex) {
		}
	}

}
