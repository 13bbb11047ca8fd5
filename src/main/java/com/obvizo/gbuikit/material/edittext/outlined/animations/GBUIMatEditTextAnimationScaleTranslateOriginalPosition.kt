/*
 * Reverses the scale-translate: it plays the base translation and grows a GBUITextView's text from
 * the scaled hint size back to its viewTextSize; non-GBUITextView targets are skipped.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUiUtils

import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslateOriginalPosition() : GBUIAnimationTranslate(1f) {
    override fun play(target: WeakReference<View>) {
        val view = target.get()
        if (view is GBUITextView) {

            translateY(view).start()

            // The start value is the same px-to-sp conversion as the shrinking animation's end
            // value, and the end value is viewTextSize.
            val anim = ValueAnimator.ofFloat(GBUiUtils.convertPxToSp(view.context, view.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)), view.viewTextSize)
            anim.duration = duration.toLong()
            // Each frame's size goes to animTextSize.
            anim.addUpdateListener { view.animTextSize(anim.animatedValue as Float) }
            anim.start()
        }
    }

}
