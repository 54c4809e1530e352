/*
 * Routes image display and loading through the Universal Image Loader singleton, so every caller
 * shares its configuration, caches and task queue. Each method passes its arguments straight to
 * ImageLoader.getInstance(), and displayAvatar is the only one that adds a decision of its own.
 * The library requires that singleton to be initialized before any display or load call.
 */
package com.selroza.wenwan.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selroza.wenwan.R;

/**
 * Static wrappers that forward each call unchanged to ImageLoader.getInstance(); no options or
 * listeners are added here; displayAvatar only adds the default avatar for an empty address.
 */
public class ImageLoaderUtils {

	/**
	 * 显示头像，没有头像时显示默认头像
	 */
	public static void displayAvatar(String uri, ImageView imageView) {
		// A null or empty uri never reaches the loader; the view gets the bundled default avatar
		// instead, so a missing address shows a placeholder.
		if (!TextUtils.isEmpty(uri)) {
			displayImage(uri, imageView);
		} else {
			imageView.setImageResource(R.drawable.ic_user_avatar);
		}
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, listener);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}
	
	/**
	 * 添加载入图片任务，图片不显示在ImageView中，而是传入listener
	 */
	public static void loadImage(String uri, SimpleImageLoadingListener listener) {
		// These load-only variants deliver the decoded bitmap through the listener callbacks
		// rather than into a view.
		ImageLoader.getInstance().loadImage(uri, listener);
	}
	
	/**
	 * 添加载入图片任务，图片不显示在ImageView中，而是传入listener
	 */
	public static void loadImage(String uri, DisplayImageOptions options, SimpleImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(uri, options, listener);
	}
	
	/**
	 * 载入图片并直接返回
	 */
	public Bitmap loadBitmap(String uri) {
		// Blocks the calling thread until the image is loaded. Unlike the other methods this is an
		// instance method, so it needs an ImageLoaderUtils object.
		return ImageLoader.getInstance().loadImageSync(uri);
	}

}
