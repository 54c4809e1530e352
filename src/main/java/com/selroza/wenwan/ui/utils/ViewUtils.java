package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕、窗口与控件尺寸
 */
public class ViewUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getWindowHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 状态栏高度 */
	public static int getStatusHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status_bar_height resource.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** dp转换为像素 */
	public static int getRealLength(Context context, int dp) {
		// Rounds to the nearest pixel for positive dp: 5dp at density 1.5 is 7.5, plus 0.5 gives
		// 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 测量控件内容的宽度 */
	public static int getViewWidth(Context context, View view) {
		// Unspecified in both directions, so the result is the size the content wants, not what
		// the parent allows. It also replaces the view's current measured size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	/** 测量控件内容的高度 */
	public static int getViewHeight(Context context, View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/** 图片宽高比（宽/高），读不到图片时为1 */
	public static float getImageScale(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, so no bitmap is allocated. The size stays non-positive when the
		// file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 1;
		}
		// For example, 800 by 600 gives about 1.33.
		return (float) options.outWidth / options.outHeight;
	}
}
