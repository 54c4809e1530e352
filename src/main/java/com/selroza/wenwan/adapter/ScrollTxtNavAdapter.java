/*
 * Feeds a RecyclerView a strip of category labels followed by one footer row. Each Cate becomes a
 * text item whose colour depends on its current flag, with an underline that can show only under
 * the current item. A tap is handed to the registered OnItemClickLitener. The footer row is a
 * RelativeLayout that the registered footer views are moved into when it binds. The list, layout
 * id and footer views are read on each create or bind, so changes show only when rows are next
 * created or bound.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Cate;

import java.util.ArrayList;
import java.util.List;

public class ScrollTxtNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;//普通Item View
    private static final int TYPE_FOOTER = 1;//底部FootView
    /**
     * Each constructor replaces this default with the caller's list, which must not be null
     * because getItemCount calls size on it.
     */
    private List<Cate> mList=new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private Context mContext;
    //显示底部横线
    private boolean showLine=false;
    //item布局文件
    private int layoutId=R.layout.item_scroll_nav;
    private OnItemClickLitener mOnItemClickLitener;
    public ScrollTxtNavAdapter(Context context,List<Cate> list){
        this.mList=list;
        this.mContext=context;
    }
    public ScrollTxtNavAdapter(Context context,List<Cate> list,boolean showLineOnCur){
        this.mList=list;
        this.mContext=context;
        this.showLine=showLineOnCur;
    }
    /**
     * The item layout must inflate to a ViewGroup root holding a TextView with id txt and a view
     * with id line, since onCreateViewHolder casts and looks these up.
     */
    public ScrollTxtNavAdapter(Context context, List<Cate> list, int itemLayoutId, boolean showLineOnCur){
        this.mList=list;
        this.mContext=context;
        this.layoutId=itemLayoutId;
        this.showLine=showLineOnCur;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer: three categories give 4, and an empty list still gives 1.
        return mList.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so with three categories position 3 is TYPE_FOOTER and
        // positions 0 to 2 index mList directly.
        if(position +1 == getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ScrollTxtNavAdapter.ItemViewHolder){
            final Cate item = mList.get(position);
            final ItemViewHolder holderFinal=(ItemViewHolder)holder;
            holderFinal.name.setText(item.getName());
            if(item.isCurrent()){
                holderFinal.name.setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
                if(showLine){
                    holderFinal.line.setVisibility(View.VISIBLE);
                }
            }else{
                holderFinal.name.setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
                if(showLine){
                    holderFinal.line.setVisibility(View.GONE);
                }
            }
            // With showLine off, the line is hidden on every item, current or not, so neither a
            // recycled holder nor a layout that shows it by default can display it.
            if(!showLine){
                holderFinal.line.setVisibility(View.GONE);
            }
            // The listener reports the wrap view with the position captured at this bind; with no
            // listener set, a tap does nothing.
            holderFinal.wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {

                        //这里利用回调来给RecyclerView设置点击事件
                        mOnItemClickLitener.onItemClick(holderFinal.wrap, position);

                    }
                }
            });
        }else if(holder instanceof FooterViewHolder){
            // A view can have only one parent, so each footer view is first detached from wherever
            // it sits, possibly this holder's own layout from an earlier bind, and then added.
            for(View view:mFooterViewList){
                ViewParent vp = view.getParent();
                if(vp!=null){
                    ViewGroup parent=(ViewGroup)vp;
                    parent.removeView(view);
                }
                ((FooterViewHolder)holder).mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( viewType == TYPE_ITEM){
            View v=View.inflate(parent.getContext(),layoutId, null);
            ItemViewHolder tmp=new ItemViewHolder(v);
            tmp.wrap=(ViewGroup) v;
            tmp.name=(TextView) v.findViewById(R.id.txt);
            tmp.line=v.findViewById(R.id.line);
            return tmp;
        }else if(viewType == TYPE_FOOTER){
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            return new ScrollTxtNavAdapter.FooterViewHolder(mRelativeLayout);
        }
        return null;
    }
    /**
     * The footer view appears the next time the footer row is bound; the adapter does not notify
     * the RecyclerView itself.
     */
    public void addFooterView(View view){
        mFooterViewList.add(view);
    }
    public void removeFooterView(View view){
        mFooterViewList.remove(view);
    }
    public List<Cate> getList() {
        return mList;
    }
    /**
     * Only the reference is swapped, so the caller must notify the adapter for counts and rows to
     * refresh.
     */
    public void setList(List<Cate> List) {
        this.mList = List;
    }
    public int getLayoutId() {
        return layoutId;
    }
    /**
     * Only item holders created after this call use the new layout.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;
        public FooterViewHolder(View itemView){
            super(itemView);
            mRelativeLayout = (RelativeLayout)itemView;
        }
    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup wrap;
        public TextView name;
        public View line;
        public ItemViewHolder(View itemView){
            super(itemView);
        }
    }

    //define interface
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
