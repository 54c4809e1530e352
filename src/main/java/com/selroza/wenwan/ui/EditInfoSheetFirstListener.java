/*
 * Action-sheet item listener that ignores the button index it receives and forwards every tap to
 * MineEditInfoActivity.onFirstSheetItemClick.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

class EditInfoSheetFirstListener
        implements ActionSheetDialog.OnActionSheetItemListener {

    @Override
    public void onClick(int whichButton) {
        activity.onFirstSheetItemClick();
    }

    final MineEditInfoActivity activity;

    EditInfoSheetFirstListener(MineEditInfoActivity activity) {
        super();
        this.activity = activity;
    }
}
