/*
 * Base for shadow drawing helpers. setShadow takes a shadow, a shape and a border size. It always
 * stores the corner radius and border size. When the shadow is enabled and its position matches
 * the subclass's getShadowPosition, it converts colour, offsets and blur into pixel values and
 * calls updatePaintShadow; otherwise it zeroes them. Subclasses supply geometry through
 * setShadowPosition, share the start/end fields and drawingPath, and do the actual drawing in
 * drawShadow.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUIAbsShadowDrawHelper {

    private var cornerRadius = 0f
    fun getCornerRadius() = cornerRadius
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    private var borderSize = 0

    @Suppress("PropertyName")
    protected val DEFAULT_COLOR = 0
    /**
     * Zero until setShadow applies a matching enabled shadow.
     */
    private var shadowColor = DEFAULT_COLOR
    private var shadowDy = 0f
    private var shadowBlurRadius = 0f
    private var shadowDx = 0f
    fun getShadowColor() = shadowColor
    fun getShadowDy() = shadowDy
    fun getShadowBlurRadius() = shadowBlurRadius
    fun getShadowDx() = shadowDx
    /**
     * Anyone can read it; only subclasses can assign it.
     */
    var drawingPath: Path? = null
        protected set

    // Fill paint used for drawing
    protected val bgPaint: Paint = Paint().apply {
        color = DEFAULT_COLOR
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    // Start and end X & Y of the drawn area
    protected var mStartX = 0
    protected var mStartY = 0
    protected var mEndX = 0
    protected var mEndY = 0

    /**
     * setShadow compares this with the shadow's position, so a helper only applies shadows for its
     * own position.
     */
    abstract fun getShadowPosition(): GBUIShadow.ShadowPosition

    fun setShadow(shadow: GBUIShadow, shape: GBUIShape, borderSize: Int) {
        // The radius updates even when the shadow is not applied.
        cornerRadius = GBUiUtils.getRadiusForShape(GBUIKit.appContext, shape)
        this.borderSize = borderSize
        if (shadow.enabled && shadow.position == getShadowPosition()) {
            // Full opacity is capped just below 1
            val alpha = if (shadow.opacity == 1f) {
                0.99f
            } else {
                shadow.opacity
            }
            shadowColor = GBUiUtils.addOpacityOnColor(shadow.color, alpha).toInt()
            // The !! on the offset throws NullPointerException when getOffset returns null.
            shadowDy = GBUiUtils.convertDpToPixel(
                shadow.getOffset()?.y!!,
                GBUIKit.appContext
            ).toFloat()
            shadowDx = GBUiUtils.convertDpToPixel(
                shadow.getOffset()?.x!!,
                GBUIKit.appContext
            ).toFloat()
            // Blur is converted from dp to pixels, like both offsets.
            shadowBlurRadius = GBUiUtils.convertDpToPixel(shadow.blur, GBUIKit.appContext).toFloat()

            // This runs only after all four values are recomputed, so subclasses read current
            // values.
            updatePaintShadow()
        } else {
            // A disabled shadow, or one for another position, clears the values without calling
            // updatePaintShadow.
            shadowColor = 0
            shadowBlurRadius = 0f
            shadowDy = 0f
            shadowDx = 0f
        }
    }

    abstract fun drawShadow(canvas: Canvas): Unit

    /**
     * The radius passed here may differ from the stored cornerRadius.
     */
    abstract fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int, updatedRadius: Float)

    abstract fun updatePaintShadow()
}
