/*
 * Base for translation animations: stores X and Y offsets and a duration, and builds an
 * ObjectAnimator moving a view's translationY from its current value to the Y offset.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View

abstract class GBUIAnimationTranslate(
    private val translateX: Float,
    private val translateY: Float,
    duration: Int
) : GBUIBaseAnimation(duration) {

    /**
     * One value sets both offsets.
     */
    constructor(translate: Float, duration: Int) : this(translate, translate, duration)
    constructor(translate: Float) : this(translate, 200)

    protected fun translateY(target: View): ObjectAnimator {
        val duration = duration.toLong()

        val animator = ObjectAnimator.ofFloat(target, "translationY", translateY)
        animator.duration = duration

        return animator
    }
}
