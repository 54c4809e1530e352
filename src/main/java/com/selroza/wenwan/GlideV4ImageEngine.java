/*
 * Adapts Glide to the photo picker library's ImageEngine interface, so the picker can load photos,
 * GIFs and bitmaps through one shared engine object. Callers get that object from getInstance, and
 * each method builds a new Glide request bound to the given context.
 */
package com.selroza.wenwan;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideV4ImageEngine implements ImageEngine {

    private GlideV4ImageEngine(){}

    private static GlideV4ImageEngine instance = null;
    public static GlideV4ImageEngine getInstance(){
        // Creates the single engine lazily; the second null check inside the lock stops a thread
        // that waited on the lock from creating another instance.
        if(instance == null){
            synchronized (GlideV4ImageEngine.class){
                if(instance == null){
                    instance = new GlideV4ImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // Uses the same asGif request as loadGif, so the view receives an animated GIF drawable
        // rather than a still bitmap.
        Glide.with(context).asGif().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // Blocks the calling thread until Glide delivers a bitmap at the requested width and
        // height; a failed load reaches the caller as the declared Exception.
        return Glide.with(context).asBitmap()
                .load(uri)
                .into(width, height).get();
    }
}
