/*
 * Handles a tap on a slot of the publish image grid by posting an ImageSlotRunnable 50 ms later,
 * which removes the image at this slot's position.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.view.View;

class ImageSlotClickListener implements View.OnClickListener {
    final PublishActivity.ImageGridAdapter imageGrid;

    ImageSlotClickListener(PublishActivity.ImageGridAdapter imageGrid, int position) {
        this.imageGrid = imageGrid;
        this.position = position;
    }

    private final int position;

    @Override
    public void onClick(final View view) {
        // the trailing "add" slot is skipped while fewer than 9 images are present
        boolean openDialog = imageGrid.activity.uploadItems.size() >= 9 || position != imageGrid.activity.uploadItems.size();
        // For example, with 3 images, position 3 is the add slot and nothing is posted. With 9
        // images, every position posts the removal.
        if (openDialog) {
            Handler handler = new Handler();
            Runnable imageRunnable = new ImageSlotRunnable(this, position);
            handler.postDelayed(imageRunnable, 50);
        }
    }
}
