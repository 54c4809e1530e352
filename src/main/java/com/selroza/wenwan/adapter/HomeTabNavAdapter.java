/*
 * Feeds a RecyclerView of category tabs followed by one footer cell. Each Cate row gets its name,
 * two Glide-loaded icons and an optional underline, and the current tab is shown through the
 * second icon and the highlight colour. Tab width is the screen width split among at most six
 * columns. The footer cell is a RelativeLayout that re-hosts the views registered with
 * addFooterView each time it binds, and taps on a tab reach the listener set through
 * setOnItemClickLitener along with their adapter position.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTabNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  private static final int TYPE_ITEM   = 0;
  private static final int TYPE_FOOTER = 1;
  private Context mContext;
  /**
   * Held by reference; setList swaps it without notifying the RecyclerView, so callers must
   * request a refresh themselves.
   */
  private List<Cate> mList  = new ArrayList<>();
  private List<View> mFooterViewList = new ArrayList<>();
  private boolean showLine = false;
  /**
   * Caps the column count used to size tabs; with more categories than this, each tab stays one
   * sixth of the screen wide and together they exceed the screen width.
   */
  private int maxItemCounts = 6;
  private int layoutId = R.layout.item_scroll_nav_with_ic;
  
  public HomeTabNavAdapter (Context context, List<Cate> list){
    mList = list;
    mContext = context;
  }
  
  public HomeTabNavAdapter (Context context, List<Cate> list, boolean showLineTmp){
    mList = list;
    mContext = context;
    showLine = showLineTmp;
  }
  public HomeTabNavAdapter (Context context, List<Cate> list, int layout, boolean showLineTmp){
    mList = list;
    mContext = context;
    layoutId = layout;
    showLine = showLineTmp;
  }
  
  public int getItemCount() {
    // One extra slot for the footer, so an empty category list still yields a single footer cell.
    return mList.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // The footer always takes the final position; every earlier position maps onto mList at the
    // same index.
    if (position + 1 == getItemCount()) {
      return TYPE_FOOTER;
    }
    return TYPE_ITEM;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof ItemViewHolder) {
      final Cate item = mList.get(position);
      final ItemViewHolder holderFinal = ((ItemViewHolder) holder);
      holderFinal.name.setText(item.getName());
      // Example: on a 1080 px wide screen, 4 categories give 1080 / 4 = 270 px per tab, while 10
      // categories are capped at 6 and give 180 px. Item cells are only bound when mList is
      // non-empty, so the divisor is never zero. mContext must be an Activity for the cast below.
      int columns = mList.size() <= maxItemCounts? mList.size():maxItemCounts;
      ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.getScreenWidth((Activity) mContext) / columns, ViewGroup.LayoutParams.WRAP_CONTENT);
      holderFinal.wrap.setLayoutParams(lp);
      // 处理当前
      if (item.isCurrent()){
        holderFinal.name.setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
        if (showLine) {
          holderFinal.line.setVisibility(View.VISIBLE);
        }
        holderFinal.pic2.setVisibility(View.VISIBLE);
        holderFinal.pic.setVisibility(View.GONE);
      }else{
        holderFinal.name.setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
        if (showLine) {
          holderFinal.line.setVisibility(View.GONE);
        }
        holderFinal.pic2.setVisibility(View.GONE);
        holderFinal.pic.setVisibility(View.VISIBLE);
      }

      // With showLine off, the branches above leave the underline untouched, so it is hidden here
      // for every item.
      if (!showLine) {
        holderFinal.line.setVisibility(View.GONE);
      }
      
      // 加载图片
      RequestOptions options = new RequestOptions()
              .centerCrop();
      // pic holds the normal icon and pic2 the current-tab icon; the branch above makes exactly
      // one of them visible.
      Glide.with(mContext).load(item.getCateimg()).apply(options).into(holderFinal.pic);
      Glide.with(mContext).load(item.getCateimg2()).apply(options).into(holderFinal.pic2);
  
      // 绑定事件
      holderFinal.wrap.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // position is the one captured at this bind; the listener is replaced on every bind, so
          // it follows recycling.
          if(mOnItemClickLitener!=null) {
            mOnItemClickLitener.onItemClick(holderFinal.wrap, position);
          }
        }
      });
    }else if(holder instanceof FooterViewHolder){
      // Footer views are appended on every bind of the footer holder. A view that already has a
      // parent cannot be added a second time, so the footer is cleared and each view is detached
      // from its current parent first.
      ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
      for (View view : mFooterViewList) {
        if (view.getParent() instanceof ViewGroup) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
        ((FooterViewHolder) holder).mRelativeLayout.addView(view);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_ITEM) {
      // Inflated without a parent; whatever layout params it starts with are replaced in
      // onBindViewHolder.
      View view = View.inflate(parent.getContext(), layoutId, null);
      ItemViewHolder holder = new ItemViewHolder(view);
      holder.wrap = (ViewGroup) view;
      holder.name = (TextView) view.findViewById(R.id.txt);
      holder.line = view.findViewById(R.id.line);
      holder.pic = (ImageView) view.findViewById(R.id.pic);
      holder.pic2 = (ImageView) view.findViewById(R.id.pic_cur);
      return holder;
    } else if (viewType == TYPE_FOOTER) {
      RelativeLayout layout=new RelativeLayout(mContext);
      FooterViewHolder footerViewHolder = new FooterViewHolder(layout);
      return footerViewHolder;
    }
    // getItemViewType only yields TYPE_ITEM or TYPE_FOOTER, so this return is not reached.
    return null;
  }

  
  /**
   * RecyclerView的Item实现
   */
  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup wrap;
    public TextView name;
    public View line;
    public ImageView pic;
    public ImageView pic2;
    public ItemViewHolder(View view) {
      super(view);
    }
  }


  /**
   * footerview
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    
    public RelativeLayout mRelativeLayout;
    public FooterViewHolder(View view) {
      super(view);
      mRelativeLayout=(RelativeLayout)view;
    }
  }
  /**
   * Takes effect the next time the footer cell is bound; nothing here requests a rebind.
   */
  public void addFooterView(View footerView){
    mFooterViewList.add(footerView);
  }
  
  public void removeFooterView(View footerView){
    mFooterViewList.remove(footerView);
  }
  
  public List<Cate> getList() {
    return mList;
  }
  
  public void setList(List<Cate> mList) {
    this.mList = mList;
  }
  
  public int getLayoutId() {
    return layoutId;
  }
  
  public void setLayoutId(int layoutId) {
    this.layoutId = layoutId;
  }
  
  public interface OnItemClickLitener{
    void onItemClick(View view, int position);
  }
  
  private OnItemClickLitener mOnItemClickLitener;
  public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
  {
    this.mOnItemClickLitener = mOnItemClickLitener;
  }
}
