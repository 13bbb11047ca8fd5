package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUISpinnerStyle constructor(context: Context) {

    var centerContent = false
    /**
     * Colors are read once from the context's resources at construction; later theme changes do
     * not reach them.
     */
    var primaryColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_primary))
    var secondaryColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_secondary))
    var borderType: BorderType = BorderType.SQUARE

    /**
     * The maximum width, horizontally, of the value of the spinner in ems unit.
     */
    var valueMaxEms = -1

    /**
     * The size of the text to be displayed in the spinner. Value contains SP unit.
     */
    var valueTextSize = GBUiUtils.convertPxToSp(context, context.resources.getDimension(R.dimen.gb_dropdown_text_size).toInt())
        /**
         * Only settable inside the class. The initial value is the pixel dimension, truncated to
         * an int, then converted to sp.
         */
        private set

    /**
     * The dropdown padding dimension fills the first and third values; the other two are 0.
     */
    var contentPadding = GBUIPadding(
        context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0,
        context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0
    )
    var updateArrowStateEnabled = false

    enum class BorderType {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED,
    }
}
