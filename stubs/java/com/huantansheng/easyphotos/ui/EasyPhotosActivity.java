// Stand-in for EasyPhotos' album screen (com.huantansheng.easyphotos.ui.EasyPhotosActivity): answers at once with
// the device's selection (EasyPhotos.setDeviceSelection), or cancels when nothing is selected.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Photo> picked = EasyPhotos.getDeviceSelection(getIntent().getIntExtra(EXTRA_COUNT, 1));
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
        }
        finish();
    }
}
