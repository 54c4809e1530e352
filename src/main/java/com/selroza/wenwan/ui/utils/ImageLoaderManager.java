package com.selroza.wenwan.ui.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal Image Loader 的简单封装
 */
public class ImageLoaderManager {

    /**
     * 显示头像
     *
     * @param imgUrl    头像地址
     * @param imageView imageview
     */
    public static void displayImage(String imgUrl, ImageView imageView) {
        // All these methods use the global ImageLoader instance, which must be initialised with a
        // configuration before any call, or the library throws.
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
    }

    /**
     * 显示头像
     *
     * @param imgUrl            头像地址
     * @param imageView         imageview
     * @param options
     */
    public static void displayImage(String imgUrl, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }


    /**
     * 显示图片
     *
     * @param imgUrl            图片地址
     * @param imageView
     * @param mImageLoadingListener
     */
    public static void displayImage(String imgUrl, ImageView imageView, ImageLoadingListener mImageLoadingListener) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, mImageLoadingListener);
    }
    
    /**
     * 显示图片
     *
     * @param imgUrl                图片地址
     * @param imageView
     * @param options
     * @param mImageLoadingListener
     */
    public static void displayImage(String imgUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener mImageLoadingListener) {
        // The options given here apply only to this call and override the global defaults.
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options, mImageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param imgUrl  图片路径
     * @param mSimpleImageLoadingListener SimpleImageLoadingListener
     */
    public static void loadImage(String imgUrl, SimpleImageLoadingListener mSimpleImageLoadingListener) {
        // Loads without a view; the bitmap arrives only through the listener callbacks.
        ImageLoader.getInstance().loadImage(imgUrl, mSimpleImageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param imgUrl  图片路径
     * @param options
     * @param mSimpleImageLoadingListener SimpleImageLoadingListener
     */
    public static void loadImage(String imgUrl,DisplayImageOptions options, SimpleImageLoadingListener mSimpleImageLoadingListener) {
        ImageLoader.getInstance().loadImage(imgUrl,options ,mSimpleImageLoadingListener);
    }

    /**
     * 同步加载图片
     *
     * @param imgUrl 图片路径
     */
    public Bitmap loadImageSync(String imgUrl) {
        return ImageLoader.getInstance().loadImageSync(imgUrl);
    }
}
