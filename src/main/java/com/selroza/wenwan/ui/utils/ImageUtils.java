package com.selroza.wenwan.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	private static final int MAX_SIDE = 1280;
	private static final int MAX_BYTES = 300 * 1024;

	/**
	 * 把图片缩小到长边不超过1280像素，再按质量压缩到300K以内，存为JPEG
	 * @return 是否保存成功
	 */
	public static boolean compressImageBySizeToFile(String srcPath, File outFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// A file that cannot be decoded leaves the sizes at 0 or below, so nothing is written.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// Halves until the long side fits. For example, 4000 px gives 2000 at a sample of 2 and
		// 1000 at 4, so the sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		// Quality steps down 90, 80, … 30 and stops at 30, so the output can still exceed 300K.
		while (bytes.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		// The compressed bytes stay in the buffer, so the bitmap can be freed before writing.
		bitmap.recycle();
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			bytes.writeTo(out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
