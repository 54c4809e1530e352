package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.List;

/**
 * 话题分类列表：每行一个分类名和它的话题格子
 */
public class ListTopicCateAdapter extends ArrayAdapter<TopicCate> {

	private Activity mContext;
	private boolean mShowFollows;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, TopicCate item, int position);
	}

	public ListTopicCateAdapter(Activity context, List<TopicCate> items) {
		// By default the followed topics are marked.
		this(context, items, true);
	}

	/**
	 * @param showFollows 是否标出已关注的话题
	 */
	public ListTopicCateAdapter(Activity context, List<TopicCate> items, boolean showFollows) {
		super(context, 0, items);
		mContext = context;
		mShowFollows = showFollows;
	}

	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		mOnItemClickLitener = onItemClickLitener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call builds a fresh row with its own inner adapter.
		final TopicCate cate = getItem(position);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		// 10 dp padding on the top and sides, none at the bottom.
		int padding = ViewUtils.getRealLength(mContext, 10);
		row.setPadding(padding, padding, padding, 0);
		TextView name = new TextView(mContext);
		name.setText(cate.getName());
		name.setTextColor(mContext.getResources().getColor(R.color.txt_main));
		row.addView(name);
		RecyclerView topics = new RecyclerView(mContext);
		// Three topics per grid row; nested scrolling is off so the outer list does the scrolling.
		topics.setLayoutManager(new GridLayoutManager(mContext, 3));
		topics.setNestedScrollingEnabled(false);
		// showFollows becomes the inner adapter's select mode, which controls the check marks.
		ListTopicCateItemAdapter adapter = new ListTopicCateItemAdapter(mContext, cate.getTopics(), mShowFollows);
		adapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int topicPosition) {
				if (mOnItemClickLitener != null) {
					// The outer listener also gets the category, with the topic's position inside
					// it.
					mOnItemClickLitener.onItemClick(view, cate, topicPosition);
				}
			}
		});
		topics.setAdapter(adapter);
		row.addView(topics);
		return row;
	}
}
