/*
 * Shows redeemable gifts as half-screen-wide cards in a RecyclerView, each with a picture, title,
 * point cost, stock marker and a limit or expiry badge. A single footer slot always takes the last
 * position and hosts views added with addFooterView. onCreateViewHolder looks up the card views
 * once per holder, onBindViewHolder resizes and fills them on every bind, and taps go to the
 * registered listener with the bound position.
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
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Gift> mList = new ArrayList<>();

    /**
     * Footer views, in insertion order; the footer slot shows them the next time it is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnItemClickLitener mOnItemClickLitener;

    private int layoutId = R.layout.item_points_product;//礼品兑换

    public GiftAdapter(Context context, List<Gift> list) {
        mList = list;
        mContext = context;
    }

    public GiftAdapter(Context context, List<Gift> list, int layoutId) {
        mList = list;
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // The list size plus one footer slot, so an empty list still yields the footer at position
        // 0.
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
            try {
                final Gift item = mList.get(position);

                ItemViewHolder vh = (ItemViewHolder) holder;

                //计算宽高
                int columnWidth = ViewUtils.getScreenWidth((Activity) mContext)/2;

                // Each card is half the screen wide, so a 1080-pixel screen gives 540-pixel cards;
                // the context must be an Activity for the casts here.
                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(columnWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                vh.wrap.setLayoutParams(wrapParams);

                // The picture is square and narrower than the card by 30 units converted through
                // getRealLength, which matches the 15-unit margin set on each side below, so the
                // picture plus its margins spans the card.
                int imgSize = (columnWidth-ViewUtils.getRealLength((Activity)mContext,30));

                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
                imgParams.setMargins( ViewUtils.getRealLength((Activity)mContext,15), ViewUtils.getRealLength((Activity)mContext,15),
                        ViewUtils.getRealLength((Activity)mContext,15),  ViewUtils.getRealLength((Activity)mContext,15));
                vh.pic.setLayoutParams(imgParams);

                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(mContext).load(item.getLitpic()).apply(options).into(vh.pic);

                vh.title.setText(item.getTitle());
                // The point cost is followed by the points label, so 200 becomes 200积分.
                vh.points.setText(item.getIntegral()+"积分");

                // The stock marker appears only when the goods count is zero or below; it is
                // hidden again for stocked gifts so recycled cards stay correct.
                if(item.getGoods_num() > 0){
                    vh.state.setVisibility(View.GONE);
                }else{
                    vh.state.setVisibility(View.VISIBLE);
                }

                // Only an isover value of 1 shows the expired badge; any other value shows the
                // purchase limit on two lines, so a limit of 3 gives 限量 and then 3个.
                if(item.getIsover() == 1){
                    vh.no.setText("已过期");
                    vh.no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no_grey));
                }else{
                    vh.no.setText("限量\n"+ item.getLimit_num() + "个");
                    vh.no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no));
                }

                // Captures the position from this bind; the listener itself is looked up at tap
                // time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickLitener != null){
                            mOnItemClickLitener.onItemClick(((ItemViewHolder)holder).itemView, position);
                        }
                    }
                });
            } catch (Exception e) {
            }

        }else if (holder instanceof FooterViewHolder){
            // Footer views are detached from any previous parent before being added to this holder.
            for(View v : mFooterViewList){
                // This also covers a view already sitting in this same footer from an earlier
                // bind, so a rebind moves it instead of failing.
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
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

            // The inflated root serves as the card wrapper, and its width is reset on each bind.
            vh.wrap = (ViewGroup) v;
            vh.pic = (ImageView)v.findViewById(R.id.pic);
            vh.title = (TextView)v.findViewById(R.id.title);
            vh.points = (TextView)v.findViewById(R.id.points);
            vh.state = (ImageView)v.findViewById(R.id.state);
            vh.no = (TextView)v.findViewById(R.id.no);

            return vh;
        }else if(viewType == TYPE_FOOTER){
            // A RelativeLayout built in code is both the footer holder's root and its container.
            RelativeLayout footerView = new RelativeLayout(mContext);
            return new FooterViewHolder(footerView);
        }
        return null;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup wrap;
        public ImageView pic;
        public TextView title;
        public TextView points;
        public ImageView state;
        public TextView no;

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

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * A new layout id applies only to cards created afterwards.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
