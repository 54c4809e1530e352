package com.selroza.wenwan.ui.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

/**
 * Static wrappers that forward each call unchanged to d_2.a(); no options or listeners are added
 * here.
 */
public class ImageLoaderUtils {
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView) {
		d_2.a().a(uri, imageView);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, c_2 options) {
		d_2.a().a(uri, imageView, options);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, com.nostra13.universalimageloader.core.e.a_2 listener) {
		d_2.a().a(uri, imageView, listener);
	}
	
	/**
	 * 添加显示任务
	 */
	public static void displayImage(String uri, ImageView imageView, c_2 options, com.nostra13.universalimageloader.core.e.a_2 listener) {
		d_2.a().a(uri, imageView, options, listener);
	}
	
	/**
	 * 添加载入图片任务，图片不显示在ImageView中，而是传入listener
	 */
	public static void loadImage(String uri, com.nostra13.universalimageloader.core.e.d listener) {
		d_2.a().a(uri, listener);
	}
	
	/**
	 * 添加载入图片任务，图片不显示在ImageView中，而是传入listener
	 */
	public static void loadImage(String uri, c_2 options, com.nostra13.universalimageloader.core.e.d listener) {
		d_2.a().a(uri, options, listener);
	}
	
	/**
	 * 载入图片并直接返回
	 */
	public Bitmap loadBitmap(String uri) {
		return d_2.a().a(uri);
	}

}
