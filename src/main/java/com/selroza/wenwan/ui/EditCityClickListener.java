/*
 * Click listener bound to one Category; a click passes that stored category to
 * MineEditCityActivity's saveCity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Category;

class EditCityClickListener
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        activity.saveCity(city);
    }
    
    private final Category city;
    final MineEditCityActivity activity;

    EditCityClickListener(MineEditCityActivity activity, Category city) {
        super();
        this.activity = activity;
        this.city = city;
    }
}
