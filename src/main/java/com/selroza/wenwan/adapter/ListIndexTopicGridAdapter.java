/*
 * Shows NotifyMsg.Relate entries as image tiles followed by one footer slot in a RecyclerView. The
 * parity of each position decides which side gap a tile shows. The image area height comes from
 * the screen width. The title, description and their background are hidden when empty, and tapping
 * a tile goes to IntentUtils.goByRelate. Footer views are kept in a list and moved into the
 * footer's RelativeLayout each time the footer is bound.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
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
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexTopicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    private List<NotifyMsg.Relate> mItems=new ArrayList<>();
    private List<View> mFooterViewList=new ArrayList<>();

    /**
     * Read only when rows are created, so later changes affect only newly created rows.
     */
    private  int layoutId= R.layout.item_list_index_topic_grid;
    public  ListIndexTopicGridAdapter(Context ctx,List<NotifyMsg.Relate> items){
        mItems=items;
        mContext=ctx;
    }



    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty item list still yields a count of 1.
        return mItems.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, with 4 items the count is 5 and
        // position 4 is the footer.
        if ((position + 1) == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        if (holder instanceof ItemViewHolder) {
            //设置item中单个子项的点击事件
            final NotifyMsg.Relate item = mItems.get(position);
            ListIndexTopicGridAdapter.ItemViewHolder itemHolder = (ListIndexTopicGridAdapter.ItemViewHolder) holder;

            // Even positions show only the right gap and odd positions show only the left gap, so
            // neighbouring tiles get gaps on opposite sides.
            if (position % 2 == 0) {
                itemHolder.gapLeft.setVisibility(View.GONE);
                itemHolder.gapRight.setVisibility(View.VISIBLE);
            }else {
                itemHolder.gapLeft.setVisibility(View.VISIBLE);
                itemHolder.gapRight.setVisibility(View.GONE);
            }
            // Integer division, so any remainder is dropped. For example, if the subtracted length
            // is 15 on a 1080-wide screen, (1080-15)/4 = 266. The value sets the height of layout.
            int width = (ViewUtils.getScreenWidth((Activity)mContext) - ViewUtils.getRealLength((Activity)mContext, 5))/4;
            itemHolder.layout.getLayoutParams().height = width;

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_loading_default);

            // dontAnimate makes the loaded image replace the placeholder without a transition.
            Glide.with(mContext).load(item.getImg())
                    .apply(options)
                    .into(itemHolder.imageView);


            itemHolder.name.setText(item.getTitle());
            if (StringUtils.isEmpty(item.getTitle())) {
                itemHolder.name.setVisibility(View.GONE);
            }else {
                itemHolder.name.setVisibility(View.VISIBLE);
            }
            itemHolder.desc.setText(item.getDescription());
            if (StringUtils.isEmpty(item.getDescription())) {
                itemHolder.desc.setVisibility(View.GONE);
            }else {
                itemHolder.desc.setVisibility(View.VISIBLE);
            }
            // The shared background is hidden only when both texts are empty, so a single line
            // still keeps its backing.
            if (StringUtils.isEmpty(item.getDescription()) && StringUtils.isEmpty(item.getTitle())) {
                itemHolder.bg.setVisibility(View.GONE);
            }else {
                itemHolder.bg.setVisibility(View.VISIBLE);
            }
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.goByRelate(mContext,item);
                }
            });

        } else if (holder instanceof ListIndexTopicGridAdapter.FooterViewHolder) {
            ((FooterViewHolder)holder).mRelativeLayout.removeAllViews();
            // Views are detached from any previous parent first, because Android refuses to add a
            // view that already has a parent.
            for (View view: mFooterViewList) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((FooterViewHolder)holder).mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // 0 is TYPE_ITEM. The ids are looked up once here and cached in the holder.
        if (viewType ==0) {
            // Any layout set through setLayoutId must contain all the ids used below.
            View view = View.inflate(parent.getContext(), layoutId, null);
            ListIndexTopicGridAdapter.ItemViewHolder viewHolder = new ListIndexTopicGridAdapter.ItemViewHolder(view);
            viewHolder.layout =  view.findViewById(R.id.layout1);
            viewHolder.name =  view.findViewById(R.id.name1);
            viewHolder.imageView =  view.findViewById(R.id.img1);
            viewHolder.desc =  view.findViewById(R.id.desc1);
            viewHolder.bg =  view.findViewById(R.id.bg1);
            viewHolder.gapLeft =  view.findViewById(R.id.gap_left);
            viewHolder.gapRight =  view.findViewById(R.id.gap_right);
            view.setTag(viewHolder);
            return viewHolder;
        } else if (viewType ==TYPE_FOOTER) {
            RelativeLayout relativeLayout=new RelativeLayout(mContext);
            ListIndexTopicGridAdapter.FooterViewHolder footerviewHolder = new ListIndexTopicGridAdapter.FooterViewHolder(relativeLayout);

            return footerviewHolder;
        } else {
            return null;
        }
    }



    /**
     * Only records the view. It shows up the next time the footer is bound, since no change is
     * notified.
     */
    public void addFooterView(View footview){
        mFooterViewList.add(footview);
    }
    public void removeFooterView(View footview){
        // Only drops the view from the list. If the view is already attached, it stays in the
        // footer container until the next footer bind clears it with removeAllViews.
        mFooterViewList.remove(footview);
    }

    /**
     * The fields are filled by onCreateViewHolder after construction.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup wrap;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
        ViewGroup layout;
        TextView name;
        TextView desc;
        ImageView imageView;
        View bg;
        View gapLeft;
        View gapRight;
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            // The cast requires a RelativeLayout item view, which onCreateViewHolder always
            // provides.
            mRelativeLayout= (RelativeLayout) itemView;
        }
    }


    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

}
