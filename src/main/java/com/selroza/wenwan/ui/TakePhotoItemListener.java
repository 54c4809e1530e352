/*
 * Runs the publish activity's takePhoto from the action sheet's camera item, reaching it through
 * the add-image listener's image grid. The item index is not used.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

class TakePhotoItemListener implements ActionSheetDialog.ActionSheetItemListener {
    final AddImageClickListener addImageClick;

    TakePhotoItemListener(AddImageClickListener addImageClick) {
        this.addImageClick = addImageClick;
    }

    @Override
    public void onClick(int which) {
        addImageClick.imageGrid.activity.takePhoto();
    }
}
