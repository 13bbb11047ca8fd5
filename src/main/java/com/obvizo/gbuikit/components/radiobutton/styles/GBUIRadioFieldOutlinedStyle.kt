/*
 * Outlined radio look: getDefaultUnselectedColor gives the ring colour when the style has none,
 * and the base style puts both drawables into each button's checked and unchecked states. The
 * unchecked drawable is a transparent oval ring with the "off" stroke; the checked one layers a
 * solid dot over a ring with the "on" stroke, in the selected colour.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * Outlined look: a ring, with a dot of the selected colour inside it when checked.
 */
class GBUIRadioFieldOutlinedStyle(view: GBUIRadioField, style: GBUISelectionBoxStyle) : GBUIRadioFieldStyle(view, style) {

    override fun getDefaultUnselectedColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.checkbox_unselected_color_outlined)

    override fun createOnStateDrawable(onColor: Int, size: Int): Drawable {
        val stroke = view.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_on)
        val dot = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(onColor) }
        // Insets of size/4 on every side leave the dot half the box: a 24 px box gives a 12 px
        // dot.
        return LayerDrawable(arrayOf(ring(onColor, stroke, size), dot)).apply { setLayerInset(1, size / 4, size / 4, size / 4, size / 4) }
    }

    override fun createOffStateDrawable(offColor: Int, size: Int): Drawable =
        ring(offColor, view.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_off), size)

    private fun ring(color: Int, stroke: Int, size: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.TRANSPARENT)
        setStroke(stroke, color)
        setSize(size, size)
    }
}
