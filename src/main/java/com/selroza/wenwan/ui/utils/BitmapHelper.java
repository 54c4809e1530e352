/*
 * Lazily builds a single process-wide BitmapUtils whose disk cache lives in the external cache
 * directory; later calls reuse it and ignore their context.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {

	private static BitmapUtils bitmapUtils;

	private BitmapHelper() {
	}

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			String filename = context.getExternalCacheDir().toString();
			bitmapUtils = new BitmapUtils(context, filename);
		}
		return bitmapUtils;
	}

}
