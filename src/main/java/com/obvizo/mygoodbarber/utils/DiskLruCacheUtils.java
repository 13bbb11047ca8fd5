package com.obvizo.mygoodbarber.utils;

import java.io.File;

/**
 * Helpers for the files of a DiskLruImageCache.
 */
public class DiskLruCacheUtils {

	/**
	 * The files of a cache directory, or null when it does not exist.
	 */
	public static File[] getFilesFromDir(File dir) {
		return dir.listFiles();
	}

	/**
	 * A URL as a key that DiskLruCache accepts.
	 */
	public static String asCacheKey(String url) {
		return HashUtils.toSHA1(url.getBytes());
	}
}
