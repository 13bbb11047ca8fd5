package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

class GBImageCache(cacheParams: ImageCacheParams)
{
	companion object {
		private const val TAG = "GBImageCache"
	}

	private var mMemoryCache: LruCache<String, GBImageData>? = null

	init {
		init(cacheParams)
	}

	private fun init(cacheParams: ImageCacheParams)
	{
		GBLog.i(TAG, "Memory cache created (size = ${cacheParams.memCacheSize})")
		// The size passed here is the LruCache max size in kilobytes, as computed by
		// ImageCacheParams, so each entry counts its bitmap's kilobytes.
		mMemoryCache = object : LruCache<String, GBImageData>(cacheParams.memCacheSize) {
			override fun sizeOf(key: String, value: GBImageData): Int = maxOf(1, (value.mBitmap?.byteCount ?: 0) / 1024)
		}
	}

	/**
	 * Call to add a data List in cache
	 *
	 * @param name
	 * @param data
	 */
	fun addImageDataToCache(name: String?, data: GBImageData?, doResize: Boolean)
	{
		// A null name or null data is silently ignored.
		if (name == null || data == null) return

		// Example: name "img" with a 120x80 view gives the key "img12080" when doResize is true,
		// and "img" otherwise.
		val compoundKey = formatNameForMemCache(name, data.mViewWidth, data.mViewHeight, doResize)

		mMemoryCache?.apply {
			// An existing entry is kept rather than replaced, so re-adding the same key does not
			// refresh the data.
			if (get(compoundKey) == null)
				put(compoundKey, data)
		}
	}

	/**
	 * Call to get the data for an url from the memory cache. If the data is not
	 * in cache, then null will be returned
	 *
	 * @param fileName
	 * @param width
	 * @param height
	 * @param imageWithDimension
	 * @return
	 */
	fun getImageDataFromCache(fileName: String, width: Int, height: Int, imageWithDimension: Boolean): GBImageData?
	{
		// imageWithDimension must match the doResize used when storing, or the keys differ and
		// this misses.
		mMemoryCache?.apply {
			get(formatNameForMemCache(fileName, width, height, imageWithDimension))?.let {
				return it
			}
		}

		return null
	}

	/**
	 * Format the name for mem.
	 *
	 * @param aName            the a name
	 * @param aWidth           the a width
	 * @param aHeight          the a height
	 * @param imageWithDimensions the image with dimensions
	 * @return the string
	 */
	private fun formatNameForMemCache(aName: String, aWidth: Int, aHeight: Int, imageWithDimensions: Boolean) =
		if(imageWithDimensions) aName + aWidth + aHeight
		else aName

	/**
	 * Call to clear the memory cache
	 */
	fun clearCache() {
		mMemoryCache?.let {
			it.evictAll()
			GBLog.i(TAG, "Image memory cache cleared")
		}
	}

	//--------------------------------------------------------------------------
	// region CacheParams aclass
	//--------------------------------------------------------------------------
	/**
	 * Parameters of the memory cache.
	 */
	class ImageCacheParams
	{
		/**
		 * Size of the memory cache, in kilobytes.
		 */
		var memCacheSize = 1024 * 5
			// Defaults to 5120 unless setMemCacheSizePercent is called.
			private set

		/**
		 * Sets the mem cache size percent.
		 *
		 * @param percent
		 * The percent of available app memory to use to memory cache
		 */
		fun setMemCacheSizePercent(percent: Float)
		{
			// Example: 0.2 with a maxMemory of 536870912 bytes gives 0.2 * 524288 = 104857.6,
			// rounded to 104858.
			require(!(percent < 0.02f || percent > 0.8f)) { "setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)" }
			memCacheSize = (percent * Runtime.getRuntime().maxMemory() / 1024).roundToInt()
		}
	}
	//endregion

}
