/*
 * Click listener for one Category2 in MineEditLocationActivity. A click opens MineEditCityActivity
 * with the stored Category2 in the "province" extra, started for a result with request code 1.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Category2;

class EditLocationClickListener
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MineEditCityActivity.class);
        intent.putExtra("province", province);
        activity.startActivityForResult(intent, 1);
    }

    
    private final Category2 province;
    final MineEditLocationActivity activity;

    EditLocationClickListener(MineEditLocationActivity activity, Category2 province) {
        super();
        this.activity = activity;
        this.province = province;
    }

}
