/*
 * Collects optional line settings, then creates a title-in or title-out GBUITextFieldStyleV2 for a
 * GBUITextFieldV2 according to the layout type and builds it. Settings that were never given leave
 * the style's own values in place.
 */
package com.obvizo.gbuikit.components.textfield.styles

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.styles.GBUIFieldStyle

class GBUITextFieldStyleBuilder(
    private val fieldLayoutType: FieldLayoutType,
    private val view: GBUITextFieldV2,
    private val fieldStyle: GBUIFieldStyle
) {

    /**
     * Null here means the setting was not given and will not be copied to the style.
     */
    private var isSingleLine: Boolean? = null
    private var minLines: Int? = null
    private var maxLines: Int? = null

    fun isSingleLine(isSingleLine: Boolean): GBUITextFieldStyleBuilder {
        this.isSingleLine = isSingleLine
        return this
    }

    /**
     * the layout minimum lines number
     */
    fun minLines(minLines: Int): GBUITextFieldStyleBuilder {
        this.minLines = minLines
        return this
    }

    fun build(): GBUITextFieldStyleV2 {

        return when (fieldLayoutType) {
            FieldLayoutType.TITLEIN -> GBUITextFieldV2TitleInStyle(view, fieldStyle)
            FieldLayoutType.TITLEOUT -> GBUITextFieldV2TitleOutStyle(view, fieldStyle)
        }.apply {
            // The labels pick this builder's values, since the style has properties with the same
            // names.
            this@GBUITextFieldStyleBuilder.isSingleLine?.let { isSingleLine -> this.isSingleLine = isSingleLine }
            this@GBUITextFieldStyleBuilder.minLines?.let { minLines -> this.minLines = minLines }
            this@GBUITextFieldStyleBuilder.maxLines?.let { maxLines -> this.maxLines = maxLines }

            // Resolves to the style's build, not this builder's, and runs only after the line
            // settings have been copied in.
            build()
        }
    }

    enum class FieldLayoutType {
        TITLEIN,
        TITLEOUT
    }
}
