/*
 * Paints a rectangular background with optionally rounded corners, a per-side border and an
 * external or internal shadow onto a caller's Canvas. onLayout stores the bounds and rebuilds the
 * rounded clip path. onDraw then draws an external shadow, the background (bitmap first, else
 * drawable, else the solid color filling the clip path), and an internal shadow clipped to that
 * path. onDrawForeground strokes the border with lines and arcs. The corner radius is clamped
 * against the bounds on every read, so onLayout must run before drawing.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.drawing.data.GBUIBorderInfo
import com.obvizo.gbuikit.drawing.data.GBUIShapeInfo
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx

import kotlin.math.abs
import kotlin.math.min

internal class GBUIBackgroundDrawHelper {

    /**
     * Drawn stretched to drawingBounds when no bitmap is set; setting a non-null one through
     * setBackgroundDrawableObject also makes the solid color transparent.
     */
    private var backgroundDrawableObject: Drawable? = null
    /**
     * Highest-priority background: when non-null it is scaled into drawingBounds, and the drawable
     * and solid color are skipped.
     */
    private var backgroundBitmap: Bitmap? = null
    var shadowHelper: GBUIAbsShadowDrawHelper? = null
        private set

    /**
     * The setter mirrors the value into bgPaint, which only fills clipPath when neither a bitmap
     * nor a drawable is set.
     */
    var bgColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            bgPaint.color = value
        }

    var borderColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            borderPaint.color = value
        }

    private var cornerRadius: Float = 0f

    /**
     * Corner flags: only corners marked here are rounded in the clip path and get border arcs.
     */
    private var shapeInfo = GBUIShapeInfo()
    private var borderInfo = GBUIBorderInfo()

    /**
     * Stroke width in pixels. The initial value reaches borderPaint through init, but the setter,
     * and so borderOffset, only runs on later assignments.
     */
    var borderSize: Int = getDpToPx(1)
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            updateClipPath()

            // The offset is only updated for a positive size
            if (borderSize > 0) {
                // Half the stroke, rounded down, so a stroke centred on an inset line stays inside
                // the bounds: a size of 5 gives 2. A zero or negative size keeps the previous
                // offset.
                this.borderOffset = borderSize / 2
            }
        }

    // To help for the rounded border
    private var borderOffset : Int = 0

    private val bgPaint = Paint()
    private val borderPaint = Paint()
    private val bitmapPaint = Paint()
    /**
     * Each rebuild assigns a new Path, so callers must read this property again rather than keep
     * an earlier reference.
     */
    var clipPath: Path = Path()
        private set
    /**
     * Empty until onLayout; while empty, getCornerRadius returns the unclamped radius.
     */
    var drawingBounds: Rect = Rect()
        private set
    /**
     * Original RGB color and opacity of the current shadow color
     */
    var shadowOriginalOpacity: Float? = null
    /**
     * Both are filled by setShadow: the shadow color's RGB with full alpha, and its alpha as a
     * fraction from 0 to 1.
     */
    var shadowOriginalRGBColor: Int? = null

    init {
        bgPaint.color = bgColor
        bgPaint.isAntiAlias = true
        bgPaint.isDither = true
        bgPaint.style = Paint.Style.FILL

        borderPaint.color = borderColor
        borderPaint.isAntiAlias = true
        borderPaint.isDither = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderSize.toFloat()

        bitmapPaint.isAntiAlias = true
        bitmapPaint.isDither = true
        bitmapPaint.isFilterBitmap = true
    }

    fun setBackgroundDrawableObject(drawableObject: Drawable?) {
        this.backgroundDrawableObject = drawableObject

        if (backgroundDrawableObject != null) {
            // The drawable replaces the solid fill, so the color is cleared; passing null keeps
            // the current color.
            bgColor = Color.TRANSPARENT
        }
    }

    private fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        updateClipPath()
    }

    private fun getCornerRadius(): Float {
        // In case computed corner radius is too much, fix it accordingly
        val fixMin = min(drawingBounds.width(), drawingBounds.height())
        // The limit is half the shorter side, by integer division: bounds of 100 by 40 with radius
        // 30 give fixMin 40 and a returned radius of 20.
        return if (drawingBounds.isEmpty || cornerRadius <= fixMin/2) cornerRadius else (fixMin/2).toFloat()
    }

    fun setBackground(backgroundStyle: GBUIBackgroundV2) {
        // Local copy with the style's opacity merged in; it shadows the property, hence
        // this.bgColor below.
        val bgColor = GBUiUtils.addOpacityOnColor(backgroundStyle.color, backgroundStyle.opacity).toInt()
        if (backgroundStyle.image?.isValid() == true) {
            // An image leaves the drawable and color untouched; it still wins because
            // drawComponents checks the bitmap first.
            backgroundBitmap = backgroundStyle
                    .image
                    ?.bitmap
        } else if (backgroundStyle.gradient?.isValid == true) {
            backgroundBitmap = null
            backgroundStyle.gradient?.let {
                // The gradient drawable receives the merged color; a non-null result also clears
                // the solid color.
                setBackgroundDrawableObject(GBUiUtils.generateRectangleGradientBackground(it, bgColor, 0))
            }
        } else {
            backgroundBitmap = null
            backgroundDrawableObject = null
            this.bgColor = bgColor
        }
    }

    fun setShape(shape: GBUIShape) {
        // The same radius goes to the clip path and to the current shadow helper; a helper
        // installed later by setShadow does not receive it from here.
        val shapeRadius = GBUiUtils.getRadiusForShape(GBUIKit.appContext, shape)
        setCornerRadius(shapeRadius)
        // Keep the shadow corners in sync with the shape
        shadowHelper?.setCornerRadius(shapeRadius)
    }

    fun setShadow(shadow: GBUIShadow, shape: GBUIShape) {
        val newShadowHelper =
                when (shadow.position) {
                    GBUIShadow.ShadowPosition.EXTERNAL -> GBUIExternalShadowDrawHelper()
                    GBUIShadow.ShadowPosition.INTERNAL -> GBUIInternalShadowDrawHelper()
                }
        newShadowHelper.setShadow(shadow, shape, borderSize)
        // For a shadow color with alpha 128, the RGB part is kept with full alpha and the opacity
        // becomes 128 / 255, about 0.50.
        shadowOriginalRGBColor = Color.rgb(Color.red(newShadowHelper.getShadowColor()), Color.green(newShadowHelper.getShadowColor()), Color.blue(newShadowHelper.getShadowColor()))
        shadowOriginalOpacity = (Color.alpha(newShadowHelper.getShadowColor())) / 255.0f
        shadowHelper = newShadowHelper
    }

    private fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, rx: Float): Path {
        val path = Path()
        val rx2 = if (rx < 0) 0f else rx
        val oval = RectF(left, top, right, bottom)

        // Top left radius in a clockwise path.
        val topLeft: Float = if (shapeInfo.shapeOnTopLeft) rx2 else 0f
        // Top right radius in a clockwise path.
        val topRight: Float = if (shapeInfo.shapeOnTopRight) rx2 else 0f
        // Bottom right radius in a clockwise path.
        val bottomRight: Float = if (shapeInfo.shapeOnBottomRight) rx2 else 0f
        // Bottom left radius in a clockwise path.
        val bottomLeft: Float = if (shapeInfo.shapeOnBottomLeft) rx2 else 0f

        // addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
        // value is repeated.
        path.addRoundRect(oval,
                floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
                Path.Direction.CW)
        return path
    }

    /**
     * Each side is a line inset by borderOffset; where a corner is rounded and both its sides are
     * drawn, the lines stop one radius short and an open arc joins them, drawn with the left, top,
     * right or bottom side in clockwise order.
     */
    private fun drawBorder(canvas: Canvas) {

        // Size is 0 => not drawing.
        if (borderSize == 0) return

        // For each side, we need to know if the border has to be drawn, and if the
        // adjacent corners are rounded:
        // - Draw the left side and the top-left arc
        // - Draw the top side and the top-right arc
        // - Draw the right side and the bottom-right arc
        // - Draw the bottom side and the bottom-left arc
        // Left side
        // Compute needed offsets
        val leftTopOffset =
                if (borderInfo.drawLeft && borderInfo.drawTop && shapeInfo.shapeOnTopLeft) getCornerRadius()
                else 0f
                val leftBottomOffset =
                if (borderInfo.drawLeft && borderInfo.drawBottom && shapeInfo.shapeOnBottomLeft) getCornerRadius() else 0f

                // Draw the left line
        if (borderInfo.drawLeft) {
            // Draw left line
            canvas.drawLine(
                    (drawingBounds.left + borderOffset).toFloat(),
                    drawingBounds.top + leftTopOffset,
                    (drawingBounds.left + borderOffset).toFloat(),
                    drawingBounds.bottom - leftBottomOffset,
                    borderPaint
            )

            // Draw the top-left arc
            if (borderInfo.drawTop && shapeInfo.shapeOnTopLeft)
                // The box is a square of side 2 * |r - borderOffset| from the inset edge, so the
                // arc's centre lies r from both edges and it meets the lines. With r 20 and
                // borderSize 4, offset 2, the box spans left + 2 to left + 38; 270 with -90 sweeps
                // from top point to left point.
                canvas.drawArc((drawingBounds.left + borderOffset).toFloat(),
                    (drawingBounds.top + borderOffset).toFloat(),
                    drawingBounds.left + borderOffset + 2 * abs(getCornerRadius() - borderOffset),
                    drawingBounds.top + borderOffset + 2 * abs(getCornerRadius() - borderOffset),
                    270f, -90f,
                    false,
                    borderPaint
            )
        }

        // Draw the top line
        if (borderInfo.drawTop) {
            val topRightOffset =
                    if (borderInfo.drawTop && borderInfo.drawRight && shapeInfo.shapeOnTopRight) getCornerRadius()
                    else 0f
            // Draw top line
            canvas.drawLine(
                    drawingBounds.left + leftTopOffset,
                    (drawingBounds.top + borderOffset).toFloat(),
                    drawingBounds.right - topRightOffset,
                    (drawingBounds.top + borderOffset).toFloat(),
                    borderPaint
            )

            // Draw the top-right arc
            if (borderInfo.drawRight && shapeInfo.shapeOnTopRight)
                // Draw top right arc
                canvas.drawArc(
                        (drawingBounds.right - borderOffset) - 2 * abs(getCornerRadius() - borderOffset),
                        (drawingBounds.top + borderOffset).toFloat(),
                        (drawingBounds.right - borderOffset).toFloat(),
                        (drawingBounds.top + borderOffset) + 2 * abs(getCornerRadius() - borderOffset),
                        0f, -90f,
                        false,
                        borderPaint
                )
        }

        // Right side
        // Compute needed offsets
        val topRightOffsetRight =
                if (borderInfo.drawRight && borderInfo.drawTop && shapeInfo.shapeOnTopRight) getCornerRadius()
                else 0f
                val bottomRightOffsetRight =
                if (borderInfo.drawRight && borderInfo.drawBottom && shapeInfo.shapeOnBottomRight) getCornerRadius() else 0f

                // Draw the right line
        if (borderInfo.drawRight) {
            // Draw line
            canvas.drawLine(
                    (drawingBounds.right - borderOffset).toFloat(),
                    drawingBounds.top + topRightOffsetRight,
                    (drawingBounds.right - borderOffset).toFloat(),
                    drawingBounds.bottom - bottomRightOffsetRight,
                    borderPaint
            )

            // Draw the bottom-right arc
            if (borderInfo.drawBottom && shapeInfo.shapeOnBottomRight)
                // Box sits in the bottom-right corner; the sweep from 0 to 90 goes from the right
                // point down to the bottom point.
                canvas.drawArc(
                        ((drawingBounds.right - borderOffset).toFloat()) - 2 * abs(getCornerRadius() - borderOffset),
                        ((drawingBounds.bottom - borderOffset)) - 2 * abs(getCornerRadius() - borderOffset),
                        (drawingBounds.right - borderOffset).toFloat(),
                        (drawingBounds.bottom - borderOffset).toFloat(),
                        0f, 90f,
                        false,
                        borderPaint
                )
        }

        // Compute needed offsets
        if (borderInfo.drawBottom) {
            val bottomLeftOffset =
                    if (borderInfo.drawBottom && borderInfo.drawLeft && shapeInfo.shapeOnBottomLeft) getCornerRadius()
                    else 0f
                val bottomRightOffset =
                    if (borderInfo.drawBottom && borderInfo.drawRight && shapeInfo.shapeOnBottomRight) getCornerRadius() else 0f
            // Draw line
            canvas.drawLine(drawingBounds.left + bottomLeftOffset,
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    drawingBounds.right - bottomRightOffset,
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    borderPaint
            )

            // Draw the bottom left-arc
            if (borderInfo.drawLeft && shapeInfo.shapeOnBottomLeft)
                canvas.drawArc(
                        (drawingBounds.left + borderOffset).toFloat(),
                        (drawingBounds.bottom - borderOffset).toFloat() - 2 * abs(getCornerRadius() - borderOffset),
                        drawingBounds.left + borderOffset + 2 * abs(getCornerRadius() - borderOffset),
                        (drawingBounds.bottom - borderOffset).toFloat(),
                        90f, 90f,
                        false,
                        borderPaint
                )
        }
    }

    /**
     * External shadow goes before the background so the background sits above it; the internal
     * shadow goes after so it shows on top of the fill.
     */
    private fun drawComponents(canvas: Canvas) {

        // External shadow must be drawn before
        if (shadowHelper?.getShadowPosition() == GBUIShadow.ShadowPosition.EXTERNAL) {
            shadowHelper?.let {
                it.setShadowPosition(
                        drawingBounds.left,
                        drawingBounds.right,
                        drawingBounds.top,
                        drawingBounds.bottom,
                        it.getCornerRadius()
                )
                it.drawShadow(canvas)
            }
        }

        if (backgroundBitmap != null) {
            // Null source rectangle: the whole bitmap is scaled to fill drawingBounds, not clipped
            // to the rounded shape.
            canvas.drawBitmap(backgroundBitmap!!, null, drawingBounds, bitmapPaint)
        } else if (backgroundDrawableObject != null) {
            backgroundDrawableObject?.bounds = drawingBounds
            backgroundDrawableObject?.draw(canvas)
        } else {
            canvas.drawPath(clipPath, bgPaint)
        }

        // Internal shadow must be drawn afterwards hence the order
        if (shadowHelper?.getShadowPosition() == GBUIShadow.ShadowPosition.INTERNAL) {
            shadowHelper?.let {
                canvas.save()
                // Restricts the internal shadow to the shape; save and restore keep this clip from
                // affecting later drawing.
                canvas.clipPath(clipPath)
                it.setShadowPosition(
                        drawingBounds.left,
                        drawingBounds.right,
                        drawingBounds.top,
                        drawingBounds.bottom,
                        it.getCornerRadius()
                )
                it.drawShadow(canvas)
                canvas.restore()
            }
        }
    }

    private fun updateClipPath() {
        // Called from onLayout, setCornerRadius and the borderSize setter, so the path follows the
        // latest bounds and clamped radius.
        clipPath = roundedRect2(
                drawingBounds.left.toFloat(),
                drawingBounds.top.toFloat(),
                drawingBounds.right.toFloat(),
                drawingBounds.bottom.toFloat(),
                getCornerRadius())
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        // Bounds feed the clip path, the radius clamp, background placement and shadow position.
        drawingBounds = Rect(left, top, right, bottom)
        updateClipPath()
    }

    fun onDraw(canvas: Canvas) {
        drawComponents(canvas)
    }

    fun onDrawForeground(canvas: Canvas) {
        drawBorder(canvas)
    }
}
