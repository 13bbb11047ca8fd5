package com.obvizo.mygoodbarber.datamodels;

import android.graphics.Bitmap;

/**
 * A downloaded image, the list position it belongs to and its cache key.
 */
public class ImageForCache {

	private final int position;
	private final String id;
	private final Bitmap bitmap;

	public ImageForCache(int position, String id, Bitmap bitmap) {
		this.position = position;
		this.id = id;
		this.bitmap = bitmap;
	}

	public int getPosition() { return position; }
	public String getId() { return id; }
	public Bitmap getBitmap() { return bitmap; }
}
