/*
 * Runs after the success dialog of a city save closes. It copies the province and city into the
 * current user, saves the user, raises AppState.userInfoChanged, returns the selection to the
 * caller and finishes MineEditCityActivity. The province comes from the activity and the city from
 * the Category held here; the activity is reached through the SaveCityRequestCallback that created
 * this object.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;

import com.selroza.wenwan.AppState;
import com.selroza.wenwan.model.Category;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

class SaveCityDialogCallback implements LoadingDialog.DismissCallback {

    @Override
    public void onDismiss() {
        if (callback.activity.app.getUser_2() != null) {
            User profile = callback.activity.app.getUser_2();
            // location is the province name, one space, then the city name, so "A" and "B" give "A
            // B"; String.valueOf turns a null province name into "null".
            profile.setLocation((new StringBuilder(String.valueOf(callback.activity.province.getName()))).append(" ")
                    .append(city.getName()).toString());
            profile.setProvince(callback.activity.province.getName());
            profile.setProvinceId(callback.activity.province.getId());
            profile.setCity(city.getName());
            profile.setCityId(city.getId());
            callback.activity.app.getUserDao().saveUser(profile);
            AppState.userInfoChanged = true;
        }
        // The result intent is built even when there is no current user, so the caller still
        // receives location, province and city.
        Intent intent = new Intent();
        intent.putExtra("location", (new StringBuilder(String.valueOf(callback.activity.province.getName()))).append(" ")
                .append(city.getName()).toString());
        intent.putExtra("province", callback.activity.province.getName());
        intent.putExtra("city", city.getName());
        callback.activity.setResult(-1, intent);
        callback.activity.finish();
    }

    final SaveCityRequestCallback callback;
    private final Category city;

    SaveCityDialogCallback(SaveCityRequestCallback callback, Category category) {
        super();
        this.callback = callback;
        city = category;
    }
}
