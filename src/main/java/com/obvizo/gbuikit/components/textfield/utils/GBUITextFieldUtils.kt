/*
 * Maps a field size to default fonts for parts of a text field: titles and helpers share the
 * values 11, 12 and 13, and placeholders use 14, 16 and 19.
 */
package com.obvizo.gbuikit.components.textfield.utils

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIFont

object GBUITextFieldUtils {
    fun getTitleDefaultFont(fieldSize: FieldSize): GBUIFont {
        return GBUIFont(
            when (fieldSize) {
                FieldSize.SMALL -> 11f
                FieldSize.MEDIUM -> 12f
                FieldSize.LARGE -> 13f
            },
        )
    }

    /**
     * Helper text has no scale of its own, so changing the title values also changes the helper
     * defaults.
     */
    fun getHelperDefaultFont(fieldSize: FieldSize): GBUIFont {
        return getTitleDefaultFont(fieldSize)
    }

    fun getPlaceholderDefaultFont(fieldSize: FieldSize): GBUIFont {
        return GBUIFont(
            when (fieldSize) {
                FieldSize.SMALL -> 14f
                FieldSize.MEDIUM -> 16f
                FieldSize.LARGE -> 19f
            },
        )
    }
}
