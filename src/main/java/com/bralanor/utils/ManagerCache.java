/*
 * Walks the app's internal cache directory and, when one is available, the external cache
 * directory. calculateCacheSize sums file sizes recursively, and trimCache deletes the contents
 * depth first.
 */
package com.bralanor.utils;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache directories (the internal one and, when there is one,
 * the external one), where the image loader and web views keep their files.
 */
public class ManagerCache {

	private static final float BYTES_PER_MB = 1024f * 1024f;

	/** The size of everything in the cache directories, in MB, rounded to two decimals. */
	public static float calculateCacheSize(Context context) {
		long bytes = 0;
		for (File dir : cacheDirs(context)) {
			bytes += sizeOf(dir);
		}
		// Divides by 1024 squared and rounds to hundredths: 1,000,000 bytes gives 0.9537, which
		// times 100 is 95.37, rounds to 95 and yields 0.95.
		return Math.round(bytes / BYTES_PER_MB * 100f) / 100f;
	}

	/** Deletes everything in the cache directories; the directories themselves stay. */
	public static void trimCache(Context context) {
		for (File dir : cacheDirs(context)) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					// Deletes child by child, so the cache directory itself stays in place.
					delete(child);
				}
			}
		}
	}

	private static File[] cacheDirs(Context context) {
		// Null when external storage is not available, in which case only the internal directory
		// is used.
		File external = context.getExternalCacheDir();
		return external == null ? new File[] { context.getCacheDir() }
				: new File[] { context.getCacheDir(), external };
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion. Contents go first
		// because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
