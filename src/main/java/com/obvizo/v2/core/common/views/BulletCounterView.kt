package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * A round bullet showing a count (the articles of the bag).
 */
class BulletCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun initUI(textSizePx: Int, textColor: Int, bgColor: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
        setTextColor(textColor)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(bgColor)
        }
        minWidth = textSizePx * 2
        minHeight = textSizePx * 2
    }

    fun setTextNumber(number: Int) {
        text = number.toString()
    }

    /**
     * Shows the count, or hides the bullet when there is nothing to count.
     */
    fun updateBulletAndShow(number: Int) {
        setTextNumber(number)
        visibility = if (number > 0) View.VISIBLE else View.GONE
    }
}
