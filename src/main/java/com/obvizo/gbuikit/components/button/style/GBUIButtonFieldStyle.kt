package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * The data class that stores all the information about the style of a [com.obvizo.gbuikit.components.button.GBUIButton].
 */
internal class GBUIButtonFieldStyle {

    /**
     * The actual style for the button
     */
    var backgroundStyle: GBUIBackgroundV2? = null
    var borderStyle: GBUIBorderStyleV2? = null
    var icon: GBUIIcon? = null
    var shadow: GBUIShadow? = null
    var titleFont: GBUIFont? = null
    var fieldAlignment: FieldAlignment = FieldAlignment.LEFT
    var shape: GBUIShape = GBUIShape()
    /**
     * Initializers run in declaration order, so disableState below is built while backgroundStyle,
     * borderStyle and titleFont are still null; assigning them later leaves disableState
     * unchanged.
     */
    var size: GBUIButtonDimension = GBUIButtonDimension()

    /**
     * The style of the button in its disabled state. This style will serve as a reference for the disable state style.
     * By default, it is initialized from [backgroundStyle], [borderStyle] and [titleFont]
     */
    var disableState: GBUIButtonFieldStateStyle = GBUIButtonFieldStateStyle(background = backgroundStyle, border = borderStyle, titleFont = titleFont)

    /**
     * Only LEFT and RIGHT exist; fieldAlignment defaults to LEFT.
     */
    enum class FieldAlignment {
        LEFT,
        RIGHT
    }
}
