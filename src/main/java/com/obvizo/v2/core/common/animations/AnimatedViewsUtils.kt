package com.obvizo.v2.core.common.animations

/**
 * The views that play an animation of the settings.
 */
object AnimatedViewsUtils {

    interface GBAnimatedView {
        fun pauseGBAnimation()
        fun restartGBAnimation()
        fun resetProgressGBAnimation()
    }
}
