/*
 * Slides a GBUITextView up by the label height while shrinking its text to the scaled hint size,
 * both over the same duration; any other view, or a cleared reference, is ignored.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils

import java.lang.ref.WeakReference

/**
 * The translation runs from 0 to minus the label height, so a label 40 px tall ends at
 * translationY -40.
 */
class GBUIMatEditTextAnimationScaleTranslate(labelDim : GBUIDimension, duration : Int = 200) : GBUIAnimationTranslate(0f, -labelDim.h.toFloat(), duration) {
    override fun play(target: WeakReference<View>) {
        val view = target.get()
        if (view is GBUITextView) {


            translateY(view).start()

            // The scaled hint size is read in pixels and converted to sp so it can be interpolated
            // against viewTextSize.
            val newSizeSp = GBUiUtils.convertPxToSp(view.context, view.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize))
            val anim = ValueAnimator.ofFloat(view.viewTextSize, newSizeSp)
            anim.duration = duration.toLong()
            // Each frame pushes the interpolated size through animTextSize.
            anim.addUpdateListener { view.animTextSize(anim.animatedValue as Float) }
            anim.start()
        }
    }
}
