/*
 * Shows NotifyMsg.Relate entries as cards with a title and a rounded picture, followed by a footer
 * row of views added from outside. A click on a card's wrap view is passed to
 * IntentUtils.goByRelate together with that entry. The row layout comes from the constructor or
 * setLayoutId and must contain the wrap, title and pic ids. Footer handling works as a trailing
 * position whose container receives the registered views when it is bound.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexImgListFixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list reference; setList swaps in another list but does not notify the
     * RecyclerView.
     */
    private List<NotifyMsg.Relate> mList = new ArrayList<NotifyMsg.Relate>();

    private Context mContext;
    private int layoutId = R.layout.item_list_index_imglist;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<View> mFooterViewList = new ArrayList<>();

    public ListIndexImgListFixAdapter(Context context, List<NotifyMsg.Relate> list) {
        this.mList = list;
        this.mContext = context;
    }

    public ListIndexImgListFixAdapter(Context context, List<NotifyMsg.Relate> list, int layoutId) {
        this.mList = list;
        this.mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list yields a single footer row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so item positions 0 to size-1 index mList directly.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final NotifyMsg.Relate item = mList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mTxt.setText(item.getTitle());
            // The corner radius of 6 goes to Glide's RoundedCorners as raw pixels, without screen
            // scaling.
            Glide.with(mContext).load(item.getLitpic())
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop()
                            .transforms(
                                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                    new RoundedCorners(6)
                            )
                    ).into(itemViewHolder.mPic);
            itemViewHolder.mWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goByRelate(mContext, item);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            // Each footer view is removed from any current parent first, since a View may have
            // only one parent and addView throws otherwise.
            for (View fv : mFooterViewList) {
                ViewGroup parent = (ViewGroup) fv.getParent();
                if (parent != null) {
                    parent.removeView(fv);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(fv);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflates whichever layoutId is set when the holder is created; changing it later
            // affects only holders created after that.
            View view = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder item = new ItemViewHolder(view);

            item.mWrap = (ViewGroup) view.findViewById(R.id.wrap);
            item.mTxt = (TextView) view.findViewById(R.id.title);
            item.mPic = (ImageView) view.findViewById(R.id.pic);

            return item;

        } else if (viewType == TYPE_FOOTER) {
            // The footer is a bare RelativeLayout that is filled only during binding.
            RelativeLayout layout = new RelativeLayout(mContext);
            return new FooterViewHolder(layout);
        }

        return null;

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxt;
        public ImageView mPic;
        public ViewGroup mWrap;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;


        public FooterViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView;
        }

    }


    /**
     * Only edits the footer list; nothing is redrawn until the footer row is bound again.
     */
    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view) {
        mFooterViewList.remove(view);
    }

    public List<NotifyMsg.Relate> getList() {
        return mList;
    }

    /**
     * Replaces the backing list without a change notification, so the caller has to notify the
     * adapter itself.
     */
    public void setList(List<NotifyMsg.Relate> mList) {
        this.mList = mList;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
