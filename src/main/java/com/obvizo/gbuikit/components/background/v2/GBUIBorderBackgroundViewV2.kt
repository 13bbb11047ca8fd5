/*
 * Stacks three full-size children (background, inner shadow, then border) and forwards style calls
 * to them. After any call that can change border thickness, it lays out the background again with
 * a margin of half the border size, read from borderView.borderStyle. setInnerShadow insets the
 * shadow by the full border size. Shadow margins are recomputed only there, so a later border size
 * change leaves the shadow inset unchanged until setInnerShadow runs again.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIBorderBackgroundViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    
    /**
     * Exposed for direct access, but setters called on these views directly skip the margin
     * recalculation done here.
     */
    val borderView = GBUIBorderViewV2(context)
    val backgroundView = GBUIBackgroundViewV2(context)
    private val innerShadowView = GBUIInnerShadow(context)

    init {
        // One params object shared by all three children; the margin methods later give background
        // and shadow their own instances.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        borderView.layoutParams = params
        backgroundView.layoutParams = params
        innerShadowView.layoutParams = params

        // Add order is drawing order: background at the bottom, border last so it paints over the
        // others.
        addView(backgroundView)
        addView(innerShadowView)
        addView(borderView)
    }

    fun getInnerShadow(): GBUIInnerShadow {
        return innerShadowView
    }

    fun initBorderByType(shape: GBUIShape, borderStyle: GBUIBorderStyleV2?) {
        borderView.initBorderByType(shape, borderStyle)
        calculateBackgroundMargins()
    }

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
        calculateBackgroundMargins()
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyleV2) {
        borderView.setBorderStyle(borderStyle)
        calculateBackgroundMargins()
    }

    /**
     * Color and radius leave border thickness unchanged, so margins are not recalculated.
     */
    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
        calculateBackgroundMargins()
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int) {
        backgroundView.setBackground(background, shape, pressedColor)
        calculateBackgroundMargins()
    }


    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        backgroundView.setBackground(background, shape)
        calculateBackgroundMargins()
    }

    /**
     * borderSize goes only to the shadow view; the margin below comes from borderView's style
     * instead.
     */
    fun setInnerShadow(shadow: GBUIShadow?, shape: GBUIShape, borderSize: Int) {
        innerShadowView.setShadow(shadow, shape, borderSize)
        calculateInnerShadowMargins()
    }

    private fun calculateBackgroundMargins() {
        // Integer division: a border converting to 10px gives a 5px margin, 9px gives 4. With no
        // border style the background fills the view.
        val margin = if (borderView.borderStyle != null) GBUiUtils.convertDpToPixel(borderView.borderStyle!!.size, context) / 2 else 0
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            marginStart = margin
            marginEnd = margin
            bottomMargin = margin
            topMargin = margin
        }
        backgroundView.layoutParams = params
    }

    private fun calculateInnerShadowMargins() {
        // Full thickness, twice the background's inset, so the shadow sits further in than the
        // background.
        val margin = if (borderView.borderStyle != null) GBUiUtils.convertDpToPixel(borderView.borderStyle!!.size, context) else 0
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            marginStart = margin
            marginEnd = margin
            bottomMargin = margin
            topMargin = margin
        }
        innerShadowView.layoutParams = params
    }
}
