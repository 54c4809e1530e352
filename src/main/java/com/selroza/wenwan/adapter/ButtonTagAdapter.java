/*
 * Lists tag buttons in a RecyclerView, followed by one trailing footer slot that hosts any views
 * registered with addFooterView. getItemCount reserves that slot and getItemViewType marks the
 * last position as the footer, which onCreateViewHolder turns into a bare RelativeLayout holder.
 * Item rows show the tag name plus an optional hot or recommended badge, and they forward taps to
 * the registered listener with the bound position. The list, the layout and the footer views can
 * be changed after construction, but none of these setters refreshes the RecyclerView.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ButtonTag;

import java.util.ArrayList;
import java.util.List;

public class ButtonTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ButtonTag> mList = new ArrayList<ButtonTag>();

    /**
     * Views placed inside the footer slot, in insertion order; a change shows up the next time the
     * footer is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Layout inflated for each row; its root must be a LinearLayout containing btn_tag,
     * btn_tag_icon and btn_tag_txt, because onCreateViewHolder casts the root and looks these up.
     */
    private int layoutId = R.layout.item_btn_topic_txt;//按钮标签

    public ButtonTagAdapter(Context context, List<ButtonTag> list) {
        mList = list;
        mContext = context;
    }

    public ButtonTagAdapter(Context context, List<ButtonTag> list, int layoutId) {
        mList = list;
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one position (the footer),
        // and three tags yield four positions.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with three tags, positions 0 to 2 are items and
        // position 3 is the footer.
        if ((position+1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            try {
                final ButtonTag item = mList.get(position);
                ItemViewHolder vh = (ItemViewHolder) holder;

                vh.mTxt.setText(item.getName());

                // Hot wins over recommended when both flags are set; otherwise the badge is hidden
                // so a recycled row does not keep the previous tag's badge.
                if(item.getIsHot()){
                    //热门
                    vh.mIcon.setVisibility(View.VISIBLE);
                    vh.mIcon.setBackgroundResource(R.drawable.ic_topic_icon_hot);
                    vh.mIcon.setText(mContext.getResources().getString(R.string.topic_icon_txt_hot));
                }else if(item.getIsRecommend()){
                    //推荐
                    vh.mIcon.setVisibility(View.VISIBLE);
                    vh.mIcon.setBackgroundResource(R.drawable.ic_topic_icon_recommend);
                    vh.mIcon.setText(mContext.getResources().getString(R.string.topic_icon_txt_recommend));
                }else{
                    vh.mIcon.setVisibility(View.GONE);
                }

                // The listener is checked at tap time, so a listener set after binding still
                // receives taps; the position passed is the one from this bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickLitener != null){
                            mOnItemClickLitener.onItemClick(((ItemViewHolder)holder).itemView, position);
                        }
                    }
                });
            } catch (Exception e) {}

        }else if (holder instanceof FooterViewHolder){
            // Each footer view is added to the footer container on every bind; a view can have
            // only one parent, so it is detached from any previous parent first.
            ((FooterViewHolder)holder).mRelativeLayout.removeAllViews();
            for(View v : mFooterViewList){
                if(v.getParent() instanceof ViewGroup){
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

            // The inflated root itself is the row's LinearLayout, so a layout with a different
            // root type fails this cast.
            vh.mLinearLayout = (LinearLayout) v;
            vh.mButton = (RelativeLayout) v.findViewById(R.id.btn_tag);
            vh.mIcon = (TextView) v.findViewById(R.id.btn_tag_icon);
            vh.mTxt = (TextView) v.findViewById(R.id.btn_tag_txt);

            return vh;
        }else if(viewType == TYPE_FOOTER){
            // The footer holder's root is a RelativeLayout built in code, which the bind step
            // fills with the footer views.
            RelativeLayout footerView = new RelativeLayout(mContext);
            return new FooterViewHolder(footerView);
        }
        // Reached only for a view type other than the two defined here.
        return null;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public RelativeLayout mButton;
        public TextView mIcon;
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

    public List<ButtonTag> getList() {
        return mList;
    }

    public void setList(List<ButtonTag> list) {
        mList = list;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
