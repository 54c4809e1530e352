/*
 * Lists TagPic thumbnails followed by one footer row. Each thumbnail is an image loaded with Glide
 * plus a checkbox set from the picture's current flag. Tapping a thumbnail row calls the
 * registered listener with the row view and position. The footer row is an empty RelativeLayout,
 * and each view registered through addFooterView is moved into it when it binds. Data, layout id
 * and footer views are read on each create or bind, and changes to them send no notification.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.TagPic;

import java.util.ArrayList;
import java.util.List;

public class TagPicThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;//普通Item View
    private static final int TYPE_FOOTER = 1;//底部FootView
    private List<TagPic> mList=new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private Context mContext;
    private int layoutId=R.layout.item_addtag_thumb;
    private OnItemClickLitener mOnItemClickLitener;
    public TagPicThumbAdapter(Context context, List<TagPic> list){
        this.mList=list;
        this.mContext=context;
    }
    public TagPicThumbAdapter(Context context, List<TagPic> list, int itemLayoutId){
        this.mList=list;
        this.mContext=context;
        this.layoutId=itemLayoutId;
    }
    @Override
    public int getItemCount() {
        // Room for one footer after the pictures: five pictures give 6, and an empty list gives
        // the footer only.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position always binds the footer, so item positions run from 0 to mList.size()
        // minus one.
        if(position +1 == getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder){
            final TagPic item = mList.get(position);
            ItemViewHolder holderFinal=(ItemViewHolder)holder;
            // The check state is set on every bind so that a recycled holder never keeps the
            // previous picture's state.
            holderFinal.mCheckBox.setChecked(item.getCurrent());
            // centerCrop scales the image to fill the thumbnail view and crops what overflows.
            RequestOptions myoptip=new RequestOptions().centerCrop();
            // Glide loads the small-image path returned by getMinDir into the holder's ImageView,
            // with the request tied to mContext.
            Glide.with(mContext).load(item.getMinDir()).apply(myoptip).into(holderFinal.mImageView);

            // The listener gets the whole row and the position captured at this bind, and does
            // nothing while no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        //这里利用回调来给RecyclerView设置点击事件
                        mOnItemClickLitener.onItemClick(((ItemViewHolder)holder).itemView, position);
                    }
                }
            });
        }else if(holder instanceof FooterViewHolder){
            // Each footer view is detached from any current parent before it is added, since a
            // view can belong to only one parent and rebinding would otherwise try to add it
            // twice.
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
            // The item layout's root must be a LinearLayout holding an ImageView with id
            // addtag_thumb_pic and a CheckBox with id addtag_thumb_tag.
            View v= View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder tmp=new ItemViewHolder(v);
            tmp.mWrap=(LinearLayout)v;
            tmp.mImageView=(ImageView)v.findViewById(R.id.addtag_thumb_pic);
            tmp.mCheckBox=(CheckBox)v.findViewById(R.id.addtag_thumb_tag);
            return tmp;
        }else if(viewType == TYPE_FOOTER){
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            return new FooterViewHolder(mRelativeLayout);
        }
        return null;
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public  RelativeLayout mRelativeLayout;
        public FooterViewHolder(View itemView){
            super(itemView);
            mRelativeLayout = (RelativeLayout)itemView;
        }
    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public  LinearLayout mWrap;
        public CheckBox mCheckBox;
        public ImageView mImageView;
        public ItemViewHolder(View itemView){
            super(itemView);
        }
    }
    //define interface
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
    /**
     * The view is shown from the footer row's next bind on.
     */
    public void addFooterView(View view){
        mFooterViewList.add(view);
    }
    public void removeFooterView(View view){
        mFooterViewList.remove(view);
    }
    public List<TagPic> getList() {
        return mList;
    }
    /**
     * Only the reference changes, so the caller must notify the adapter for rows to refresh.
     */
    public void setList(List<TagPic> list) {
        this.mList = list;
    }
    public int getLayoutId() {
        return layoutId;
    }
    /**
     * Holders that already exist keep the layout they were inflated from.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
