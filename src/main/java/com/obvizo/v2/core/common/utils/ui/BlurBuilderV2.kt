package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap

/**
 * Blurs a bitmap by shrinking it and drawing it back at its size with filtering; radius 1 to 25,
 * the larger the blurrier.
 */
object BlurBuilderV2 {

    fun blur(bitmap: Bitmap, radius: Int): Bitmap {
        val factor = 1 + radius.coerceIn(0, 25) / 3
        if (factor == 1) return bitmap
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / factor), maxOf(1, bitmap.height / factor), true)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }
}
