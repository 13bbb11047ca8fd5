/*
 * Filled radio look: both states are solid ovals sized to the box, the unchecked one in the
 * unselected colour, whose default is the plain-style resource colour, and the checked one in the
 * selected colour with a white dot layered inside.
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
 * Filled look: a disc of the unselected colour, of the selected colour with a white dot when checked.
 */
class GBUIRadioFieldPlainStyle(view: GBUIRadioField, style: GBUISelectionBoxStyle) : GBUIRadioFieldStyle(view, style) {

    override fun getDefaultUnselectedColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.checkbox_unselected_color_plain)

    override fun createOnStateDrawable(onColor: Int, size: Int): Drawable {
        val dot = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
        // Insets of size/3 on every side leave the dot a third of the box: a 24 px box gives an 8
        // px dot.
        return LayerDrawable(arrayOf(disc(onColor, size), dot)).apply { setLayerInset(1, size / 3, size / 3, size / 3, size / 3) }
    }

    override fun createOffStateDrawable(offColor: Int, size: Int): Drawable = disc(offColor, size)

    private fun disc(color: Int, size: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(size, size)
    }
}
