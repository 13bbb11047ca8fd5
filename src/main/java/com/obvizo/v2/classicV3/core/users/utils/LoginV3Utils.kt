package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

object LoginV3Utils {

    /**
     * Creates a statelist drawable from 2 drawables f state on and state off.
     * On state for checked
     * @param c the context
     * @param onColor the color applied as a filter while checked
     * @param offColor the stroke color of the off state
     * @param size the size
     * @return the [CheckBoxStateDrawable] with states set
     */
    fun createCheckboxDrawable(c: Context, onColor: Int, offColor: Int, size: Int): StateListDrawable {
        val stateDrawable = CheckBoxStateDrawable(onColor)
        val onStateDrawable = createFieldCheckboxOnStateDrawable(c, size)
        val offStateDrawable = createFieldCheckboxOffStateDrawable(c, offColor, size)

        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the checked entry must be added before it.
        stateDrawable.addState(intArrayOf(android.R.attr.state_checked), onStateDrawable)
        stateDrawable.addState(intArrayOf(), offStateDrawable)
        return stateDrawable
    }

    /**
     * Creates on state drawable. check.
     * @param c the [Context]
     * @param size the size
     * @return the [BitmapDrawable] which should be shown when checkbox is checked.
     */
    private fun createFieldCheckboxOnStateDrawable(c: Context, size: Int): Drawable {
        val tempDrawable = c.resources.getDrawable(R.drawable.form_checkbox_on) as BitmapDrawable
        val scaledBitmap = Bitmap.createScaledBitmap(tempDrawable.bitmap, size, size, true)
        // DENSITY_NONE stops the bitmap being rescaled for the screen density, so it stays size by
        // size pixels.
        scaledBitmap.density = Bitmap.DENSITY_NONE
        return BitmapDrawable(c.resources, scaledBitmap)
    }

    /**
     * Creates off state drawable. Rounded square empty background
     * @param c the context
     * @param offColor the stroke color
     * @param size the size
     * @return the [GradientDrawable] which should be shown when checkbox is unchecked.
     */
    private fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = UiUtils.convertDpToPixel(2f, c).toFloat()
        gradientDrawable.setStroke(UiUtils.convertDpToPixel(1f, c), offColor)
        // Opaque white fill, so the unchecked box reads the same on any background: white, 1dp
        // stroke in offColor, 2dp corners.
        gradientDrawable.setColor(0xFFFFFFFF.toInt())
        gradientDrawable.setSize(size, size)
        return gradientDrawable
    }

    /**
     * Rebuilt on every read from the current Languages strings, so each caller gets its own
     * builder.
     */
    val loginSpannableTerms: SpannableStringBuilder
        get() = Utils.getSpannableTerms(Languages.loginV3Terms, Languages.loginV3TOS, Languages.loginV3Privacy)

    /**
     *  Applies the on color as a filter while checked and clears it otherwise.
     */
    private class CheckBoxStateDrawable(
        private val mOnColor: Int
    ) : StateListDrawable() {
        override fun onStateChange(fromStates: IntArray): Boolean {
            if (fromStates.contains(android.R.attr.state_checked)) {
                // SRC_ATOP tints only the opaque pixels of the check bitmap, so its shape is
                // kept.
                super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                super.clearColorFilter()
            }
            return super.onStateChange(fromStates)
        }

        // Always reports stateful, so the owning view passes state changes to onStateChange.
        override fun isStateful(): Boolean {
            return true
        }

    }
}
