package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.components.textfield.utils.GBUITextFieldUtils
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Style of a text field
 */
class GBUIFieldStyle {

    //Font of the text
    var font: GBUIFont? = null

    //Font of the helper text
    var helperFont: GBUIFont? = null

    //Font of the title of the field
    var titleFont: GBUIFont? = null

    //Border style
    var borderStyle: GBUIBorderStyleV2? = null

    //Background style
    var backgroundStyle: GBUIBackgroundV2? = null

    //The shadow
    var shadow: GBUIShadow? = null

    //Icons on the left and right side
    var iconLeft: GBUIIcon? = null
    var iconRight: GBUIIcon? = null

    //Error color
    var errorColor: GBUIColor? = null

    //To get the text on left or right
    var fieldAlignment: FieldAlignment = FieldAlignment.LEFT

    //Shape of the field
    var fieldShape: GBUIShape = GBUIShape()

    //The default dimension
    var fieldDimension: GBUITextFieldDimension = GBUITextFieldDimension()

    val inactiveState get() = GBUITextFieldStateStyle(backgroundStyle, borderStyle, font, titleFont, helperFont, shadow, iconLeft, iconRight)

    /**
     * Each state starts from an empty GBUITextFieldStateStyle until one is assigned.
     */
    var disableStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()
    var focusStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()
    var completeStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()

    /**
     * FieldAlignement enumaration
     */
    enum class FieldAlignment(val value : Int) {
        /**
         * Set Alignment in Left
         */
        LEFT(0),
        /**
         * Set Alignment in Right
         */
        RIGHT(1),
    }

    /**
     * This only fills fonts that are still null, so fonts set beforehand are kept. Calling it
     * again changes nothing once all three are set. The defaults depend on
     * fieldDimension.fieldSize, so set fieldDimension before calling this.
     */
    fun applyDefaultFonts(){
        if (titleFont == null)
            titleFont = GBUITextFieldUtils.getTitleDefaultFont(fieldDimension.fieldSize)

        if (font == null)
            font = GBUITextFieldUtils.getPlaceholderDefaultFont(fieldDimension.fieldSize)

        if (helperFont == null)
            helperFont = GBUITextFieldUtils.getHelperDefaultFont(fieldDimension.fieldSize)
    }

}
