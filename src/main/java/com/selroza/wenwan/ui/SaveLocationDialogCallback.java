/*
 * Runs once the location-save success dialog closes. It stores the activity's location string on
 * the user from getUser_2, saves the user through the user DAO and raises
 * AppState.userInfoChanged. It then returns the location as the "location" extra with result -1
 * and finishes MineEditLocationActivity. With no current user, only the result and the finish
 * happen.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;

import com.selroza.wenwan.AppState;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

class SaveLocationDialogCallback implements LoadingDialog.DismissCallback {

    @Override
    public void onDismiss() {
        if (callback.activity.app.getUser_2() != null) {
            User profile = callback.activity.app.getUser_2();
            profile.setLocation(callback.activity.location);
            callback.activity.app.getUserDao().saveUser(profile);
            AppState.userInfoChanged = true;
        }
        Intent intent = new Intent();
        intent.putExtra("location", callback.activity.location);
        callback.activity.setResult(-1, intent);
        callback.activity.finish();
    }

    final SaveLocationRequestCallback callback;

    SaveLocationDialogCallback(SaveLocationRequestCallback callback) {
        super();
        this.callback = callback;
    }
}
