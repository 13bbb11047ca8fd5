/*
 * Animates a TextView's text color from one color to another by interpolating ARGB values over the
 * given duration, 200 ms by default; other views are left unchanged.
 */
package com.obvizo.gbuikit.animations

import android.animation.ArgbEvaluator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import java.lang.ref.WeakReference

open class GBUIAnimationTint(
    private val startColor: GBUIColor,
    private val endColor: GBUIColor,
    duration: Int
) : GBUIBaseAnimation(duration) {

    constructor(startColor: GBUIColor, endColor: GBUIColor) : this(startColor, endColor, 200)

    override fun play(target: WeakReference<View>) {
        // The target is weakly held, so a collected view reads as null and nothing runs.
        if (target.get() is TextView) {
            val view = target.get() as TextView
            val animator =
                ValueAnimator.ofObject(ArgbEvaluator(), startColor.toInt(), endColor.toInt())
            animator.duration = duration.toLong()
            animator.addUpdateListener(object : AnimatorListenerAdapter(),
                ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // The evaluator yields a boxed Int color, read back here through its string
                    // form.
                    view.setTextColor(animation.animatedValue.toString().toInt())
                }
            })
            animator.start()
        }
    }
}
