/*
 * Checkbox field that turns a settings selection-box object into a library style.
 * setGBSettingsField builds the style from the settings and an RTL flag, forces left-to-right
 * layout direction, then picks the visual style class by the settings' fill style name.
 */
package com.obvizo.v2.core.common.views.checkbox

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBCheckboxField : GBUICheckBoxField {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox) {
        // The one-argument form always builds the style as left-to-right.
        setGBSettingsField(gbSettingsBox, false)
    }

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean) {
        val style = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, isRtl)
        // The view's direction is fixed to LTR whatever isRtl is; the flag only reaches the style
        // builder.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        setStyle(gbSettingsBox.fillStyle, style)
    }

    /**
     * Only "outlined" and "filled" change viewStyle; any other string leaves the current style
     * unchanged.
     */
    fun setStyle(style: String, fieldStyle: GBUISelectionBoxStyle) {
        if (style == "outlined")
            viewStyle = GBUICheckBoxFieldOutlinedStyle(this, fieldStyle)
        else if (style == "filled")
            viewStyle = GBUICheckBoxFieldPlainStyle(this, fieldStyle)
    }
}
