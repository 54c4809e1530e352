/*
 * Shows a list of NotifyMsg.Relate entries as title rows, with one extra last position that holds
 * footer views. The count is the list size plus one, and the last position becomes an empty
 * RelativeLayout into which the registered footer views are moved on bind. Tapping a row passes
 * its entry to IntentUtils.goByRelate. The list and footer views are fields read at bind time, and
 * the setters do not notify the adapter.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListSquareTopFixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item显示类型
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    /**
     * Each constructor replaces this default with the caller's list, which the count and binding
     * read directly.
     */
    private List<NotifyMsg.Relate> mList = new ArrayList<>();
    private Context mContext;
    private List<View> mFooterViewList = new ArrayList<>();
    /**
     * The row layout must contain wrap and txt, since binding uses them without null checks.
     */
    private int layoutId = R.layout.item_list_square_top;

    public ListSquareTopFixAdapter(Context mContext, List<NotifyMsg.Relate> mList, int lid) {
        this.mList = mList;
        this.mContext = mContext;
        this.layoutId = lid;
    }

    public ListSquareTopFixAdapter(Context mContext, List<NotifyMsg.Relate> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        // For example, 2 entries give 3 positions with the footer at index 2, and an empty list
        // gives just the footer.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer, so every other position is a direct index into
        // mList.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The entry is final so the click listener below sends this exact object to
            // goByRelate.
            final NotifyMsg.Relate item = mList.get(position);
            ((ItemViewHolder) holder).mTxt.setText(item.getTitle());
            ((ItemViewHolder) holder).mWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goByRelate(mContext,item);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            // The container is not emptied first: each listed view is detached from its current
            // parent and added again. A view dropped through removeFooterView is not taken out of
            // the container here.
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
            // The layout is inflated without a root, so it gets no layout params from the parent.
            View view = View.inflate(parent.getContext(), this.layoutId, null);

            ItemViewHolder viewHolder = new ItemViewHolder(view);
            viewHolder.mWrap = (ViewGroup) view.findViewById(R.id.wrap);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.txt);

            return viewHolder;
        } else if (viewType == TYPE_FOOTER) {
            //新建一个RelativeLayout,便于添加视图
            RelativeLayout footer = new RelativeLayout(mContext);
            // The footer starts empty; only mFooterViewList fills it during binding.
            return new FooterViewHolder(footer);
        }
        // getItemViewType only returns the two handled types, so it does not lead here.
        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mWrap;
        public TextView mTxt;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View footerView) {
            super(footerView);
            // The cast holds because the footer holder is only built around the RelativeLayout
            // above.
            mRelativeLayout = (RelativeLayout) footerView;
        }
    }

    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view) {
        // Removal matches by equals, which for View is identity.
        mFooterViewList.remove(view);
    }

    public List<NotifyMsg.Relate> getList() {
        return mList;
    }

    public void setList(List<NotifyMsg.Relate> mList) {
        // The list is swapped without notifying the adapter.
        this.mList = mList;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public void setLayoutId(int layoutId1) {
        // Only holders created later use the new layout id.
        this.layoutId = layoutId1;
    }
}
