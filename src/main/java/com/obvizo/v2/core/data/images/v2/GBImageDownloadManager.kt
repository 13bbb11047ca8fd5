package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.models.GBImageData

object GBImageDownloadManager {
    private val TAG = "GBImageDownloadManager"

    /**
     * Holds at most one entry per URL, because setImageInStack adds one only when no entry exists
     * for that URL.
     */
    private val mImageStack = ArrayList<ImageDownloadStack>()

    /**
     * Tells you whether image download has been started for that given [imageUrl]
     * @param imageUrl the image [String] url
     * @return true if the image is in the download stack
     */
    fun isImageInStack(imageUrl: String):Boolean {
        return getImageFromStack(imageUrl) != null
    }

    /**
     * Get image from in download stack
     * @param imageUrl the image [String] url
     * @return [ImageDownloadStack] or null
     */
    private fun getImageFromStack(imageUrl: String): ImageDownloadStack? {
        try
        {
            mImageStack.forEach {
                // contentEquals compares characters, so two different String instances holding the
                // same URL still match.
                if(it.imageUrl.contentEquals(imageUrl)){
                    return it
                }
            }
        }
        catch (e: Exception) {
            // An exception while iterating is logged and the lookup falls through to null, so
            // callers treat it as "not in stack".
            GBLog.e(TAG,"Failed to get image from stack.")
        }

        return null
    }

    /**
     * Add an object to observe when a download is finished and set the data to the corresponding imageView
     * @param imageUrl the image [String] url
     * @param onImageRetreived a function (object who will implement the interface in his context)
     */
    fun registerObserverForImage(imageUrl: String, onImageRetreived: (GBImageData?) -> Unit)
    {
        val imageStack = getImageFromStack(imageUrl)

        // If the image already arrived, the callback runs at once instead of waiting. If there is
        // no entry for the URL, neither branch runs and the callback is never called.
        if(imageStack?.imageData != null)
        {
            onImageRetreived(imageStack.imageData!!)
        }
        else
        {
            imageStack?.observers?.add(onImageRetreived)
        }

    }

    /**
     * Stores the data before calling observers, so later registrations get it immediately.
     * Observers stay in the list after being called.
     */
    fun notifyObservers(imageUrl: String, imageData: GBImageData?)
    {
        val stackImage = getImageFromStack(imageUrl)

        stackImage?.imageData = imageData

        stackImage?.observers?.forEach {
            it(imageData)
        }
    }

    /**
     * Add an url identifier to the array of urls in download
     * @param imageUrl the image [String] url
     */
    fun setImageInStack(imageUrl: String)
    {
        // Duplicate or invalid URLs are ignored, which keeps the one-entry-per-URL rule.
        if(getImageFromStack(imageUrl) == null && Utils.isStringValid(imageUrl))
        {
            mImageStack.add(ImageDownloadStack(imageUrl))
        }
    }

    /**
     * Remove an url identifier to the array of urls in download
     * @param imageUrl the image [String] url
     */
    fun removeImageFromStack(imageUrl: String?)
    {
        try
        {
            if(Utils.isStringValid(imageUrl))
            {
                mImageStack.forEach {
                    if (it.imageUrl.contentEquals(imageUrl!!))
                    {
                        // Returning straight after remove ends the loop before the iterator
                        // advances over the changed list.
                        mImageStack.remove(it)
                        return
                    }
                }
            }
        }
        catch (e: Exception) {
            GBLog.e(TAG,"Failed to remove image from stack.")
        }

    }
}
