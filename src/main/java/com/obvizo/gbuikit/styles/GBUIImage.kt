/*
 * Holds an image given as a URL, a bitmap, or both; the bitmap-only constructor leaves the URL
 * empty. It is valid when the URL passes Utils.isStringValid or a bitmap is present, and equality
 * compares both fields.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Bitmap
import com.obvizo.gbuikit.utils.Utils
import java.util.Objects

class GBUIImage(val imageUrl: String, var bitmap: Bitmap?) {

    constructor(imageUrl: String) : this(imageUrl, null)

    constructor(bitmap: Bitmap) : this("", bitmap)

    enum class ScaleType {
        FIT_CENTER,
        CENTER_CROP,
        CENTER_INSIDE,
    }

    fun isValid() = Utils.isStringValid(imageUrl) || bitmap != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIImage) return false

        return imageUrl == other.imageUrl
            && bitmap == other.bitmap
    }

    override fun hashCode() = Objects.hash(
        imageUrl,
        bitmap,
    )
}
