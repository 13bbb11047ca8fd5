/*
 * Holds the optional background, border and title font a button uses in one state; each one stays
 * null when it is not given.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

internal data class GBUIButtonFieldStateStyle(val background: GBUIBackgroundV2? = null,
                                     val border: GBUIBorderStyleV2? = null,
                                     val titleFont: GBUIFont? = null
)
