package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap

/**
 * Worked example: 60 runs two passes at 25, then one pass at the remaining 10; 50 runs two passes
 * and no remainder pass.
 */
fun Bitmap.blur(blurFactor: Int): Bitmap  {
        //RS limit, we need to do an incremental blur if the requested blur factor is > 25
        if (blurFactor < 0) {
            // A negative factor returns this same bitmap instance.
            return this
        } else if (blurFactor <= 25) {
            return BlurBuilderV2.blur(this, blurFactor)
        } else {
            var currentBlurFactor = blurFactor
            val divisor: Int = currentBlurFactor / 25

            var blurredBitmap = this
            for (i in 0 until divisor) {
                blurredBitmap = BlurBuilderV2.blur(blurredBitmap, 25)
                currentBlurFactor -= 25
            }

            if (currentBlurFactor > 0) {
                //The requested blur wasn't divisible by 25, we run one more blur with the remainder blur factor
                blurredBitmap = BlurBuilderV2.blur(blurredBitmap, currentBlurFactor)
            }

            return blurredBitmap
        }
}
