/*
 * Handles a tap on the settings screen's clear-cache control. It shows the activity's shared
 * loading dialog, clears storage, then hides the dialog, refreshes the displayed cache size and
 * shows a completion toast.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.StorageUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

class CacheClearClickListener implements View.OnClickListener {

    final SettingActivity activity;

    CacheClearClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is created on first use and stored on the activity, so later taps and other
        // handlers reuse the same instance; auto-dismiss is off so it stays open until dismissed
        // here.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.getMessageView().setText("正在清理...");
            activity.loadingDialog.setIcon(R.drawable.rotate_loading_white);
            activity.loadingDialog.setAutoDismiss(false);
        } else {
            activity.loadingDialog.getMessageView().setText("正在清理...");
        }
        activity.loadingDialog.showDialog();// 显示加载框
        // do clear
        StorageUtils.clearCache(activity.getApplicationContext());
        activity.loadingDialog.dismiss();// 关闭加载框
        // Runs after the clear so the size shown reflects the emptied cache.
        activity.refreshCacheSize();
        UiUtils.showShortToast(activity.getApplicationContext(), "清理完成");
    }
}
