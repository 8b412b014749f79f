/*
 * One static method with no state that maps a picture's file name to a path under the external
 * storage root.
 */
package com.bralanor.mobile.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the shrunken copies of picked photos go before they are uploaded.
 */
public class ImageUtils {

	private static final String IMAGE_DIR = "teacher/images";

	/**
	 * The path for the compressed copy of a picture named {@code originalFileName}: a file of that
	 * name, prefixed "small_", in the app's image folder on external storage, which is created if
	 * needed. The original is never overwritten.
	 */
	public static String getImageFile(String originalFileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
		dir.mkdirs();
		// For "a.jpg" the result is <external storage>/teacher/images/small_a.jpg.
		return new File(dir, "small_" + originalFileName).getAbsolutePath();
	}
}
