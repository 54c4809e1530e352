/*
 * Shows shipping carriers as square tiles, each with a logo and a name, followed by one trailing
 * footer slot that holds the views passed to addFooterView. The last position is always the
 * footer, so the item count is the list size plus one. Tile taps go to the listener set with
 * setOnItemClickLitener, along with the bound position. Tile size is derived from the screen width
 * on each bind, which requires the adapter's context to be an Activity.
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
import com.selroza.wenwan.model.Express;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Express> mList = new ArrayList<Express>();

    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Inflated for each tile; it must contain wrap, pic and txt views, which onCreateViewHolder
     * looks up once per holder.
     */
    private int layoutId = R.layout.item_addtag_tag;//标签

    public ExpressListAdapter(Context context, List<Express> list) {
        mList = list;
        mContext = context;
    }

    public ExpressListAdapter(Context context, List<Express> list, int layoutId) {
        mList = list;
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer: four carriers give five positions, with position 4 as the
        // footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if ((position+1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final Express item = mList.get(position);

            // Four tiles span the screen width, so on a 1080-pixel screen each tile is 270 pixels
            // square; the cast fails if the context is not an Activity.
            int itemSize = ViewUtils.getScreenWidth((Activity) mContext) / 4;

            ItemViewHolder vh = (ItemViewHolder) holder;

            // Writes into the wrapper's existing layout params instead of replacing them, which
            // makes the tile square.
            vh.mWrap.getLayoutParams().width = itemSize;
            vh.mWrap.getLayoutParams().height = itemSize;

            RequestOptions options = new RequestOptions()
                    .centerCrop();
            // Center crop fills the square logo view whatever the logo's aspect ratio.
            Glide.with(mContext).load(item.getShipping_logo()).apply(options).into(vh.mPic);

            vh.mTxt.setText(item.getShipping_name());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickLitener != null){
                        mOnItemClickLitener.onItemClick(((ItemViewHolder)holder).itemView, position);
                    }
                }
            });
        }else if (holder instanceof FooterViewHolder){
            // Each footer view is first pulled out of its current parent, which may be this same
            // footer from an earlier bind, and then appended, so addView does not throw on a
            // repeat bind.
            for(View v : mFooterViewList){
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null)
                    parent.removeView(v);
                ((FooterViewHolder)holder).mRelativeLayout.addView(v);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM){
            //将自定义的布局文件转化为View
            View v = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder vh = new ItemViewHolder(v);

            vh.mWrap = (ViewGroup)v.findViewById(R.id.wrap);
            vh.mPic = (ImageView)v.findViewById(R.id.pic);
            vh.mTxt = (TextView)v.findViewById(R.id.txt);

            return vh;
        }else if(viewType == TYPE_FOOTER){
            RelativeLayout footerView = new RelativeLayout(mContext);
            return new FooterViewHolder(footerView);
        }
        // Returned only for an unknown view type.
        return null;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mWrap;
        public ImageView mPic;
        public TextView mTxt;

        public ItemViewHolder(View view){
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View view){
            super(view);
            mRelativeLayout = (RelativeLayout) view;
        }
    }

    public void addFooterView(View footerView) {
        mFooterViewList.add(footerView);
    }

    public void removeFooterView(View footerView) {
        mFooterViewList.remove(footerView);
    }

    public List<Express> getList() {
        return mList;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter before the RecyclerView
     * shows the new data.
     */
    public void setList(List<Express> list) {
        mList = list;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Affects only holders created afterwards; existing tiles keep the layout they were inflated
     * with.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
