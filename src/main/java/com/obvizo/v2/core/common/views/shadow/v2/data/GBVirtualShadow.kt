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
class GBVirtualShadow private constructor(shadow: GBSettingsShadow, shape: GBSettingsShape, private val radius: Int) {

    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadow.color
        alpha = (shadow.opacity * 255).toInt()
        setShadowLayer(maxOf(1, shadow.blur).toFloat(), shadow.offset.x.toFloat(), shadow.offset.y.toFloat(), color)
    }

    /** The outline of the shadowed shape, once it is placed. */
    var shadowPath: Path? = null
        private set

    fun setShadowPosition(left: Int, right: Int, top: Int, bottom: Int) {
        rect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        shadowPath = Path().apply { addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW) }
    }

    fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }

    companion object {
        @JvmStatic
        fun newInstance(shadow: GBSettingsShadow, shape: GBSettingsShape, radius: Int): GBVirtualShadow =
            GBVirtualShadow(shadow, shape, radius)
    }
}
