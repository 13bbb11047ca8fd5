package com.obvizo.gbuikit.borders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * Base class defining a basic border cropped
 * A cropped border will have a blank in its border
 */
open class GBUICroppedBorder(borderRadius: Float) : GBUIBaseBorder(borderRadius) {
    private var enableBlank: Boolean = false
    private var length: Int = 0
    private var startX: Int = 0

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // CLEAR erases the pixels it covers instead of painting, which is how the blank is cut out
        // of the stroke.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Define a blank in your border (you need to provide the initial position in px and the length of the blank in px)
     */
    open fun setBlank(enabled: Boolean, startX: Int, length: Int) {
        this.enableBlank = enabled
        this.startX = startX
        this.length = length
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Drawn after super.draw so it erases the stroke already drawn, covering x from startX to
        // startX + length and twice the stroke width high, e.g. width 3 gives a 6 px gap.
        if (enableBlank && length > 0) {
            canvas.drawRect(
                    startX.toFloat(),
                    0f,
                    (startX + length).toFloat(),
                    2f * strokeWidth.toFloat(),
                    paint)
        }
    }
}
