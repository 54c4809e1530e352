/*
 * Shows AddTag names as tappable items, followed by one footer row that hosts views added through
 * addFooterView. Item rows are inflated from layoutId and show the tag's name, and a tap on the
 * whole row calls the registered listener with the row view and its position. The footer row is an
 * empty RelativeLayout, and each registered footer view is moved into it when it binds. The list,
 * layout id and footer views are read on each create or bind, and changes to them send no
 * notification.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.AddTag;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int TYPE_ITEM = 0;//普通Item View
    private static final int TYPE_FOOTER = 1;//底部FootView
    private List<AddTag> mList=new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private Context mContext;
    private int layoutId = R.layout.item_addtag_tag;
    private OnItemClickLitener mOnItemClickLitener;
    public TagListAdapter(Context context, List<AddTag> list){
        this.mList=list;
        this.mContext=context;
    }
    public TagListAdapter(Context context, List<AddTag> list,int itemLayoutId){
        this.mList=list;
        this.mContext=context;
        this.layoutId=itemLayoutId;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer: two tags give 3, with the footer at position 2; an empty
        // list gives the footer only.
        return mList.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        if(position +1 == getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only positions below mList.size() reach this branch, because getItemViewType gives the
        // last position to the footer.
        if(holder instanceof TagListAdapter.ItemViewHolder){
            final AddTag item = mList.get(position);
            final ItemViewHolder holder1  =((ItemViewHolder)holder);
            holder1.mTextView.setText(item.getName());
            // The click is set on the whole row, and the listener gets the position captured at
            // this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        //这里利用回调来给RecyclerView设置点击事件
                        mOnItemClickLitener.onItemClick(holder1.itemView, position);
                    }
                }
            });
        }else if(holder instanceof FooterViewHolder){
            // Each footer view is detached from its current parent, which may be this holder's
            // layout from an earlier bind, before it is added, because a view can have only one
            // parent.
            for(View _view : mFooterViewList){
                ViewParent vp = _view.getParent();
                if(vp!=null){
                    ViewGroup parent=(ViewGroup)vp;
                    parent.removeView(_view);
                }
                ((FooterViewHolder)holder).mRelativeLayout.addView(_view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( viewType == TYPE_ITEM){
            // The item layout's root must be a LinearLayout holding a TextView with id
            // addtag_tag_btn_txt, or the casts below fail.
            View v= View.inflate(parent.getContext(),layoutId, null);
            ItemViewHolder tmp=new ItemViewHolder(v);
            tmp.mWrap=(LinearLayout)v;
            tmp.mTextView=(TextView)v.findViewById(R.id.addtag_tag_btn_txt);
            return tmp;
        }else if(viewType == TYPE_FOOTER){
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            return new TagListAdapter.FooterViewHolder(mRelativeLayout);
        }
        return null;
    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mWrap;
        public TextView mTextView;
        public ItemViewHolder(View itemView){
            super(itemView);
        }
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;
        public FooterViewHolder(View itemView){
            super(itemView);
            mRelativeLayout = (RelativeLayout)itemView;
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
    /**
     * The footer view appears the next time the footer row binds; no change is reported to the
     * RecyclerView.
     */
    public void addFooterView(View view){
        mFooterViewList.add(view);
    }
    public void removeFooterView(View view){
        mFooterViewList.remove(view);
    }
    public List<AddTag> getList() {
        return mList;
    }
    /**
     * The new list is used from the next count or bind on, and the caller must notify the adapter
     * itself.
     */
    public void setList(List<AddTag> list) {
        this.mList = list;
    }
    public int getLayoutId() {
        return layoutId;
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
