/*
 * Lists artist profiles as cards, each with a banner picture, avatar, title, description and name,
 * followed by one footer cell that hosts externally supplied views. The item count is the list
 * size plus one, and getItemViewType marks only the last position as the footer. Binding an item
 * sizes the banner from the screen width, loads both pictures with Glide, and opens the artist's
 * profile when the card is tapped. The context must be an Activity because binding casts it for
 * the sizing helpers. setList and setLayoutId affect only later binds or inflations.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexArtistFixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Context mContext;

    private List<ArtistProfile> mList = new ArrayList<ArtistProfile>();
    /**
     * Views placed inside the footer cell in insertion order; changes appear the next time the
     * footer is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();

    /**
     * Default item layout; any replacement must contain views with ids wrap, pic, title, desc,
     * avatar and name, since binding dereferences each of them.
     */
    private int layoutId = R.layout.item_list_index_artistlist;

    /**
     * 继承RecyclerView.ViewHolder的ViewHolder对象
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView mPic;
        public ViewGroup mWrap;
        public TextView mTitle;
        public TextView mDesc;
        public ImageView mAvatar;
        public TextView mName;
        public ItemViewHolder(View view){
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
     * 构造函数，新增艺术家列表对象参数
     * @param context
     * @param list
     */
    public ListIndexArtistFixAdapter(Context context, List<ArtistProfile> list){
        mList = list;
        mContext = context;
    }

    /**
     * 构造函数，新增艺术家列表对象参数
     * @param context
     * @param list
     */
    public ListIndexArtistFixAdapter(Context context, List<ArtistProfile> list,int layoutId){
        mList = list;
        mContext = context;
        // Lets a caller reuse the same binding with another card layout chosen at construction.
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {

        // Plus one for the footer, so an empty list still yields a single footer cell.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 profiles the count is 6, and only position 5 becomes TYPE_FOOTER.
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

        if(viewHolder instanceof ItemViewHolder)
        {
            final ArtistProfile item =  mList.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.mDesc.setText(item.getvDesc());
            holder.mTitle.setText(item.getTitle());
            holder.mName.setText(item.getName());
            // The banner keeps a 70:27 width-to-height ratio over the width left after a 20-unit
            // margin.
            int itemRation = 70;
            int pRation = 27;
            float screenWidth =  ViewUtils.getScreenWidth((Activity) mContext);
            float itemWidth = screenWidth - ViewUtils.getRealLength((Activity) mContext,20);
            // Example: on a 1080 px screen where getRealLength turns 20 into 60 px, itemWidth is
            // 1020 and height is (int)(1020/70*27) = 393.
            int height = (int)((itemWidth/(float)itemRation) * (float)pRation);
            // The height is changed in place on the current layout params; every bind sets it
            // again, so a recycled holder never keeps an old size.
            holder.mPic.getLayoutParams().height = height;
            // The banner comes from litpic2, is center-cropped, and gets 6 px rounded corners.
            Glide.with(mContext).load(item.getLitpic2()).apply(new RequestOptions().centerCrop().transforms(new CenterCrop(),new RoundedCorners(6))).into(holder.mPic);
            int defaultPic = R.drawable.ic_user_avatar;
            // The avatar is rounded with a radius derived from 56 units and falls back to the
            // default user drawable when loading fails.
            Glide.with(mContext).load(item.getLitpic()).apply(new RequestOptions().centerCrop().transforms(new CenterCrop(),new RoundedCorners(ViewUtils.getRealLength((Activity) mContext,56))).error(defaultPic)).into(holder.mAvatar);
            holder.mWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigates by the profile's uid, captured from this bind's item.
                    IntentUtils.intentToArtistProfile(mContext, item.getUid());
                }
            });
        }
        else if(viewHolder instanceof FooterViewHolder)
        {
            for(View view:mFooterViewList){
                // A View can have only one parent, so each footer view is detached from its
                // previous container before being added to this footer.
                ViewGroup parent  = (ViewGroup)view.getParent();
                if(parent!=null){
                    parent.removeView(view);
                }
                FooterViewHolder holder = (FooterViewHolder) viewHolder;
                holder.mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == TYPE_ITEM){
            View view = View.inflate(viewGroup.getContext(), layoutId, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            holder.mWrap = (ViewGroup) view.findViewById(R.id.wrap);
            holder.mPic = (ImageView) view.findViewById(R.id.pic);
            holder.mTitle = (TextView) view.findViewById(R.id.title);
            holder.mDesc = (TextView) view.findViewById(R.id.desc);
            holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.mName = (TextView) view.findViewById(R.id.name);
            return holder;
        }else if(viewType == TYPE_FOOTER)
        {
            // The footer container starts empty; its content is attached during binding.
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            FooterViewHolder footerViewHolder = new FooterViewHolder(mRelativeLayout);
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

    public List<ArtistProfile> getList() {
        return mList;
    }

    /**
     * Swaps the reference only; the RecyclerView reflects the new list after the adapter is
     * notified or rebound.
     */
    public void setList(List<ArtistProfile> list) {
        mList = list;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
