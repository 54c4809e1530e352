/*
 * Shows a list of NotifyMsg.Relate entries followed by one footer slot in a RecyclerView. Every
 * entry row inflates one layout that holds three alternative blocks, and binding shows one block
 * based on the mode3 flag and the item's type. Mode 3 shows one image scaled to the row width with
 * a title. Otherwise, types 0 and 1 show an image block and type 3 shows a titled horizontal list
 * of articles. Taps on a block go to IntentUtils.goByRelate. Views passed to addFooterView are
 * moved into the footer's RelativeLayout each time the footer is bound.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexTopicFixedNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    /**
     * Replaced by the list passed to either constructor, so the adapter reads the caller's list
     * directly rather than a copy.
     */
    private List<NotifyMsg.Relate> mItems=new ArrayList<>();
    private List<View> mFooterViewList=new ArrayList<>();

    /**
     * Read only in onCreateViewHolder, so changing it affects only rows created after the change.
     */
    private  int layoutId= R.layout.item_list_index_topic_new;
    /**
     * When true, every entry uses the third block, whatever its type.
     */
    private boolean isMode3=false;
    public  ListIndexTopicFixedNewAdapter(Context ctx,List<NotifyMsg.Relate> items){
        mItems=items;
        mContext=ctx;
    }


    public  ListIndexTopicFixedNewAdapter(Context ctx,List<NotifyMsg.Relate> items , boolean mode3){
        mItems=items;
        mContext=ctx;
        isMode3=mode3;
    }

    @Override
    public int getItemCount() {
        // One extra slot is always reserved for the footer, so an empty list still gives a count
        // of 1 (the footer alone).
        return mItems.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, with 3 items the count is 4 and
        // position 3 is the footer.
        if ((position + 1) == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  int position) {
        if (holder instanceof ItemViewHolder) {
            //设置item中单个子项的点击事件
            final NotifyMsg.Relate item = mItems.get(position);
            ListIndexTopicFixedNewAdapter.ItemViewHolder itemHolder = (ListIndexTopicFixedNewAdapter.ItemViewHolder) holder;
            if (isMode3) {
                itemHolder.wrap1.setVisibility(View.GONE);
                itemHolder.wrap2.setVisibility(View.GONE);
                itemHolder.wrap3.setVisibility(View.VISIBLE);
                // Stays 0 if the image width is 0 or the size lookup throws, which hides the whole
                // block below.
                int fixHeight = 0;
                try {
                    int screenWidth = ViewUtils.getScreenWidth((Activity) mContext) - ViewUtils.getRealLength((Activity) mContext,20);
                    if (item.getImgwidth() != 0) {
                        // Scales the image height to the available width while keeping its aspect
                        // ratio. For example, an available width of 1020 and a 500x250 image give
                        // 1020/500*250 = 510.
                        fixHeight=(int) ((float) screenWidth/item.getImgwidth()*item.getImgheight());
                    }
                } catch (Exception e) {
                }
                if (fixHeight==0) {
                    itemHolder.wrap3.setVisibility(View.GONE);
                }else{
                    itemHolder.wrap3.setVisibility(View.VISIBLE);
                }
                // Applied even when 0, because a hidden block takes no space anyway.
                itemHolder.layout3.getLayoutParams().height = fixHeight;

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_loading_default)
                        .transforms(new CenterCrop(), new RoundedCorners(6));
                Glide.with(mContext).load(item.getImg()).apply(options).into(itemHolder.imageView3);
                itemHolder.wrap3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.goByRelate(mContext,item);
                    }
                });
                // Falls back to a fixed label when the title is empty.
                itemHolder.name3.setText(StringUtils.isEmpty(item.getTitle()) ? "拍卖专场" :item.getTitle());

            }else{
                // Resets visibility first because recycled holders may still carry the state of an
                // item bound earlier.
                itemHolder.wrap1.setVisibility(View.VISIBLE);
                itemHolder.wrap2.setVisibility(View.VISIBLE);
                itemHolder.wrap3.setVisibility(View.GONE);
                if (item.getType() == 0 || item.getType() == 1) {
                    itemHolder.wrap1.setVisibility(View.VISIBLE);
                    itemHolder.wrap2.setVisibility(View.GONE);
                    int fixHeight = 0;
                    if (item.getType() == 0 || item.getType() == 1) {
                        int screenWidth = ViewUtils.getScreenWidth((Activity) mContext) - ViewUtils.getRealLength((Activity) mContext, 20);
                        // Same aspect-ratio scaling as in mode 3, but without the zero-width guard
                        // or the try block.
                        fixHeight = (int) ((float) screenWidth / item.getImgwidth()* item.getImgheight()); //按图片宽高比换算高度
                    }
                    itemHolder.layout.getLayoutParams().height = fixHeight;

                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_loading_default)
                            .transforms(new CenterCrop(), new RoundedCorners(6));
                    Glide.with(mContext).load(item.getImg()).apply(options).into(itemHolder.imageView);

                    itemHolder.wrap1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.goByRelate(mContext,item);
                        }
                    });

                } else if (item.getType() == 3) {

                    itemHolder.wrap2.setVisibility(View.VISIBLE);
                    itemHolder.wrap1.setVisibility(View.GONE);
                    // Hides the title view when the title is empty, even though a fallback text is
                    // still set on it.
                    if (StringUtils.isEmpty(item.getTitle())) {
                        itemHolder.name2.setVisibility(View.GONE);
                    }else {
                        itemHolder.name2.setVisibility(View.VISIBLE);
                    }
                    itemHolder.name2.setText(StringUtils.isEmpty(item.getTitle()) ? "优选美作" :item.getTitle());
                    // The nested list is shown only when the entry has at least one article. A
                    // null or empty list hides it.
                    if (item.getArticles() != null && item.getArticles().size()>0) {
                        itemHolder.list2.setVisibility(View.VISIBLE);
                        try {
                            // Disabling nested scrolling keeps the horizontal strip from sharing
                            // scroll events with the outer list.
                            itemHolder.list2.setHasFixedSize(true);
                            itemHolder.list2.setNestedScrollingEnabled(false);
                            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            itemHolder.list2.setLayoutManager(manager);
                            // A new adapter and layout manager are built on every bind, so a
                            // recycled row never keeps the previous entry's articles.
                            ListHeaderCateTopicItem2Adapter listHeaderCateTopicItem2Adapter = new ListHeaderCateTopicItem2Adapter(mContext,item.getArticles());
                            itemHolder.list2.setAdapter(listHeaderCateTopicItem2Adapter);
                        } catch (Exception e) {
                        }
                    }else{
                        itemHolder.list2.setVisibility(View.GONE);
                    }
                    itemHolder.wrap2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.goByRelate(mContext,item);
                        }
                    });
                }

            }



        } else if (holder instanceof ListIndexTopicFixedNewAdapter.FooterViewHolder) {
            ((FooterViewHolder)holder).mRelativeLayout.removeAllViews();
            // Each footer view is detached from its previous parent before being added, because
            // Android refuses to add a view that already has a parent. This is what allows the
            // same views to move into whichever footer holder is being bound.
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
        // 0 is TYPE_ITEM. All child views are looked up once here and cached in the holder so that
        // binding does no lookups.
        if (viewType ==0) {
            // Any layout set through setLayoutId must contain every id looked up below.
            View view = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            viewHolder.layout =  view.findViewById(R.id.layout1);
            viewHolder.wrap1 =  view.findViewById(R.id.type1);
            viewHolder.imageView =  view.findViewById(R.id.img1);

            viewHolder.wrap2 =  view.findViewById(R.id.type2);
            viewHolder.name2 =  view.findViewById(R.id.title2);
            viewHolder.list2 =  view.findViewById(R.id.list2);

            viewHolder.wrap3 =  view.findViewById(R.id.type3);
            viewHolder.layout3 =  view.findViewById(R.id.layout3);
            viewHolder.imageView3 =  view.findViewById(R.id.img3);
            viewHolder.name3 =  view.findViewById(R.id.title3);

            view.setTag(viewHolder);

            return viewHolder;
        } else if (viewType ==TYPE_FOOTER) {
            // Each footer holder gets its own empty container. The footer views are added to it
            // later, in onBindViewHolder.
            RelativeLayout relativeLayout=new RelativeLayout(mContext);
            FooterViewHolder footerviewHolder = new FooterViewHolder(relativeLayout);

            return footerviewHolder;
        } else {
            return null;
        }
    }



    /**
     * Only records the view. It appears the next time the footer is bound, because this method
     * does not notify the adapter.
     */
    public void addFooterView(View footview){
        mFooterViewList.add(footview);
    }
    public void removeFooterView(View footview){
        // The view is detached from its current parent only if it was actually registered.
        if (mFooterViewList.remove(footview) && footview.getParent() instanceof ViewGroup) {
            ((ViewGroup) footview.getParent()).removeView(footview);
        }
    }

    /**
     * The fields are filled by onCreateViewHolder, not by the constructor.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup wrap;
        ViewGroup layout;
        ViewGroup wrap1;
        ImageView imageView;
        ViewGroup wrap2;
        TextView name2;
        RecyclerView list2;

        ViewGroup wrap3;
        ViewGroup layout3;
        ImageView imageView3;
        TextView name3;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a RelativeLayout, which onCreateViewHolder
            // always supplies.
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
