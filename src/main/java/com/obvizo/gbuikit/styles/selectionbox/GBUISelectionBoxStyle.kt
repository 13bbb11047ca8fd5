/*
 * Collects mutable appearance settings for a selection box, with the look of the selected state
 * kept in a separate state style object.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape

class GBUISelectionBoxStyle {

	/**
	 * Each size pairs with a fixed height, from 20 for SMALL up to 28 for LARGE.
	 */
	enum class GBUISelectionBoxDimension(val height: Int) {
		SMALL(20),
		MEDIUM(24),
		LARGE(28)
	}

	var color: GBUIColor? = null
	var font: GBUIFont? = null
	var shape: GBUIShape? = null
	var fieldAlignment: GBUIFieldStyle.FieldAlignment = GBUIFieldStyle.FieldAlignment.LEFT
	var boxDimension: GBUISelectionBoxDimension = GBUISelectionBoxDimension.SMALL
	var selectedState: GBUISelectionBoxStateStyle = GBUISelectionBoxStateStyle(null, null)
}
