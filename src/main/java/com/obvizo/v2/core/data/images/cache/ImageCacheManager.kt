package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.CryptoHelper
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import java.util.HashMap
import java.util.UUID

/**
 * ImageCacheManager.kt - Singleton class to manage all caches images
 */
object ImageCacheManager
{
	var mMemCache: GBImageCache? = null
		private set

	var mDiskCache: DiskCache? = null
		private set

	var mSettingsImageCache: DiskCache? = null
		private set

	private var mLoadedGifs: HashMap<String, Drawable>? = null

	// Runs on first access. The disk caches use the sandbox prefix current at that moment.
	init {
		//Set up the caches
		val cacheParams = GBImageCache.ImageCacheParams()
		cacheParams.setMemCacheSizePercent(0.2f) // Set memory cache to 20% of app memory
		mMemCache = GBImageCache(cacheParams)
		mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
		mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")
		mLoadedGifs = HashMap()
	}

	/**
	 * Get data objects from cache or with preloaded stuff
	 *
	 * @param _fileName
	 * @param width
	 * @param height
	 * @param imageWithDimension
	 * @return
	 */
	fun getImageDataFromCache(_fileName: String, width: Int, height: Int, imageWithDimension: Boolean): GBImageData? {
		// Memory and disk entries share the "<fileName>/imagedata" key, so every lookup and save
		// must add the same suffix.
		val filename = "$_fileName/imagedata"
		var cachedImageData = mMemCache?.getImageDataFromCache(filename, width, height, imageWithDimension)
		// Lookup order is memory, then the disk object, then the preloaded bitmap.
		if (cachedImageData == null && mDiskCache != null) {
			GBLog.d("ImageCacheManager", "Image Data File  $filename not found in memory cache, try to load from disk cache ")
			//FETCH OBJECT FROM disk data
			val diskData = mDiskCache?.getObject(filename) as? GBImageDiskData
			if (diskData != null) {
				//instantiate imagedata if diskdata is not null
				cachedImageData = GBImageData(diskData)
				// Must run before addImageDataToCache, which builds the memory key from mViewWidth
				// and mViewHeight.
				cachedImageData?.setViewDimensions(width, height)
				cachedImageData?.let {
					if (it.mBitmapPath != null) {
						//retreive disk cache file with bitmap path
						val file = mDiskCache?.getFile(it.mBitmapPath, false)
						val path = file!!.absolutePath

						//set file absolute
						it.mBitmapAbsolutePath = path

						//if only the height is known, load the bitmap without target dimensions
						if (it.mViewWidth == 0 && it.mViewHeight > 0) {
							it.mBitmap = mDiskCache?.getBitmap(it.mBitmapPath, 0, 0)
						} else {
							it.mBitmap = mDiskCache?.getBitmap(it.mBitmapPath, it.mViewWidth, it.mViewHeight)
						}
					}
					// Cached in memory even without a bitmap path, so the next lookup skips the
					// disk.
					mMemCache?.addImageDataToCache(filename, it, imageWithDimension)
				}
			}
		}
		// The preload lookup takes the raw name, not the suffixed one.
		return cachedImageData ?: getPreloadedImageContent(_fileName, width, height, imageWithDimension)
	}


	/**
	 * @param _fileName
	 * @param dimension
	 * @param imageWithDimension
	 * @return
	 */
	fun getImageDataFromCache(_fileName: String, dimension: GBUIDimension, imageWithDimension: Boolean): GBImageData? =
		getImageDataFromCache(_fileName, dimension.w, dimension.h, imageWithDimension)


	/**
	 * Gets the data objects from memory cache
	 *
	 * @param _fileName
	 * @param width
	 * @param height
	 * @param imageWithDimension
	 * @return
	 */
	fun getImageFromMemoryCache(_fileName: String, width: Int, height: Int, imageWithDimension: Boolean): GBImageData? =
		mMemCache?.getImageDataFromCache(_fileName + "/imagedata", width, height, imageWithDimension)
			?: if(imageWithDimension) getImageFromMemoryCache(_fileName, width, height, false)
			else null

	/**
	 * Gets the data objects from memory cache
	 *
	 * @param _fileName
	 * @param dimension
	 * @param imageWithDimension
	 * @return
	 */
	fun getImageFromMemoryCache(_fileName: String, dimension: GBUIDimension, imageWithDimension: Boolean) =
		getImageFromMemoryCache(_fileName, dimension.w, dimension.h, imageWithDimension)

	/**
	 * Retrieves a preloaded image from the disk cache and stores it in the
	 * memory cache.
	 *
	 * @param fileName
	 * @param width
	 * @param height
	 * @param imageWithDimension
	 * @return
	 */
	private fun getPreloadedImageContent(fileName: String, width: Int, height: Int, imageWithDimension: Boolean): GBImageData? {
		var imageData: GBImageData? = null
		mDiskCache?.let {

			val bitmap = it.getBitmap(getPreloadingFilename(fileName), false, width, height)
			bitmap?.let {
				//instantiate imagedata object when bitmap fetch from cache is not null
				imageData = GBImageData()
				imageData?.let {
					// Preloaded images are always marked PNG.
					it.mFileFormat = GBImageDiskData.FileFormat.PNG
					it.mBitmap = bitmap
					//set bitmap path on
					val path = mDiskCache?.path
					if (path != null) {
						it.mBitmapPath = path + "/" + getPreloadingFilename(fileName)
					}
				}
				// Stored under the same suffixed key that getImageDataFromCache checks in memory.
				mMemCache?.addImageDataToCache(fileName + "/imagedata", imageData, imageWithDimension)
			}
		}
		return imageData
	}

	/**
	 * Save on disk cache.
	 *
	 * @param aName the a name
	 * @param aData the a data
	 */
	private fun saveOnDiskCache(aName: String, aData: GBImageData?)
	{
		aData?.let {
			// Nothing is written to disk when mFileFormat is null.
			if(it.mFileFormat != null && mDiskCache != null)
			{
				if(it.mBitmap!= null && it.mFileFormat != null)
				{
					//get compression format
					val mCompressFormat = if (it.mFileFormat == GBImageDiskData.FileFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
					//generate bitmap path
					it.mBitmapPath = aName + "/" + "bitmap/" + UUID.randomUUID()
					//save bitmap disk cache
					mDiskCache?.saveBitmap(it.mBitmap!!, it.mBitmapPath, mCompressFormat)
				}
				else{
					it.mBitmapPath = ""
				}
				//instantiate disk data object
				val diskData = GBImageDiskData()

				//set data to disk data object
				diskData.mBitmapPath = it.mBitmapPath
				diskData.mFileFormat = it.mFileFormat
				diskData.mImageByteArray = it.mImageByteArray
				diskData.mHeaders = it.mHeaders
				
				//retrieve file
				val imageCacheFile = mDiskCache?.getFile(it.mBitmapPath, false)
				//get absolute path

				val path = imageCacheFile!!.absolutePath
				//set absolute path to disk data
				diskData.mBitmapAbsolutePath = path
				
				//save object to disk
				mDiskCache?.saveObject(diskData, aName)
			}
		}
	}

	/**
	 * Call to add a dataList in cache (in-memory and disk cache).
	 *
	 * @param fileName
	 * @param data
	 * @param isPersistent if true, the image data is also saved to the disk cache
	 */
	fun saveImageDataInCache(fileName: String, data: GBImageData?, isPersistent: Boolean, imageWithDimension: Boolean)
	{
		data?.let {
			val imageCacheName = "$fileName/imagedata"
			// Memory is always updated. Disk is written only when isPersistent is true.
			mMemCache?.addImageDataToCache(imageCacheName, data, imageWithDimension)
			if(mDiskCache != null && isPersistent)
			{
				saveOnDiskCache(imageCacheName, data)
			}
		}
	}

	/**
	 * Method that return a loaded GIF from the cache
	 * @param fileName
	 * @return
	 */
	fun getLoadedGifFromCache(fileName: String): Drawable? = mLoadedGifs?.let {
			// Also returns null after cleanImageCache, which drops the map.
			if(it.containsKey(fileName)) it[fileName] else null
		}

	/**
	 * Method that save a GIF in cache
	 * @param fileName
	 * @param gifDrawable
	 */
	fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable)
	{
		// Recreates the map dropped by cleanImageCache.
		if (mLoadedGifs == null) mLoadedGifs = HashMap()
		mLoadedGifs?.put(fileName, gifDrawable)
	}

	/**
	 * Recreate the images and settings DiskCaches if the sandbox directory changes
	 */
	fun updateSettingsCachePath()
	{
		// The memory cache and loaded GIFs are kept as they are.
		mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
		mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")
	}

	/**
	 * Call to delete all the cache content
	 */
	fun cleanImageCache()
	{
		// The settings image cache is not emptied here.
		mDiskCache?.emptyCache()
		mMemCache?.clearCache()
		mLoadedGifs = null
	}

	/**
	 * Generate preloading filename.
	 *
	 * @param fileName the file name
	 * @return the preloading filename
	 */
	fun getPreloadingFilename(fileName: String): String {
		// Hash of fileName followed by "preload". The same name always maps to the same preload
		// file.
		return CryptoHelper.toMD5(fileName) + "preload"
	}
}
