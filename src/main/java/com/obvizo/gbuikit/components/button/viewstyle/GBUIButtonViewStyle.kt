/*
 * Styles a GBUIButton from the one GBUIButtonFieldStyle given at construction. initLayout puts the
 * pressed-state drawable on the click effect view, and initStyle draws the background, border,
 * both shadows and title font through applyStyle, then sets the left icon. applyStyle ends by
 * shrinking the button's margins by the external shadow's margins, so that step must run after the
 * shadow is set. disabledStyle swaps in the disabled state's parts, each falling back to the
 * button's own part, or reruns initStyle when enabled.
 */
package com.obvizo.gbuikit.components.button.viewstyle

import android.view.ViewGroup

import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.utils.GBUIButtonV2Utils
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Applies a GBUIButtonFieldStyle to a GBUIButton: background, border, shadow, title font, icon
 * and the pressed effect, and the disabled look.
 */
class GBUIButtonViewStyle internal constructor(view: GBUIButton, private val fieldStyle: GBUIButtonFieldStyle) :
    GBUIBaseStyle<GBUIButton>(view) {

    override fun initLayout() {
        view.buttonClickEffectView.background = GBUIButtonV2Utils.createPressedStateDrawable(view.context, fieldStyle)
    }

    override fun initStyle() {
        applyStyle(fieldStyle.backgroundStyle, fieldStyle.borderStyle, fieldStyle.titleFont)
        view.setLeftIcon(fieldStyle.icon)
    }

    private fun applyStyle(background: GBUIBackgroundV2?, border: GBUIBorderStyleV2?, titleFont: GBUIFont?) {
        val borderView = view.buttonBorderBackgroundView
        borderView.setBackground(background ?: GBUIBackgroundV2(), fieldStyle.shape)
        borderView.initBorderByType(fieldStyle.shape, border)
        // Border width converted from dp to px; with no border both shadow views receive 0.
        val borderSize = border?.let { GBUiUtils.convertDpToPixel(it.size, view.context) } ?: 0
        view.buttonExternalShadow.setShadow(fieldStyle.shadow, fieldStyle.shape, borderSize)
        borderView.setInnerShadow(fieldStyle.shadow, fieldStyle.shape, borderSize)
        titleFont?.let { view.buttonTitleTextView.font = it }
        updateViewMargins()
    }

    /** The outer margins give room to the shadow, so the button keeps its place */
    fun updateViewMargins() {
        // Without a recorded left margin nothing changes, even if other sides were recorded; those
        // sides fall back to 0.
        val left = view.originalLeftMargin ?: return
        val shadow = view.buttonExternalShadow
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Example: an original left margin of 16 px minus a shadow margin of 6 px gives 10 px;
            // a shadow wider than the margin makes it negative.
            it.leftMargin = left - shadow.shadowMarginLeft
            it.rightMargin = (view.originalRightMargin ?: 0) - shadow.shadowMarginRight
            it.topMargin = (view.originalTopMargin ?: 0) - shadow.shadowMarginTop
            it.bottomMargin = (view.originalBottomMargin ?: 0) - shadow.shadowMarginBottom
            view.requestLayout()
        }
    }

    /** Shows the disabled state's look, or the button's own look again when enabled */
    fun disabledStyle(enabled: Boolean) {
        if (enabled) {
            initStyle()
        } else {
            val disabled = fieldStyle.disableState
            // The icon is not touched here, so a disabled button keeps the icon set by initStyle.
            applyStyle(disabled.background ?: fieldStyle.backgroundStyle, disabled.border ?: fieldStyle.borderStyle, disabled.titleFont ?: fieldStyle.titleFont)
        }
    }
}
