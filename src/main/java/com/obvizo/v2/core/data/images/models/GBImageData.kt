/*
 * Holds a loaded image, as a bitmap or a drawable, on top of the inherited disk fields, and tracks
 * both the image's own size and the size of the view showing it; assigning either image copies its
 * size in.
 */
package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.gbuikit.utils.GBUIDimension

class GBImageData : GBImageDiskData {

    var mBitmap: Bitmap? = null
        set(value) {
            field = value
            // Assigning null keeps the last recorded image dimensions rather than resetting them
            // to zero.
            if (value != null) {

                setImageDimensions(value.width, value.height)
            }
        }
        get() = field

    var mAnimatedDrawable: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                setImageDimensions(value.intrinsicWidth, value.intrinsicHeight)
            }
        }
        get() = field

    var mViewWidth: Int = 0
    var mViewHeight: Int = 0

    var mImageWidth: Int = 0
    var mImageHeight: Int = 0

    var mIsDefaultData: Boolean = false

    constructor() {}

    /**
     * Copies the disk fields from an existing record, while the bitmap, drawable and all sizes
     * start empty.
     */
    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData)

    private fun setImageDimensions(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
    }

    fun setViewDimensions(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }

    fun setViewDimensions(dimension: GBUIDimension) {
        mViewWidth = dimension.w
        mViewHeight = dimension.h
    }

}
