/*
 * Puts a GBUITextView label straight into its end position and size with no animation (duration
 * 0), such as when a view is first shown already raised or at rest.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIBaseAnimation
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils

import java.lang.ref.WeakReference

class GBUIMatEditTextStaticScaleTranslate(private val labelDim: GBUIDimension? = null) : GBUIBaseAnimation(0) {
    override fun play(target: WeakReference<View>) {
        val view = target.get()
        if (view is GBUITextView) {
            var newTextSize = view.viewTextSize
            // With labelDim set, the label moves to minus its height (40 px gives -40) and takes
            // the scaled hint size; with null, it returns to 0 and keeps viewTextSize.
            val newPosition = labelDim?.let {
                newTextSize = GBUiUtils.convertPxToSp(view.context, view.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize))
                -it.h.toFloat()
            } ?: 0f
            view.translationY = newPosition
            view.animTextSize(newTextSize)
        }
    }
}
