/*
 * Shows an action sheet on click that offers two ways to add images to the publish grid. One item
 * runs the activity's photo capture through TakePhotoItemListener, and the other opens the
 * multi-image picker through PickAlbumItemListener. Both item listeners reach the activity through
 * this listener's imageGrid field.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

class AddImageClickListener implements View.OnClickListener {
    final PublishActivity.ImageGridAdapter imageGrid;

    AddImageClickListener(PublishActivity.ImageGridAdapter imageGrid) {
        this.imageGrid = imageGrid;
    }

    @Override
    public void onClick(View v) {
        new ActionSheetDialog(imageGrid.activity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照",
                        ActionSheetDialog.ActionSheetStyle.Grey,
                        new TakePhotoItemListener(this))
                .addSheetItem("从手机相册选择",
                        ActionSheetDialog.ActionSheetStyle.Grey,
                        new PickAlbumItemListener(this))
                .show();
    }
}
