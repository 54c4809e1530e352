/*
 * Action-sheet item listener that ignores the button index it receives and forwards every tap to
 * MineEditInfoActivity.onSecondSheetItemClick.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

class EditInfoSheetSecondListener
        implements ActionSheetDialog.OnActionSheetItemListener {

    @Override
    public void onClick(int which) {
        activity.onSecondSheetItemClick();
    }

    final MineEditInfoActivity activity;

    EditInfoSheetSecondListener(MineEditInfoActivity activity) {
        super();
        this.activity = activity;
    }
}
