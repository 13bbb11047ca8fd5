package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * The count beside a toolbar icon: plain coloured text, or white text on a round badge.
 */
class NumericBadge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    enum class NumToolbarType { SIMPLE, BADGE }

    fun initButtonUI(type: NumToolbarType, color: Int) {
        gravity = Gravity.CENTER
        if (type == NumToolbarType.BADGE) {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
            setTextColor(android.graphics.Color.WHITE)
        } else {
            setTextColor(color)
        }
    }

    /**
     * Shows the number, or hides the badge for none.
     */
    fun setNumber(number: Int) {
        text = number.toString()
        visibility = if (number > 0) View.VISIBLE else View.GONE
    }
}
