/*
 * Subclasses LottieAnimationView so shared animation code can pause, restart and rewind it through
 * GBAnimatedView. Both constructors install a failure listener, so a load error is logged.
 */
package com.obvizo.v2.gblottiemodule.views

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.obvizo.v2.core.common.animations.AnimatedViewsUtils.GBAnimatedView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG

class GBLottieAnimatedView : LottieAnimationView , GBAnimatedView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setFailureListener { error ->
            GBLog.e(this.getTAG(), "Lottie failed to load", error)
        }
    }

    constructor(context: Context) : this(context, null)


    override fun pauseGBAnimation() {
        pauseAnimation()
    }

    override fun restartGBAnimation() {
        // Rewinding first makes restart begin at frame zero, even after a pause partway through.
        progress = 0f
        playAnimation()
    }
    /**
     * Rewinds without playing, leaving the view on its first frame.
     */
    override fun resetProgressGBAnimation() {
        progress = 0f
    }
}
