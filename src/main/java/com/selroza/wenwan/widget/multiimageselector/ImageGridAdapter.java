/*
 * Supplies the cells of the image picker grid: an optional camera cell at position 0, then one
 * cell per ImageItem with a checkmark showing whether it is selected. When the camera is shown,
 * positions are shifted by one, and getImageItem undoes that shift for getItem and for binding.
 * The selection is a list of ImageItem matched through ImageItem.equals, by case-insensitive path.
 * setImages clears the selection, while toggleSelection, clearSelection and setSelectedPaths
 * change it and refresh the grid. Every cell is sized as a square a quarter of the screen width
 * less 40dp.
 */
package com.selroza.wenwan.widget.multiimageselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 画廊显示图片Adapter
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * View types must lie in 0 to getViewTypeCount() minus 1, so with 2 types they are 0 and 1.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = true;// 是否显示照相
    private boolean showCheckmark = true;// 是否显示 勾选状态
    private List<ImageItem> images = new ArrayList<>(); // 装载Grid显示的图片 url
    /**
     * Entries are compared by ImageItem.equals, so an item whose path differs only in case counts
     * as selected.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();

    private AbsListView.LayoutParams layoutParams; // Grid显示一个图片所占的空间大小

    public ImageGridAdapter(Context context, boolean showCamera) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示选择指示
     * @param b
     */
    public void setShowCheckmark(boolean b){
        showCheckmark = b;
    }

    /**
     * 是否显示照相机
     * @return true:显示 false:不显示
     */
    public boolean isShowCamera(){
        return showCamera;
    }

    /**
     * 设置是否显示照相机
     * @param b
     */
    public void setShowCamera(boolean b){
        // The grid is refreshed only when the value really changes.
        if(showCamera != b){
            showCamera = b;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int i) {
        return getImageItem(i);
    }

    /**
     * 切换选择图片
     * @param imageItem
     */
    public void toggleSelection(ImageItem imageItem){
        // contains and remove both go through ImageItem.equals, so a second tap on the same path
        // removes it.
        if(selectedImages.contains(imageItem)){
            selectedImages.remove(imageItem);
        }else{
            selectedImages.add(imageItem);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空选择
     */
    public void clearSelection(){
        selectedImages.clear();
        notifyDataSetChanged();
    }



    /**
     * 设置相册为选中
     * @param resultList
     */
    public void setSelectedPaths(ArrayList<String> resultList) {
        // Paths are looked up in the current images, so this only selects anything after setImages
        // has filled them; unknown paths are skipped.
        for (String path : resultList) {
            ImageItem imageItem = findImage(path);
            if (imageItem != null) {
                selectedImages.add(imageItem);
            }
        }
        // The check counts everything already in the selection, not just what this call added.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 根据路径查找图片
     * @param path
     * @return
     */
    private ImageItem findImage(String path) {
        // An empty list returns null at once, which makes every path count as unknown.
        if (images == null || images.size() <= 0) {
            return null;
        }
        for (ImageItem image : images) {
            if (image.path.equalsIgnoreCase(path)) {
                return image;
            }
        }
        return null;
    }





    /**
     * 设置数据集
     * @param images
     */
    public void setImages(List<ImageItem> images){
        // A new data set always drops the old selection, so callers reapply it afterwards.
        selectedImages.clear();
        // A null or empty argument clears the current list instead of storing the argument, so
        // images never becomes null.
        if(images != null && images.size()>0){
            this.images = images;
        }else{
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera shown, position 0 is TYPE_CAMERA and every other position is TYPE_ITEM;
        // without it, all positions are TYPE_ITEM.
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // The camera cell adds one to the count, e.g. 10 images give 11 cells.
        return showCamera?images.size()+1:images.size();
    }

    /**
     * With the camera shown, position 0 returns null and position 3 returns images.get(2); without
     * it, positions map one to one.
     */
    public ImageItem getImageItem(int position){
        if(showCamera){
            if(position == 0){
                return null;
            }
            return images.get(position - 1);
        }else{
            return images.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        if(type == TYPE_CAMERA){
            // The camera cell is inflated anew on every call, and its tag is cleared so it never
            // passes for a holder.
            convertView = inflater.inflate(R.layout.item_list_camera,viewGroup,false);
            convertView.setTag(null);
        }else if(type == TYPE_ITEM){
            ViewHolder holder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_list_image,viewGroup,false);
                holder = new ViewHolder(convertView);
            }else{
                // A recycled view without a holder tag is inflated again rather than reused.
                holder = (ViewHolder) convertView.getTag();
                if(holder == null){
                    convertView = inflater.inflate(R.layout.item_list_image,viewGroup,false);
                    holder = new ViewHolder(convertView);
                }
            }
            if (holder != null) {
                holder.bind(getImageItem(position));
            }
        }
        // Example: a 1080 px screen with a 120 px margin leaves 960 px, giving 240 px square
        // cells.
        int screenWidth = UiUtils.getScreenWidth(context);
        int itemMargin = UiUtils.dpToPx(context, 40);
        int availableWidth = screenWidth - itemMargin;
        int columnWidth = availableWidth / 4;

        layoutParams = new AbsListView.LayoutParams(columnWidth,columnWidth);
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
        ImageView checkmark;

        ViewHolder(View view){
            imageView = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            // The holder is stored as the view's tag so getView can reuse it when the view is
            // recycled.
            view.setTag(this);
        }
        void bind(ImageItem item){
            // A null item, the camera slot, leaves the views untouched.
            if (item == null) {
                return;
            }
            if(showCheckmark){
                checkmark.setVisibility(View.VISIBLE);
                if(selectedImages.contains(item)){
                    checkmark.setImageResource(R.drawable.ic_checked);
                }else{
                    checkmark.setImageResource(R.drawable.ic_unselect);
                }
            }else{
                checkmark.setVisibility(View.GONE);
            }

            File imageFile = new File(item.path);
            // Glide loads the file path center-cropped into the cell, showing the default
            // placeholder until the image is ready.
            Glide.with(context)
                    .load(imageFile.toString())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default))
                    .into(imageView);
        }
    }

}
