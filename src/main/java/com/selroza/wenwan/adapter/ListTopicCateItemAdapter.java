package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Topic;

import java.util.List;

/**
 * 一个分类下的话题格子；选择模式下已关注的话题打勾
 */
public class ListTopicCateItemAdapter extends RecyclerView.Adapter<ListTopicCateItemAdapter.ItemViewHolder> {

	private Context mContext;
	private List<Topic> mTopics;
	private int mLayoutId;
	private boolean mIsSelect;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * pic and checked may be missing from the chosen layout, so either can be null.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		ImageView pic;
		View checked;

		public ItemViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			pic = (ImageView) view.findViewById(R.id.pic);
			checked = view.findViewById(R.id.checked);
		}
	}

	public ListTopicCateItemAdapter(Context context, List<Topic> topics, boolean isSelect) {
		// Uses the default topic grid item layout.
		this(context, topics, R.layout.item_topic_cate_item_ex, isSelect);
	}

	public ListTopicCateItemAdapter(Context context, List<Topic> topics, int layoutId, boolean isSelect) {
		mContext = context;
		mTopics = topics;
		mLayoutId = layoutId;
		mIsSelect = isSelect;
	}

	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		mOnItemClickLitener = onItemClickLitener;
	}

	@Override
	public int getItemCount() {
		// A null list shows no items.
		return mTopics == null ? 0 : mTopics.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, int position) {
		Topic topic = mTopics.get(position);
		holder.name.setText(topic.getTopicname());
		if (holder.pic != null) {
			Glide.with(mContext).load(topic.getTopicimg())
					.apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default))
					.into(holder.pic);
		}
		if (holder.checked != null) {
			// The mark shows only in select mode and only for topics whose isFollows is 1.
			holder.checked.setVisibility(mIsSelect && topic.getIsFollows() == 1 ? View.VISIBLE : View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read at click time so it stays right after items move; it
					// can be -1 while the item is being removed.
					mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}
}
