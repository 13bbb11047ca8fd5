package com.obvizo.mygoodbarber.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files that the stats web views load from disk. Each is named after its URL with every run of
 * non-word characters replaced by "_", the name that the pages refer to.
 */
public class WebCacheManager {

	private static WebCacheManager instance;
	private final File cacheDir;

	private WebCacheManager(Context context) {
		cacheDir = new File(context.getCacheDir(), "web");
		cacheDir.mkdirs();
	}

	public static synchronized WebCacheManager getInstance(Context context) {
		if (instance == null)
			instance = new WebCacheManager(context);
		return instance;
	}

	public String getCacheDir() {
		return cacheDir.getAbsolutePath() + "/";
	}

	private File fileFor(String url) {
		return new File(cacheDir, url.replaceAll("\\W+", "_"));
	}

	public boolean exists(String url) {
		return fileFor(url).exists();
	}

	public void storeToCache(String url, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
			out.write(data);
		} catch (IOException e) {
			GBLog.e(getClass().getName(), "cannot cache " + url, e);
		}
	}

	public void listCacheFiles() {
		String[] names = cacheDir.list();
		if (names != null)
			for (String name : names)
				GBLog.d(getClass().getName(), "cached: " + name);
	}
}
