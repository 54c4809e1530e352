/*
 * Opens MultiImageSelectorActivity from the action sheet's album item, passing the activity's
 * imagePaths under the extra "selectedPics". The result comes back to the activity with request
 * code 9. The item index is not used.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

class PickAlbumItemListener implements ActionSheetDialog.ActionSheetItemListener {
    final AddImageClickListener addImageClick;

    PickAlbumItemListener(AddImageClickListener addImageClick) {
        this.addImageClick = addImageClick;
    }

    @Override
    public void onClick(int which) {
        // 自定义选择器
        Intent intent = new Intent(addImageClick.imageGrid.activity, MultiImageSelectorActivity.class);
        intent.putExtra("selectedPics", addImageClick.imageGrid.activity.imagePaths);
        addImageClick.imageGrid.activity.startActivityForResult(intent, 9);
    }
}
