package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * A utility class for handling GIF media using ImageView or GBImageView.
 * It provides methods to decode GIF data, display GIFs, and control GIF animation based on the device's capabilities.
 */
class GBGifMediaHelper(imageView: ImageView?) {
    /**
     * Default animation state for the media
     */
    private var mIsAnimated = true

    /**
     * Condition to pause GIF animation when imageView is clicked
     */
    private var mShouldPauseOnClick = false

    /**
     * Condition to overlay an icon on top of the GIF on gif animation when the animation is paused.
     */
    private var mAddAnimationPauseOverlay = false

    /**
     * Overlay icon bitmap on top of the GIF on gif animation pause
     */
    private var mOverlayBitmap: Bitmap? = null

    /**
     * Animated drawable decoded on API 28 and above
     */
    private var mAnimatedDrawable: Drawable? = null

    /**
     * Frame-based GIF drawable for API levels below 28
     */
    private var mGifDrawable: AnimatedGifDrawable? = null

    /**
     * Bitmap for non animated gifs
     */
    private var mImageBitmap: Bitmap? = null

    /**
     * ImageView as a weak reference that contains a GBImageView or ImageView
     */
    private var mImageView: WeakReference<ImageView>? = null

    /**
     * Tag used for logging, typically set to the simple name of this class
     */
    private val TAG = GBGifMediaHelper::class.java.simpleName


    companion object {
        fun initMediaHelper(imageView: ImageView?): GBGifMediaHelper {
            return GBGifMediaHelper(imageView)
        }
    }

    /**
     * Sets whether the gif shall be animated or not
     */
    fun isAnimated(isAnimated: Boolean): GBGifMediaHelper {
        // Each setter returns this so calls can be chained after initMediaHelper.
        mIsAnimated = isAnimated
        return this
    }

    /**
     * Sets whether a click on the image pauses or resumes the gif animation
     */
    fun stopAnimationOnClick(stopAnimation: Boolean): GBGifMediaHelper {
        mShouldPauseOnClick = stopAnimation
        return this
    }

    /**
     * Method used to add an overlay on top of the gif on animation pause
     */
    fun addOverlayOnAnimationPause(addOverlay : Boolean) : GBGifMediaHelper{
        mAddAnimationPauseOverlay = addOverlay
        return this
    }
    init {
        if (imageView != null) {
            // A null view leaves mImageView null, so decodeBitmap returns null and displayGIF does
            // nothing.
            mImageView = WeakReference(imageView)
        }
    }

    /**
     * Method used for decoding [GBImageData] gifs
     */
    fun decodeImageData(gbImageData: GBImageData): GBImageData {
        if (gbImageData.mImageByteArray != null) {
            if (!mIsAnimated) {
                if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                    gbImageData.mBitmap = mImageBitmap
                }
            } else {
                if (Utils.hasPie_API28()) {
                    // On API 28+ a GIF that doesn't decode as animated is shown as a sampled
                    // bitmap instead.
                    if (decodeDrawable(gbImageData.mImageByteArray!!) != null) {
                        gbImageData.mAnimatedDrawable = mAnimatedDrawable
                    }
                    else if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                        gbImageData.mBitmap = mImageBitmap
                    }

                } else {
                    // Below API 28 there is no bitmap fallback, and mAnimatedDrawable is always
                    // set from the frame decoder.
                    decodeGifDrawable(gbImageData.mImageByteArray!!)
                    gbImageData.mAnimatedDrawable = mGifDrawable
                }
            }
        }
        return gbImageData
    }

    /**
     * Method used for decoding [GBImageData] gifs based on its filename
     */
    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {
        // Only animated drawables are cached by file name, and a cache hit skips decoding. A
        // bitmap result is decoded again on every call.
        val loadedGif = ImageCacheManager.getLoadedGifFromCache(fileName)
        if (loadedGif != null) {
            gbImageData.mAnimatedDrawable = loadedGif
        } else {
            decodeImageData(gbImageData)
            if (gbImageData.mAnimatedDrawable != null) {
                ImageCacheManager.saveLoadedGifInCache(fileName, gbImageData.mAnimatedDrawable!!)
            }
        }
        return gbImageData
    }


    /**
     * Method that assigns the gifs to the imageViews after decoding
     */
    fun displayGIF(imageData: GBImageData?) {
        // The view is weakly held. Once it is collected, or if none was given, nothing is
        // displayed.
        if (mImageView?.get() != null && imageData != null) {
            if (!mIsAnimated && imageData.mBitmap != null) {
                mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
            } else {
                // When not animated and no bitmap exists, a cached drawable is still shown but
                // never started.
                if (imageData.mAnimatedDrawable != null) {
                    if (Utils.hasPie_API28()) {
                        // This cast holds because decodeDrawable only returns
                        // AnimatedImageDrawable instances on API 28+.
                        mImageView!!.get()!!.setImageDrawable(imageData.mAnimatedDrawable as AnimatedImageDrawable)
                        if (mIsAnimated) {
                            if (mShouldPauseOnClick) {
                                // The click listener is attached only when the GIF animates and
                                // pause-on-click was requested.
                                mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                            }
                            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                        }
                    } else {
                        mImageView!!.get()!!.setImageDrawable(imageData.mAnimatedDrawable)
                        if (mIsAnimated) {
                            if (mShouldPauseOnClick) {
                                mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                            }
                            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                        }
                    }
                } else {
                    if (imageData.mBitmap != null) {
                        mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
                    }
                }
            }
        }
    }

    /**
     * Method that defines the behaviour for a click on a gif data that has a drawable
     */
    private val imageViewOnclickListener: View.OnClickListener =
        View.OnClickListener { view: View? ->
            if (Utils.hasPie_API28()) {
                // The drawable is type-checked before casting because the view's image may have
                // been replaced since the listener was attached.
                if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!
                        .drawable is AnimatedImageDrawable
                ) {
                    if ((mImageView!!.get()!!.drawable as AnimatedImageDrawable).isRunning) {
                        stopGIFAnimation()
                    } else {
                        (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                        // the pause icon goes with the pause
                        (mImageView!!.get()!! as? GBImageView)?.addOverlayBitmap(null)
                    }
                }
            } else {
                if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!
                        .drawable is AnimatedGifDrawable
                ) {
                    if ((mImageView!!.get()!!.drawable as AnimatedGifDrawable).isRunning) {
                        stopGIFAnimation()
                    } else {
                        (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                        (mImageView!!.get()!! as? GBImageView)?.addOverlayBitmap(null)
                    }
                }
            }
        }

    /**
     * Method that stops a gif animation
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {
            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).stop()
        } else {
            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).stop()
        }
        if (mAddAnimationPauseOverlay){
            // Only GBImageView can draw the overlay. Other views just log and stay paused without
            // an icon.
            if (mImageView!!.get()!! is GBImageView){
                // The play icon is decoded and scaled once, to the view's size at the first pause,
                // then reused for later pauses.
                if (mOverlayBitmap == null) {
                    mOverlayBitmap = BitmapFactory.decodeResource(
                        GBApplication.getAppResources(),
                        R.drawable.video_play_icon
                    )
                    mOverlayBitmap = mImageView!!.get()!!
                        .width?.let {
                            UiUtils.resizeScaledBitmap(
                                mOverlayBitmap!!,
                                it,
                                mImageView!!.get()!!.height
                            )
                        }
                }
                (mImageView!!.get()!! as GBImageView).addOverlayBitmap(mOverlayBitmap)
            } else{
                GBLog.e(TAG, "This view does not support animation pause icon overlay. Please use GBImageView instead")
            }

        }
    }

    /**
     * Method used for decoding AnimatedDrawable for API >= 28
     */
    private fun decodeDrawable(imageData: ByteArray): Drawable? {
        var file: File? = null
        try {
            if (Utils.hasPie_API28()) {
                // ImageDecoder reads from the file source, so the bytes go to a temp file in the
                // cache dir. It is deleted on every path below.
                file =
                    File.createTempFile("temp", ".tmp", GBApplication.getAppContext().cacheDir)
            }
        } catch (ignore: IOException) {
        }
        if (file != null) {
            try {
                FileUtils.writeByteArrayToFile(file, imageData)
                val source = ImageDecoder.createSource(file)
                // A still image also decodes without error here, but only an AnimatedImageDrawable
                // is returned. Any other result returns null, so the caller falls back to
                // decodeBitmap.
                mAnimatedDrawable = ImageDecoder.decodeDrawable(source)
                if (mAnimatedDrawable is AnimatedImageDrawable) {
                    file.delete()
                    return mAnimatedDrawable
                }
            } catch (ignore: IOException) {
            }
        }
        // Reached when the temp file could not be created, the write or decode failed, or the
        // result was not animated.
        file?.delete()
        return null
    }

    /**
     * Methods for Decoding an [AnimatedGifDrawable] for API < 28
     */
    private fun decodeGifDrawable(imageData: ByteArray): AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        val decoder = GifDecoder(GifDecoderListener())
        decoder.read(imageData)
        // A GIF loop count of zero means repeat forever, so only zero keeps the drawable looping;
        // any positive count plays the frames once.
        mGifDrawable!!.setOneShot(decoder.loopCount > 0)
        mGifDrawable!!.setVisible(true, true)
        // Each advance() moves the decoder to the next frame before nextFrame reads it, and
        // getDelay(i) uses the same index, so frame i keeps its own delay.
        for (i in 0 until decoder.frameCount) {
            decoder.advance()
            mGifDrawable!!.addBitmapFrame(decoder.nextFrame, decoder.getDelay(i))
        }
        return mGifDrawable as AnimatedGifDrawable
    }

    /**
     * Method that decodes a bitmap data from byte array
     */
    private fun decodeBitmap(
        imageData: ByteArray
    ): Bitmap? {
        // Without a view there is no target size, so no bitmap is decoded and null is returned.
        val view = mImageView?.get()
        if (view != null) {
            // The view's current width and height are the requested size for sampled decoding.
            val reqWidth = view.width
            val reqHeight = view.height
            mImageBitmap = ImageResizer.decodeSampledBitmapFromByteArray(
                imageData,
                reqWidth,
                reqHeight
            )
            return mImageBitmap
        }
        return null
    }
}
