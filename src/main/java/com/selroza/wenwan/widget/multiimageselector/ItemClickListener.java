/*
 * Routes taps in the picker grid. With the camera cell shown, position 0 opens the camera and any
 * other position passes its ImageItem to fragment.selectImage; without it, every position is an
 * image. The position handed on is the one fixed at construction, not the tapped index i.
 */
package com.selroza.wenwan.widget.multiimageselector;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MultiImageSelectorFragment fragment;

    private final int position;

    ItemClickListener(MultiImageSelectorFragment fragment,int position){
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (fragment.imageAdapter.isShowCamera()) {
            // 如果显示照相机，则第一个Grid显示为照相机，处理特殊逻辑
            if (i == 0) {
                fragment.openCamera();//打开相机
                return;
            }else{
                // 正常操作
                ImageItem image = (ImageItem) adapterView.getAdapter().getItem(i);
                fragment.selectImage(image,position);
            }
        }else{
            // 正常操作
            ImageItem image = (ImageItem) adapterView.getAdapter().getItem(i);
            fragment.selectImage(image,position);
        }
    }
}
