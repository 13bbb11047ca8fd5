/*
 * An AppCompatTextView that applies a GBUIFont's typeface, size, spacing and colors, wraps any
 * text it is given in one shared line-height span, and can paint its text with a gradient shader.
 * On each size change it measures the text bounds and rebuilds the shader, with padding from
 * getTextPaddingX, which reads the viewWidth and mGravity kept by onSizeChanged, onLayout and
 * setGravity. setGradient stores the gradient and, on a view that already has a size, runs
 * onSizeChanged itself. setMaxLinesAvailable caps maxLines after the view is measured, using its
 * height and line height.
 */
package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obvizo.gbuikit.components.textview.style.GBUILineHeightSpan
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import kotlin.math.min

/**
 * Power textView
 *
 * add useful methods
 *
 * @constructor Create empty Power text view
 */
open class GBUITextView : androidx.appcompat.widget.AppCompatTextView {
    /**
     * One span object is reused for every text, so changing its multiplier and setting the text
     * again applies a new line height; the multiplier starts at -1.
     */
    private var mLineHeightSpan = GBUILineHeightSpan(-1f)
    var mGradient: GBUIGradient? = null

    var mGravity: Int = gravity

    /**
     * Text size in sp, set by the constructor and setTextSize; px sizes are converted, and other
     * units leave it unchanged.
     */
    var viewTextSize: Float = 0f
    var font: GBUIFont = GBUIFont()
        /**
         * In this setter, -1 for lineHeight, -1000 for letterSpacingEm and 0 for selectedColor
         * mean not set: line height and spacing keep their current values, and color falls back to
         * a single color.
         */
        @JvmName("setGBUIFont") set(value) {
            field = value

            typeface = value.typeface

            setTextSize(TypedValue.COMPLEX_UNIT_SP, field.size)

            if (field.lineHeight != -1f) {
                setGBLineHeight(field.lineHeight)
            }

            if (field.letterSpacingEm != -1000f) {
                letterSpacing = field.letterSpacingEm
            }

            if (field.selectedColor != 0) {
                val colorState =
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(-android.R.attr.state_checked),
                    )
                // Colors pair with colorState by index: checked and selected get selectedColor,
                // the other states get color.
                val colorList =
                    intArrayOf(
                        field.color.toInt(),
                        field.selectedColor!!,
                        field.selectedColor!!,
                        field.color.toInt(),
                        field.color.toInt(),
                    )

                setTextColor(ColorStateList(colorState, colorList))
            } else {
                setTextColor(field.color.toInt())
            }
        }

    // Public methods

    fun setFont(font: GBUIFont) {
        this.font = font
    }

    var viewWidth: Int = 0
        private set
    var viewHeight: Int = 0
        private set
    var viewX: Int = 0
        private set
    var viewY: Int = 0
        private set

    /**
     * Bounds of the text measured at the last size change, with the width capped at the view
     * width.
     */
    var mTextWidth: Int = 0
    var mTextHeight: Int = 0

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        viewHeight = height
        viewX = left
        viewY = top
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // onLayout comes after this, and getTextPaddingX reads the new width
        viewWidth = w
        // For example, text bounds 250 wide in a 200 wide view give an mTextWidth of 200.
        val rect = calculateTextSize()
        mTextWidth = min(rect.width(), w)
        mTextHeight = rect.height()

        mGradient?.let { gradient ->
            val startX = getTextPaddingX(true).toFloat()
            val startY = 0f
            val endX = (w - getTextPaddingX(false)).toFloat()
            val endY = h.toFloat()
            when (gradient.gradientType) {
                GBUIGradient.GradientType.TYPE_RADIAL -> {
                    paint.shader = gradient.getRadialGradientForCoordinates(startX, startY, endX, endY)
                }
                else -> {
                    paint.shader = gradient.getLinearGradientForCoordinates(startX, startY, endX, endY)
                }
            }
        }
    }

    // Constructors
    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        // Records the starting size, which getTextSize returns in pixels, as sp.
        viewTextSize = GBUiUtils.convertPxToSp(getContext(), getTextSize().toInt())
    }

    override fun setText(
        text: CharSequence?,
        type: TextView.BufferType?,
    ) {
        // Null becomes empty text, so the span always has a string to cover, even one of length
        // zero.
        val mTextValue =
            if (text != null) {
                text
            } else {
                ""
            }

        val ssb = SpannableStringBuilder(mTextValue)
        ssb.setSpan(mLineHeightSpan, 0, ssb.length, 0)
        super.setText(ssb, type)
    }

    override fun setTextSize(
        unit: Int,
        size: Float,
    ) {
        super.setTextSize(unit, size)
        when (unit) {
            TypedValue.COMPLEX_UNIT_PX -> viewTextSize = GBUiUtils.convertPxToSp(getContext(), size.toInt())
            TypedValue.COMPLEX_UNIT_SP -> viewTextSize = size
            else -> {}
        }
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        this.mGravity = gravity
    }

    /**
     * Anim textSize
     *
     * if use when you want to animate font size change
     *
     * @param size target text size
     */
    fun animTextSize(size: Float) {
        // Calls the superclass directly and skips this class's override, so viewTextSize keeps its
        // old value while the size animates.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Set gradient
     *
     * Replaces the set text color with a gradient.
     *
     * @param gradient the GBUIGradient instance
     */
    fun setGradient(gradient: GBUIGradient) {
        // The shader is built at the next onSizeChanged, or now for a view already sized, which
        // gets no onSizeChanged while its size holds.
        mGradient = gradient
        if (width > 0) {
            onSizeChanged(width, height, width, height)
            invalidate()
        }
    }

    // Private methods

    private fun setGBLineHeight(
        multiplier: Float,
    ) {
        // Setting the current text again makes setText cover it with the span, now with the new
        // multiplier; a non-negative multiplier also turns off the font's extra padding.
        mLineHeightSpan.setMultiplier(multiplier)
        if (multiplier >= 0f) {
            includeFontPadding = false
        }
        setText(text)
    }

    /**
     * Get text padding x
     *
     * @return the padding x according to the textAlignment
     */
    fun getTextPaddingX(isStart: Boolean): Int {
        // Any width other than wrap content gets padding, and wrap content gives 0 for both sides.
        // Gravity matches only by exact value, so combined flags such as RIGHT with TOP fall to
        // the last branch. With RIGHT, measuredWidth 300 and viewWidth 200, the start is 100 and
        // the end is 0.
        return if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (mGravity == Gravity.CENTER || mGravity == Gravity.CENTER_HORIZONTAL || textAlignment == TEXT_ALIGNMENT_CENTER) {
                measuredWidth / 2 - viewWidth / 2
            } else {
                if (mGravity == Gravity.RIGHT || textAlignment == TEXT_ALIGNMENT_VIEW_END || textAlignment == TEXT_ALIGNMENT_TEXT_END) {
                    if (isStart) measuredWidth - viewWidth else 0
                } else {
                    if (isStart) 0 else measuredWidth - viewWidth
                }
            }
        } else {
            0
        }
    }

    /**
     * Set text with max available lines
     *
     * Method to set the text from an string.
     *
     * @param text The text value to apply at the TextView.
     */
    fun setTextWithMaxAvailableLines(text: CharSequence?) {
        setText(text)
        // The line cap is set only for non-null text that Utils.isStringValid accepts.
        if (text != null && Utils.isStringValid(text.toString())) {
            setMaxLinesAvailable()
        }
    }

    fun setTextWithMaxAvailableLines(text: String?) {
        setText(text)
        if (Utils.isStringValid(text)) {
            setMaxLinesAvailable()
        }
    }

    fun setMaxLinesAvailable() {
        this.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Example: a lineHeight of 20, a measuredHeight of 50 and 4 lines need 80, so
                    // maxLines drops to 50 / 20 = 2 unless it is already lower; a height under one
                    // line still keeps 1 line.
                    if (measuredHeight > 0) {
                        if (lineHeight * (layout).lineCount > measuredHeight) {
                            var maxAvailableLines = measuredHeight / lineHeight
                            if (maxAvailableLines == 0) maxAvailableLines = 1
                            if (maxLines > maxAvailableLines) {
                                maxLines = maxAvailableLines
                            }
                        }
                        // The listener removes itself after the first measured pass, so a later
                        // text change needs another call.
                        getViewTreeObserver().removeOnPreDrawListener(this)
                    }
                    // Returning false cancels the pass in which the lines were set, so the new
                    // maxLines is drawn; an unmeasured view lets drawing go on.
                    return measuredHeight <= 0
                }
            },
        )
    }

    fun calculateTextSize(): Rect {
        val paint = paint
        val bounds = Rect()
        // Measures the whole current text as one run with the current paint, so line wrapping is
        // not counted.
        paint.getTextBounds(text.toString(), 0, text.length, bounds)
        return bounds
    }
}
