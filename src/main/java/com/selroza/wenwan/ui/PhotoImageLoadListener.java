/*
 * Reacts to an image load for a photo fragment. On success, it shows the bitmap, attaches zoom and
 * tap handling, and tells the fragment's state handler to switch to the image. On failure, it
 * tells the handler to show the error view. The start and cancel callbacks only defer to the base
 * class.
 */
package com.selroza.wenwan.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoImageLoadListener extends SimpleImageLoadingListener {
    final PhotoFragment fragment;

    PhotoImageLoadListener(PhotoFragment photoFragment) {
        fragment = photoFragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        super.onLoadingComplete(imageUri, view, loadedBitmap);
        fragment.imageView.setImageBitmap(loadedBitmap);
        // The attacher is built after the bitmap is set. It replaces any attacher the fragment
        // held before.
        fragment.attacher = new PhotoViewAttacher(fragment.imageView);
        fragment.attacher.setOnViewTapListener(new PhotoTapListener(this));
        // Message 2 makes PhotoStateHandler show the image and hide the progress and error views.
        fragment.stateHandler.sendEmptyMessage(2);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        // Message 3 makes PhotoStateHandler show only the error view.
        fragment.stateHandler.sendEmptyMessage(3);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
    }
}
