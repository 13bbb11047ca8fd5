/*
 * Supplies a settings icon image to a GBImageLoader before any HTTP request, either from the
 * memory and settings disk caches or as a focal-point bitmap sized to the target ImageView.
 * runPluginBeforeHTTPRequest chooses the path from imageType and useImageHeight and writes the
 * result into the loader's mImageData. The DEFAULT path looks up the image on the calling thread
 * and calls finishExecution at once. The focal-point path may first wait for the view to be
 * measured. It then builds the bitmap on an IO coroutine and calls finishExecution on the main
 * thread after assigning the data.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles the display and management of GB Application settings icons
 */
class DisplaySettingsImagePlugin(
    private val imageName: String?,
    private val imageType: ImageType,
    private val useImageHeight: Boolean
) : AbsSynchronizedImagePlugin() {

    val TAG = "DisplaySettingsImagePlugin"

    /**
     * DEFAULT reads the image from the caches by name, while FOCALPOINT asks
     * SettingsFocalPointImagesManager for a bitmap sized to the view.
     */
    enum class ImageType {
        DEFAULT,
        FOCALPOINT
    }

    /**
     * These stay -1 in this class; they key the memory-cache lookup, go to the decoder and are
     * stored as the image's view dimensions.
     */
    private var mWidth = -1
    private var mHeight = -1

    override fun runPluginBeforeHTTPRequest() {

        // A name that is a full URL also becomes the loader's file URL; a relative name leaves
        // mFileUrl unchanged.
        if(URLUtil.isValidUrl(imageName)) {
            mImageLoader?.mFileUrl = imageName
        }

        // With no usable name or no live view there is nothing to load, so the plugin finishes
        // without setting any image data.
        if(!Utils.isStringValid(imageName) || mImageLoader?.mImageView?.get() == null) {
            finishExecution()
            return
        }

        when(imageType){
            ImageType.DEFAULT ->{
                mImageLoader?.mImageData = getSettingsImageDataFromUrl(imageName!!)
                finishExecution()
            }
            ImageType.FOCALPOINT ->{
                // When useImageHeight is true, the view's current size is used as it stands,
                // without waiting for measurement.
                if(useImageHeight) {
                    loadImageBySettingsImageId()
                } else {
                    getSettingsFocalImageData()
                }
            }
        }

    }

    private fun getSettingsImageDataFromUrl(imageUrl: String): GBImageData? {
        var imageData: GBImageData? = null
        // A memory-cache hit skips decoding from disk.
        imageData = ImageCacheManager.mMemCache?.getImageDataFromCache(imageUrl, mWidth, mHeight, true)

        // First we check if the data is available in the memory cache. If so, assign it to image data, otherwise decode it from the settings disk cache.
        if (imageData == null) {
            val fileName = ImageCacheManager.mSettingsImageCache?.getFile(imageUrl, false)?.absolutePath
            val bitmap = ImageResizer.decodeSampledBitmapFromFile(fileName, mWidth, mHeight)
            if (bitmap != null) {
                imageData = GBImageData()
                imageData.mBitmap = bitmap
                imageData.setViewDimensions(mWidth, mHeight)
                // The decoded bitmap is added to the memory cache so that the next request for
                // this URL is served by the lookup above. If decoding returns null, nothing is
                // cached and null is returned.
                ImageCacheManager.mMemCache?.addImageDataToCache(imageUrl, imageData, true)
            }
        }
        return imageData
    }

    private fun getSettingsFocalImageData(){

        if ((mImageLoader?.mImageView?.get() as? ImageView)?.measuredHeight!! > 0) {
            loadImageBySettingsImageId()
        } else {
            // Wait until the view is measured before loading the focal point image
            (mImageLoader?.mImageView?.get() as? ImageView)!!.viewTreeObserver?.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    // Makes sure this listener calls finishExecution no more than once if the view
                    // is gone on several pre-draw passes.
                    private var released = false
                    override fun onPreDraw(): Boolean {
                        val imageView = mImageLoader?.mImageView?.get() as? ImageView
                        if (imageView == null) {
                            if (!released) {
                                released = true
                                finishExecution()
                            }
                            return true
                        }
                        if (imageView.measuredHeight > 0) {
                            // The listener is removed once loading starts, so later draws do not
                            // start another load.
                            loadImageBySettingsImageId()

                            try {
                                (mImageLoader?.mImageView?.get() as? ImageView)!!.viewTreeObserver?.removeOnPreDrawListener(
                                    this
                                )
                            } catch (exception: Exception) {
                                GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                            }
                        }
                        // Returning true lets every draw pass go ahead, so the listener only
                        // watches the layout.
                        return true
                    }
                }
            )
        }
    }

    private fun loadImageBySettingsImageId() {

        CoroutineScope(Dispatchers.IO).launch {
            val focalImageData = getFocalImageData((mImageLoader?.mImageView?.get() as? ImageView))

            // mImageData is written before finishExecution is called, both on the main thread, so
            // the loader sees the data when execution is released.
            withContext(Dispatchers.Main) {
                //Guarantee we assign in the loader before leaving to display
                mImageLoader?.mImageData = focalImageData
                finishExecution()
            }
        }
    }

    private suspend fun getFocalImageData(imageView: ImageView?): GBImageData? {
        var imageData: GBImageData? = null

        if (imageView != null) {
            // The bitmap is built from the view's laid-out width and height; if it comes back
            // null, the image data stays null.
            val focalImage = SettingsFocalPointImagesManager.getInstance()
                .getFocalPointBitmap(imageName, imageView.width, imageView.height)
            if (focalImage != null) {
                imageData = GBImageData().apply { mBitmap = focalImage }
            }
        }
        return imageData
    }

}
