/*
 * Forwards a tap on the zoomable photo to the fragment's photo click listener, passing the
 * fragment's photo. It reaches the fragment through the load listener that created it.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    final PhotoImageLoadListener loadListener;

    PhotoTapListener(PhotoImageLoadListener photoImageLoadListener) {
        loadListener = photoImageLoadListener;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        loadListener.fragment.photoClickListener.onPhotoClick(loadListener.fragment.photo);
    }
}
