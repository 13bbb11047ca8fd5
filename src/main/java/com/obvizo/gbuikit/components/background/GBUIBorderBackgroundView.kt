/*
 * Stacks a background view and a border view, both filling this layout. Each border call is
 * forwarded to the border view and each background call to the background view. The background
 * view is added first, so the border draws over it.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderBackgroundView : FrameLayout {

    /**
     * Assigned once in the constructor and public, so callers can also configure it directly.
     */
    val borderView: GBUIBorderView
    val backgroundView: GBUIBackgroundView

    // region Constructor

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        borderView = GBUIBorderView(context)
        backgroundView = GBUIBackgroundView(context)
        // One params object is shared by both children, so each matches this layout's size.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        borderView.layoutParams = params
        backgroundView.layoutParams = params

        addView(backgroundView)
        addView(borderView)
    }

    // endregion

    // region Public methods

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        borderView.setBorder(border, borderStyle)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        borderView.setBorderStyle(borderStyle)
    }

    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    /**
     * Goes through the one-argument overload, so no custom drawable is passed and a CUSTOM
     * background keeps the current drawable.
     */
    fun setBackground(background: GBUIBackground) {
        backgroundView.setBackground(background)
    }

    fun setBackgroundRadius(radius: Int) {
        backgroundView.setBackgroundRadius(radius)
    }

    // endregion
}
