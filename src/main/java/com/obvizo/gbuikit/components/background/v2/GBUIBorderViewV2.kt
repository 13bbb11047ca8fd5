/*
 * A single-child container that draws its border as the background drawable and keeps the last
 * border style it was given. A border is installed either by initBorderByType, which builds a
 * stroked drawable from a shape type, or by setBorder, which takes a ready GBUIBaseBorder and pads
 * the content by the stroke width. The later setters restyle the stroke or corners only while the
 * current background is a GBUIBaseBorder, so one of those two calls must come first. A null style
 * removes the background.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.borders.GBUICustomBorder
import com.obvizo.gbuikit.borders.GBUIRoundBorder
import com.obvizo.gbuikit.borders.GBUISquareBorder
import com.obvizo.gbuikit.borders.GBUISquareRoundedBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIBorderViewV2(context : Context, attrs: AttributeSet?, defStyleAttr : Int): GBUISingleChildView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Starts as a default style, not null, so calling setBorder(border) first applies the default
     * style's size as padding.
     */
    var borderStyle: GBUIBorderStyleV2? = GBUIBorderStyleV2()
        private set

    init {
        // Always draw with a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun initBorderByType(shape : GBUIShape, borderStyle: GBUIBorderStyleV2?){
        this.borderStyle = borderStyle

        // Deleting Background if style is null
        if (borderStyle == null){
            background = null
            return
        }

        // The CUSTOM radius is converted from dp to pixels here, and any other shape type yields
        // null.
        val border: GradientDrawable? = when(shape.shapeType){
            GBUIShape.ShapeType.SHARP -> GBUISquareBorder()
            GBUIShape.ShapeType.ROUNDED -> GBUISquareRoundedBorder(context)
            GBUIShape.ShapeType.ROUND -> GBUIRoundBorder(context)
            GBUIShape.ShapeType.CUSTOM -> {
                val pixelRadius = GBUiUtils.convertDpToPixel(shape.customRadius, context).toFloat()
                GBUICustomBorder(pixelRadius)
            }
            else -> null
        }

        // Stroke width is converted from dp and the style's color must be non-null; unlike
        // setBorder, no padding is set here.
        border!!.setStroke(GBUiUtils.convertDpToPixel(borderStyle.size, context), borderStyle.color!!.toInt())
        background = border
    }

    fun setBorder(border: GBUIBaseBorder) {
        setBorder(border, borderStyle)
    }

    /**
     * Padding on all four sides equals the stroke width in pixels, so the child sits inside the
     * border; a null style also resets padding to zero.
     */
    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyleV2?) {
        this.borderStyle = borderStyle

        // Deleting Background if style is null
        if (borderStyle == null) {
            background = null
            setPadding(0, 0, 0, 0)
            return
        }

        background = border
        val size = GBUiUtils.convertDpToPixel(borderStyle.size, context)
        setPadding(size, size, size, size)
    }

    /**
     * Only the stroke changes here; padding stays as it was, unlike in setBorderWidth.
     */
    fun setBorderStyle(borderStyle: GBUIBorderStyleV2) {
        this.borderStyle = borderStyle
        if (background != null && background is GBUIBaseBorder) {
            val border = background as GBUIBaseBorder
            border.setStroke(
                GBUiUtils.convertDpToPixel(borderStyle.size, context),
                borderStyle.color!!.toInt()
            )
        }
    }

    fun setBorderColor(color: GBUIColor) {
        // With no style there is nothing to recolor, so the call is ignored.
        if (borderStyle == null) {
            return
        }
        borderStyle?.color = color
        if (background != null && background is GBUIBaseBorder) {
            val border = background as GBUIBaseBorder
            border.setStroke(
                GBUiUtils.convertDpToPixel(borderStyle!!.size, context),
                color.toInt()
            )
        }
    }

    fun setBorderWidth(width: Int) {
        // Zero or negative widths are ignored. The stored size changes even when the background is
        // not a GBUIBaseBorder.
        if (width <= 0 || borderStyle == null) {
            return
        }
        borderStyle?.size = width
        if (background != null && background is GBUIBaseBorder) {
            val border = background as GBUIBaseBorder
            border.setStroke(
                GBUiUtils.convertDpToPixel(width, context),
                borderStyle!!.color!!.toInt()
            )
            val size = GBUiUtils.convertDpToPixel(width, context)
            setPadding(size, size, size, size)
        }
    }

    /**
     * The radius is passed without dp conversion and is not stored in borderStyle.
     */
    fun setBorderRadius(radius: Int) {
        if (background != null && background is GBUIBaseBorder) {
            (background as GBUIBaseBorder).setCornerRadius(radius.toFloat())
        }
    }
}
