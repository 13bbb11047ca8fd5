/*
 * Holds the optional font and color used for a selection box's selected state.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

data class GBUISelectionBoxStateStyle(
		var font: GBUIFont? = null,
		var color: GBUIColor? = null
)
