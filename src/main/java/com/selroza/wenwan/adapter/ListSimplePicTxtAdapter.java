/*
 * Feeds a RecyclerView with article rows followed by one footer slot that holds the views added
 * through addFooterView. getItemCount reports one more than the list size, and getItemViewType
 * marks that extra last position as the footer. onCreateViewHolder builds an ItemViewHolder from
 * layoutId, or wraps a bare RelativeLayout for the footer, and onBindViewHolder fills whichever
 * kind it receives. Item taps are passed to the listener set with setOnItemClickLitener, together
 * with the position the row was bound at.
 */
package com.selroza.wenwan.adapter;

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
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ListSimplePicTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<Article> mList = new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Row layout for items. Its root must be a RelativeLayout because onCreateViewHolder casts it.
     * It is changed by the three-argument constructor or by setLayoutId, and a change applies only
     * to holders created afterwards.
     */
    private int layoutId = R.layout.item_list_simple_pictxt;

    public ListSimplePicTxtAdapter(Context context, List<Article> list) {
        mList = list;
        mContext = context;
    }

    public ListSimplePicTxtAdapter(Context context, List<Article> list, int layoutId) {
        mList = list;
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // The footer slot always exists, so an empty list still reports a count of 1 and shows
        // only the footer.
        return mList.size() + 1;//底部添加一个footerview
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {

            //控件填充内容
            final Article article = mList.get(position);
            try {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mTitle.setText(article.getContent_body());
                itemViewHolder.mAuthor.setText(article.getNickname());
                itemViewHolder.mDate.setText(DateUtils.formatDate(mContext, article.getPosttime()));
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(mContext).load(article.getLitpic()).apply(options).into(itemViewHolder.mPic);

                // The last data row hides its divider, since the footer follows it.
                if (position == mList.size() - 1) {
                    itemViewHolder.mDivider.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mDivider.setVisibility(View.VISIBLE);
                }

                //绑定控件点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(((ItemViewHolder) holder).itemView, position);
                        }
                    }
                });
            } catch (Exception e) {

            }

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
            // Every bind rebuilds the footer from mFooterViewList, so views added or removed since
            // the last bind appear here.
            for (View v : mFooterViewList) {
                // a footer view may still be attached from an earlier bind
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(v);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View root = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder holder = new ItemViewHolder(root);
            holder.mRelativeLayout = (RelativeLayout) root;
            holder.mPic = (ImageView) root.findViewById(R.id.pic);
            holder.mWrap = (RelativeLayout) root.findViewById(R.id.wrap);
            holder.mTitle = (TextView) root.findViewById(R.id.title);
            holder.mDate = (TextView) root.findViewById(R.id.date);
            holder.mAuthor = (TextView) root.findViewById(R.id.author);
            holder.mDivider = root.findViewById(R.id.divider);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            RelativeLayout root = new RelativeLayout(mContext);
            FooterViewHolder holder = new FooterViewHolder(root);
            return holder;
        }

        // Not reached through getItemViewType, which only returns 0 or 1.
        return null;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void addFooterView(View view) {
        // Changes the list only; the footer shows the change the next time its holder is bound.
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view) {
        mFooterViewList.remove(view);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 and 0 are TYPE_FOOTER and TYPE_ITEM. For example, with three articles the count is 4,
        // and only position 3 is the footer.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    public List<Article> getList() {
        return mList;
    }

    public void setList(List<Article> list) {
        // Swaps the reference without notifying the RecyclerView; the new rows appear once the
        // RecyclerView is notified.
        mList = list;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRelativeLayout;
        public RelativeLayout mWrap;
        public ImageView mPic;
        public TextView mTitle;
        public TextView mDate;
        public TextView mAuthor;
        public View mDivider;


        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The root passed in from onCreateViewHolder is the RelativeLayout that the footer
            // views are added to.
            mRelativeLayout = (RelativeLayout) itemView;
        }
    }
}
