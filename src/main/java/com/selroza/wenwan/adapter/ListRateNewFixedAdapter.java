/*
 * Shows the same review rows in a RecyclerView, followed by one footer row. getItemCount reports
 * the list size plus one, and getItemViewType marks the last position as the footer.
 * onCreateViewHolder builds either an item holder from layoutId or an empty RelativeLayout for the
 * footer. onBindViewHolder fills items with at most three images and resets a row whose buyer is
 * missing. Views passed to addFooterView are kept in a list and attached to the footer container
 * each time it binds. setList, setLayoutId and the footer methods change state without notifying
 * the RecyclerView, so callers must trigger the refresh.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Rate;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListRateNewFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * The caller's list is held by reference, so changes the caller makes to it appear after a
     * notify call.
     */
    private List<Rate> mList = new ArrayList<>();
    /**
     * These views are attached to the footer container only when the footer holder is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so changing it affects holders created afterwards, not rows
     * already built.
     */
    private int layoutId = R.layout.item_list_rate_new;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER  = 1;  //说明是带有Footer的

    public ListRateNewFixedAdapter(Context context, List<Rate> list){
        mList = list;
        mContext = context;
    }

    public ListRateNewFixedAdapter(Context context, List<Rate> list, int layoutId){
        mList = list;
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // One slot is always reserved for the footer, so an empty list still reports a count of 1
        // and shows only the footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rates the count is 6, so position 5 is the footer and positions 0 to 4 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            // Item holders are only created for positions before the last, so this position is
            // always inside mList.
            final Rate rate = mList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final Relation user = rate.getBuyer();
            if (user != null) {
                //头像
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
                String pic_url = user.getAvatar();
                Glide.with(mContext).load(pic_url).apply(options).into(itemViewHolder.pic);
                itemViewHolder.name.setText(user.getNickname());
                itemViewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intentToMemberHome(mContext, user);
                    }
                });
                itemViewHolder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intentToMemberHome(mContext, user);
                    }
                });
            } else {
                // Without a buyer, the recycled holder is reset: the pending Glide request is
                // cleared so a late load cannot land here, then the placeholder, an empty name and
                // null listeners are set.
                Glide.with(mContext).clear(itemViewHolder.pic);
                itemViewHolder.pic.setImageResource(R.drawable.ic_user_avatar);
                itemViewHolder.name.setText("");
                itemViewHolder.name.setOnClickListener(null);
                itemViewHolder.pic.setOnClickListener(null);
            }

            // Empty text hides the view with GONE, so the row collapses rather than leaving a
            // blank gap.
            if (!StringUtils.isEmpty(rate.getQuality_content())) {
                itemViewHolder.content.setVisibility(View.VISIBLE);
                itemViewHolder.content.setText(ContentUtils.parseContent(mContext, itemViewHolder.content, rate.getQuality_content() == null ? "" : rate.getQuality_content(), false, itemViewHolder.content.getTextSize()));
                itemViewHolder.content.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
            } else {
                itemViewHolder.content.setVisibility(View.GONE);
            }

            itemViewHolder.rateBar.setRating(rate.getQuality_score());
            // add_time is turned into its decimal string before DateUtils formats it.
            itemViewHolder.date.setText(DateUtils.formatDate(mContext, String.valueOf(rate.getAdd_time())));

            if(rate.getImglist()!=null&&rate.getImglist().size()>0){
                UiUtils.showView(itemViewHolder.sItemGridView);
                // Caps the thumbnails at three: five images show three, two images show two.
                int size = 3;
                if(rate.getImglist().size()<size){
                    size = rate.getImglist().size();
                }
                // 展示图片
                final List<String> pics = new ArrayList<>();
                for(int i=0;i<size;i++){

                    // "/s_" in each path becomes "/", so "a/s_x.jpg" turns into "a/x.jpg"; the
                    // gallery receives the same strings.
                    pics.add(rate.getImglist().get(i).getFilepath().replace("/s_", "/"));
                }
                // A recycled row's grid keeps its ImageAdapter, which is given the new list
                // instead of being replaced.
                if (itemViewHolder.sItemGridView.getAdapter() != null) {
                    ImageAdapter adapter = (ImageAdapter) itemViewHolder.sItemGridView.getAdapter();
                    adapter.setPics(pics);
                    adapter.notifyDataSetChanged();
                } else {
                    ImageAdapter adapter = new ImageAdapter(mContext, pics);
                    itemViewHolder.sItemGridView.setAdapter(adapter);
                }
                // The listener captures this bind's pics, so the gallery opens at the tapped index
                // within that list.
                itemViewHolder.sItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        IntentUtils.intentToGallery(mContext, pics, position);
                    }
                });
            }else{
                UiUtils.hideView(itemViewHolder.sItemGridView);
            }
        } else if (holder instanceof FooterViewHolder) {
            // The footer views are added again on every bind of the footer holder. A View can have
            // only one parent, so each one is detached from its current parent before being added.
            for(View view : mFooterViewList){
                FooterViewHolder footer = (FooterViewHolder)holder;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                footer.mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflated with a null root; the RecyclerView attaches the returned item view itself.
            View view = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder holder = new ItemViewHolder(view);

            holder.wrap = (ViewGroup) view.findViewById(R.id.item_rate_wrap);
            holder.pic = (CircleImageView) view.findViewById(R.id.item_rate_avatar);
            holder.name = (TextView) view.findViewById(R.id.item_rate_name);
            holder.content = (FixTouchConsumeTextView) view.findViewById(R.id.item_rate_content);
            holder.from = (TextView) view.findViewById(R.id.item_rate_from);
            holder.rateBar = (RatingBar) view.findViewById(R.id.item_rate_ratingBar);
            holder.date = (TextView) view.findViewById(R.id.item_rate_date);
            holder.sItemGridView = (ExpandGridView) view.findViewById(R.id.item_gridview);
            holder.gap = view.findViewById(R.id.item_rate_gap);
            return holder;
        }
        else if (viewType == TYPE_FOOTER) {
            // The footer starts as an empty container and receives the registered footer views
            // when it is bound.
            RelativeLayout layout = new RelativeLayout(mContext);
            return new FooterViewHolder(layout);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    /**
     * Adding does not refresh the list; the view appears at the footer's next bind.
     */
    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view) {
        // The view is only dropped from the list; it is not detached from a footer container it
        // was already added to.
        mFooterViewList.remove(view);
    }

    /**
     * Holds one review row's child views, looked up once in onCreateViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup wrap;
        public CircleImageView pic;
        public TextView name;
        /**
         * 内容
         */
        public FixTouchConsumeTextView content;
        public TextView from;
        /**
         * 评分
         */
        public RatingBar rateBar;

        public TextView date;
        //配图
        public ExpandGridView sItemGridView;
        public View gap;

        public ItemViewHolder (View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is the holder's root view itself, cast so footer views can be added to it directly.
         */
        public RelativeLayout mRelativeLayout;

        public FooterViewHolder (View footerView) {
            super(footerView);
            mRelativeLayout = (RelativeLayout) footerView;
        }
    }

    public List<Rate> getList() {
        // Returns the live list, not a copy.
        return mList;
    }

    public void setList(List<Rate> mList) {
        // Replaces the list reference without notifying, so the RecyclerView keeps its old count
        // until the caller notifies it.
        this.mList = mList;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
