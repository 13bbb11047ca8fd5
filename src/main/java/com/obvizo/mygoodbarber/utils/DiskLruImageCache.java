/*
 * Stores bitmaps on disk in a DiskLruCache in a named folder under the app's cache directory. Each
 * bitmap is compressed with the format and quality given at construction. If the cache cannot be
 * opened, the field stays null and every method quietly does nothing, returning null or false.
 * Keys must match what DiskLruCache accepts, such as the 40-character lower-case hex SHA-1 strings
 * from HashUtils.
 */
package com.obvizo.mygoodbarber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps kept on disk in a DiskLruCache under the cache directory; each entry is stored as
 * "<key>.0".
 */
public class DiskLruImageCache {

	/**
	 * An activity that holds the image cache of its screens.
	 */
	public interface Cacheable {
		DiskLruImageCache getCache();
	}

	private static final String TAG = DiskLruImageCache.class.getSimpleName();
	/**
	 * DiskLruCache discards existing entries when this version differs from the one stored in its
	 * journal.
	 */
	private static final int APP_VERSION = 1;
	/**
	 * One value per entry, so every read and write uses index 0.
	 */
	private static final int VALUE_COUNT = 1;

	private DiskLruCache mDiskCache;
	private Bitmap.CompressFormat mCompressFormat;
	private int mCompressQuality;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			Bitmap.CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		try {
			// The size is a byte limit; past it, DiskLruCache evicts the least recently used
			// entries.
			mDiskCache = DiskLruCache.open(getDiskCacheDir(context, uniqueName), APP_VERSION, VALUE_COUNT, diskCacheSize);
		} catch (IOException e) {
			// The cache stays null after this, which turns put, getBitmap and containsKey into
			// no-ops.
			GBLog.e(TAG, "cannot open the cache " + uniqueName, e);
		}
	}

	public File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public void put(String key, Bitmap data) {
		if (mDiskCache == null || data == null)
			return;
		DiskLruCache.Editor editor = null;
		try {
			// DiskLruCache returns null here while another edit of the same key is in progress,
			// and this put is then dropped.
			editor = mDiskCache.edit(key);
			if (editor == null)
				return;
			OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
			// compress returns false when the bitmap cannot be encoded in the chosen format.
			boolean written = data.compress(mCompressFormat, mCompressQuality, out);
			out.close();
			// Only a successful encode is committed; otherwise the edit is aborted so no partial
			// entry is left behind.
			if (written) {
				mDiskCache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			GBLog.e(TAG, "cannot cache " + key, e);
			try {
				// The editor is null if edit itself threw, in which case there is nothing to
				// abort.
				if (editor != null)
					editor.abort();
			} catch (IOException ignored) {
			}
		}
	}

	public Bitmap getBitmap(String key) {
		if (mDiskCache == null)
			return null;
		try {
			// A null snapshot means the key is absent or was never committed.
			DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
			if (snapshot == null)
				return null;
			InputStream in = snapshot.getInputStream(0);
			// decodeStream returns null for bytes it cannot decode, so a corrupt entry reads as a
			// miss.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// Closed after decoding, because the stream belongs to the snapshot.
			snapshot.close();
			return bitmap;
		} catch (IOException e) {
			GBLog.e(TAG, "cannot read " + key, e);
			return null;
		}
	}

	public boolean containsKey(String key) {
		if (mDiskCache == null)
			return false;
		try {
			// Opens a snapshot only to learn whether the entry exists, and closes it at once.
			DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
			if (snapshot == null)
				return false;
			snapshot.close();
			return true;
		} catch (IOException e) {
			// A read error is reported as absent rather than thrown.
			return false;
		}
	}

	/**
	 * Deletes every entry and the cache directory; the cache is closed afterwards.
	 */
	public void clearCache() throws IOException {
		if (mDiskCache != null)
			mDiskCache.delete();
	}
}
