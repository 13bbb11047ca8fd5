/*
 * Holds a paint with a shadow layer built from the settings, and a rounded rectangle whose corner
 * radius comes from the radius argument. The holder sets the rectangle with setShadowPosition,
 * then calls onDraw from its own drawing.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * A shadow drawn by its holder under a shape: the settings' colour, opacity, blur and offset.
 */
class GBVirtualShadow private constructor(shadow: GBSettingsShadow, shape: GBSettingsShape, radius: Int) {

    val cornerRadius: Float = radius.toFloat()

    private val rect = RectF()

    /**
     * The outline the shadow is drawn around, set by setShadowPosition.
     */
    var shadowPath: Path? = null
        private set
    /**
     * A blur of 0 or less is raised to 1, because a shadow layer of radius 0 removes the shadow.
     */
    private val blur = maxOf(1, shadow.blur).toFloat()
    private val dx = shadow.offset.x.toFloat()
    private val dy = shadow.offset.y.toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadow.color
        // Opacity 0 to 1 scales to alpha 0 to 255, so 0.5 gives 127. It is set after the colour,
        // which would otherwise replace the alpha.
        alpha = (shadow.opacity * 255).toInt()
        setShadowLayer(blur, dx, dy, color)
    }

    /**
     * The shadow's colour, alpha included.
     */
    var shadowColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            // The shadow layer keeps its own colour, so it is set again here, with the settings'
            // blur and offset unchanged.
            paint.setShadowLayer(blur, dx, dy, value)
        }

    fun setShadowPosition(left: Int, right: Int, top: Int, bottom: Int) {
        rect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        // A new path is built on each call, so a path read earlier keeps the old rectangle.
        shadowPath = Path().apply { addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW) }
    }

    fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    companion object {
        @JvmStatic
        fun newInstance(shadow: GBSettingsShadow, shape: GBSettingsShape, radius: Int): GBVirtualShadow =
            GBVirtualShadow(shadow, shape, radius)
    }
}
