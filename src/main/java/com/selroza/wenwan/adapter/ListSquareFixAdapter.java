/*
 * Shows a list of Topic records in a RecyclerView and adds one extra position at the end that
 * holds footer views. getItemCount reports the list size plus one, and getItemViewType marks that
 * last position as the footer. onCreateViewHolder then builds either a row holder inflated from
 * layoutId or an empty RelativeLayout. onBindViewHolder fills a row with a Glide image, a name and
 * a count badge, or moves every registered footer view into the container. The topic list, footer
 * views and click listener are fields read at bind time, so the setters take effect only when rows
 * are bound again.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class ListSquareFixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item显示类型
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    /**
     * Each constructor replaces this default with the caller's list, which getItemCount then reads
     * directly.
     */
    private List<Topic> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Footer views go into the footer container in the order they were added, each time the footer
     * position is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    /**
     * The row layout must contain the ids wrap, pic, txt and count, because binding uses the
     * looked-up views without null checks.
     */
    private int layoutId = R.layout.item_list_square;
    private boolean mShowCheck = true;

    /**
     * This form replaces the default row layout with lid; the two-argument form keeps
     * item_list_square.
     */
    public ListSquareFixAdapter(Context mContext, List<Topic> mList, int lid) {
        this.mList = mList;
        this.mContext = mContext;
        this.layoutId = lid;
    }

    public ListSquareFixAdapter(Context mContext, List<Topic> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        // The extra slot is the footer: 3 topics give a count of 4 with the footer at position 3,
        // and an empty list still gives 1.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer, so positions 0 to size-1 map straight onto indices
        // of mList.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders never enter this branch, so mList.get only sees positions below the list
        // size.
        if (holder instanceof ItemViewHolder) {
            Topic item = mList.get(position);
            // The same default drawable is shown while loading and on failure, and centerCrop
            // fills the image view.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_topic_default).error(R.drawable.ic_topic_default);
            Glide.with(mContext).load(item.getTopicimg()).apply(options).into(((ItemViewHolder) holder).mPic);
            ((ItemViewHolder) holder).mTxt.setText(item.getTopicname());
            // The badge shows only for a positive count, for example 5 shows "5" while 0 hides it,
            // but the text is set either way.
            if (item.getNewtimes() > 0) {
                ((ItemViewHolder) holder).mCount.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).mCount.setVisibility(View.GONE);

            }
            ((ItemViewHolder) holder).mCount.setText("" + item.getNewtimes());
            ((ItemViewHolder) holder).mWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be unset, and then the click is dropped; the position
                    // passed is the one captured when the row was bound.
                    if (null != mOnItemClickLitener) {
                        mOnItemClickLitener.onItemClick(((ItemViewHolder) holder).itemView, position);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
            // The container is emptied first so repeated binds do not stack views; each view is
            // also taken from its old parent, since a View with a parent cannot be added again.
            for (View view : mFooterViewList) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            // The layout is inflated with no root, so it gets no layout params from the
            // RecyclerView parent.
            View view = View.inflate(parent.getContext(), this.layoutId, null);

            ItemViewHolder viewHolder = new ItemViewHolder(view);
            viewHolder.mWrap = (ViewGroup) view.findViewById(R.id.wrap);
            viewHolder.mPic = (ImageView) view.findViewById(R.id.pic);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.txt);
            viewHolder.mCount = (TextView) view.findViewById(R.id.count);

            return viewHolder;
        } else if (viewType == TYPE_FOOTER) {
            //新建一个RelativeLayout,便于添加视图
            RelativeLayout footer = new RelativeLayout(mContext);
            // The footer starts empty and gets its content only from mFooterViewList when it is
            // bound.
            return new FooterViewHolder(footer);
        }
        // getItemViewType only returns the two types handled above, so it never leads here.
        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mWrap;
        public ImageView mPic;
        public TextView mTxt;
        public TextView mCount;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View footerView) {
            super(footerView);
            // The cast holds because onCreateViewHolder always passes a RelativeLayout as the
            // footer view.
            mRelativeLayout = (RelativeLayout) footerView;
        }
    }

    /**
     * Receives the root view of the clicked row and its bound position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The new view appears the next time the footer position is bound.
     */
    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    /**
     * List.remove matches by equals, which View leaves as identity; a view already in the
     * container stays there until the footer is bound again.
     */
    public void removeFooterView(View view) {
        mFooterViewList.remove(view);
    }

    public List<Topic> getList() {
        return mList;
    }

    /**
     * The list is swapped without any notify call, so the caller must refresh the adapter.
     */
    public void setList(List<Topic> mList) {
        this.mList = mList;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * Only holders created after this call use the new layout; rows already created keep the old
     * one.
     */
    public void setLayoutId(int layoutId1) {
        this.layoutId = layoutId1;
    }
}
