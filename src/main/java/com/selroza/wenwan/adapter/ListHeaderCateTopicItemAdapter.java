/*
 * Feeds a RecyclerView with one picture cell per Article, followed by one trailing footer cell
 * that hosts any number of externally supplied views. onCreateViewHolder picks the holder kind
 * from getItemViewType. onBindViewHolder then either loads the article's picture with Glide and
 * wires a tap to the trade detail screen, or moves every registered footer view into the footer's
 * RelativeLayout. setLayoutId changes only holders inflated after the call.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 尾部 Adapter
 *
 */
public class ListHeaderCateTopicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the footer
     * type is given to exactly one position, the last.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Context mContext;

    private List<Article> mItems = new ArrayList<Article>();
    /**
     * Views placed inside the footer cell in insertion order; additions or removals appear the
     * next time the footer is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    private int layoutId = R.layout.item_header_cate_topic_item;

    /**
     * 继承RecyclerView.ViewHolder的ViewHolder对象
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ViewGroup wrap;
        ImageView pic;

        public  ItemViewHolder(View view){
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View view) {
            super(view);
            mRelativeLayout = (RelativeLayout) view;
        }
    }

    /**
     * 构造函数，新增文章列表对象参数
     * @param context
     * @param items
     */
    public ListHeaderCateTopicItemAdapter(Context context,  List<Article> items){
        // The caller's list is kept by reference, so changes the caller makes to it show up here
        // once the adapter is notified.
        mItems = items;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 3 articles give a count of 4, and an empty list still
        // gives 1, the footer alone.
        return mItems.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 articles, position 3 satisfies 3+1 == 4 and becomes the footer, while positions 0
        // to 2 index straight into mItems.
        if((position+1)==getItemCount())
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_ITEM;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof ListHeaderCateTopicItemAdapter.ItemViewHolder)
        {
            final Article item =  mItems.get(position);
            ListHeaderCateTopicItemAdapter.ItemViewHolder holder = (ListHeaderCateTopicItemAdapter.ItemViewHolder) viewHolder;
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_loading_default);
            // The placeholder shows while the picture loads, dontAnimate skips the fade-in, and
            // centerCrop fills the ImageView.
            Glide.with(mContext).load(item.getLitpic()).apply(options).into(holder.pic);
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article is captured as a final local, so the tap opens the article bound
                    // at this moment, not whatever the holder shows later.
                    IntentUtils.intentToTradeDetail(mContext, item.getId());
                }
            });
        }
        else if(viewHolder instanceof ListHeaderCateTopicItemAdapter.FooterViewHolder)
        {
            for(View view:mFooterViewList){
                // A View can have only one parent, so each footer view is detached from its
                // previous container, such as an earlier footer holder, before being added here;
                // addView would otherwise throw.
                ViewGroup parent  = (ViewGroup)view.getParent();
                if(parent!=null){
                    parent.removeView(view);
                }
                ListHeaderCateTopicItemAdapter.FooterViewHolder holder = (ListHeaderCateTopicItemAdapter.FooterViewHolder) viewHolder;
                holder.mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if(viewType == TYPE_ITEM){
            // Inflated with a null root, so the item layout's root width and height are not
            // applied as RecyclerView layout params.
            View view = View.inflate(viewGroup.getContext(),layoutId, null);
            ListHeaderCateTopicItemAdapter.ItemViewHolder holder = new ListHeaderCateTopicItemAdapter.ItemViewHolder(view);
            holder.pic=(ImageView) view.findViewById(R.id.pic);
            view.setTag(holder);
            return holder;
        }else if(viewType==TYPE_FOOTER)
        {
            // The footer container starts empty; its content is attached during binding.
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            ListHeaderCateTopicItemAdapter.FooterViewHolder footerViewHolder = new ListHeaderCateTopicItemAdapter.FooterViewHolder(mRelativeLayout);
            return footerViewHolder;
        }
        return null;
    }

    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view){
        mFooterViewList.remove(view);
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
