/*
 * Reads the file twice: first for its size alone, then for its pixels at the chosen subsampling.
 */
package com.bralanor.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures at a reduced size, so that large photos do not fill the memory.
 */
public class PictureUtil {

	/**
	 * Decodes the picture at {@code path}, subsampled by the largest power of two that keeps it at
	 * least {@code width} x {@code height}. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// For 4000 x 3000 and 800 x 600, sampleSize goes 1, 2, 4 and stops there, since 4000 / 8 =
		// 500 < 800. The result is 1000 x 750.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
