package com.obvizo.gbuikit.components.textfield.data

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * The look of a text field in one state; a null part falls back to the field's own style.
 */
data class GBUITextFieldStateStyle(
    val backgroundStyle: GBUIBackgroundV2? = null,
    val borderStyle: GBUIBorderStyleV2? = null,
    val font: GBUIFont? = null,
    val titleFont: GBUIFont? = null,
    val helperFont: GBUIFont? = null,
    val shadow: GBUIShadow? = null,
    val iconLeft: GBUIIcon? = null,
    val iconRight: GBUIIcon? = null
)
